// Stand-in for utilitieslib's JSONUtils (not served by any registry).
package com.arpaul.utilitieslib;

import org.json.JSONObject;

public class JSONUtils {

    /**
     * True when json has tag with a non-null value.
     */
    public static boolean hasJSONtag(JSONObject json, String tag) {
        return json != null && json.has(tag) && !json.isNull(tag);
    }
}
