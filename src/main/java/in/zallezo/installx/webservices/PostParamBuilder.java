/*
 * Helpers that turn values into request pieces: a small form map, a point-location JSON string, a
 * single path segment, and a query string. Each method builds its output independently and keeps
 * no state.
 */
package in.zallezo.installx.webservices;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostParamBuilder {
    /**
     * LinkedHashMap keeps insertion order, so members is always emitted before group_id.
     */
    public LinkedHashMap<String, String> inviteNewMemberParam(String id, String group_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("members", id);
        params.put("group_id", group_id);
        return params;

    }

    /**
     * For ("12.9", "77.6") this yields an object with coordinates ["12.9","77.6"] and type
     * "Point"; values stay strings and lat comes before lng.
     */
    public String getSource_loc(String lat, String lng) {
        JSONObject obj = new JSONObject();
        try {
            try {
                JSONArray arr = new JSONArray();
                arr.put(lat);
                arr.put(lng);
                obj.put("coordinates", arr);
                obj.put("type", "Point");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            return obj.toString();
        }
        return obj.toString();
    }


    /**
     * Returns an empty string for a null or empty map; otherwise "/" plus the first value in
     * insertion order, so {id=42, page=2} gives "/42", and a null first value gives "/null".
     */
    public String prepareParam(LinkedHashMap<String, Object> params) {
        StringBuilder requestParams = new StringBuilder();
        Set<String> keySet = null;
        if (params != null && params.size() > 0) {
            keySet = params.keySet();

            // only the first value is used as a path segment
            requestParams.append("/");
            Iterator<String> it = keySet.iterator();
            if (it.hasNext()) {
                String param = it.next();
                requestParams.append(params.get(param));
            }
        }
        return requestParams.toString();
    }

    /**
     * Joins entries in insertion order as key=value with "&", skipping null values and adding no
     * leading "?" or URL encoding, so {a=1, b=null, c=x} gives "a=1&c=x"; the finally block
     * returns whatever was built, even if an exception interrupts the loop.
     */
    public String prepareQuery(LinkedHashMap<String, Object> parameters) {
        StringBuilder queryParams = new StringBuilder();
        try {
            if (parameters != null && parameters.size() > 0) {
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    if (entry.getValue() != null) {
                        if (queryParams.length() > 0)
                            queryParams.append("&");
                        queryParams.append(entry.getKey() + "=" + entry.getValue().toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return queryParams.toString();
        }
    }
}
