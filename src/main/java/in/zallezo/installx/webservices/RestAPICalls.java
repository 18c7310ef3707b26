/*
 * Builds and runs one blocking HTTP request with OkHttp as soon as an instance is constructed,
 * then keeps the outcome for getData. Each constructor stores URL parts, maps and a WSTypePref
 * code. init then creates the client, fills the header map, assembles the URL from base, path and
 * query, and calls callAPI. callAPI picks a request builder by type, executes it, and turns the
 * status and JSON envelope into a WSResponse with code 1 for success and 0 for failure. The
 * request therefore runs on the constructing thread, and getData only reads the stored result.
 */
package in.zallezo.installx.webservices;

import android.content.Context;
import android.text.TextUtils;

import com.arpaul.utilitieslib.FileUtils;
import com.arpaul.utilitieslib.JSONUtils;

import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.ZPEndPoints;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class RestAPICalls {

    /**
     * TAG
     */
    private final String TAG = "RestAPICalls";

    /**
     * API Params
     */
    private String url = "", sessionToken = "", api_key = null;
    /**
     * Optional header settings; when non-empty they replace the default headers and may also
     * supply the path, see setupHeaders.
     */
    private LinkedHashMap<String, Object> header = null;
    /**
     * Prefix for every URL; the second constructor may clear it and the third replaces it.
     */
    private String baseURl = ZPEndPoints.get("api_base_url");
    /**
     * Raw request inputs: params becomes the param text, query the URL query, body the JSON body,
     * and more holds upload settings.
     */
    private LinkedHashMap<String, Object> params = null, query = null, body = null, more = null;
    /**
     * Prepared text forms of params and query, left empty when those maps are null or empty.
     */
    private String param = "", queryPar = "";

    /**
     * Web Responses
     */
    private WSResponse responseDo;
    /**
     * Static, so it switches request and response logging for every instance at once.
     */
    private static boolean DEBUG;

    /**
     * Context
     */
    private Context context;

    /**
     * OkHttp
     */
    private OkHttpClient okHttpClient;
    /**
     * Holds base, path and query; each request builder appends param to what this builds.
     */
    private HttpUrl.Builder httpBuilder;

    /**
     * Headers
     */
    private HashMap<String, String> mHeadersMap = new HashMap<>();

    /**
     * Configuration
     */
    private String REQUEST_TAG = "okhttprequest";
    /**
     * One of WSType.WSTypePref; callAPI uses it to choose the request builder.
     */
    private int type;
    private String attachmentFileName = "bitmap.png";
    /**
     * Chooses multipart POST over raw PUT for uploads; only the third constructor can change it.
     */
    private boolean isMultipart = true;

    /**
     * Uses the ZPEndPoints base URL with strUrl appended as the path. baseURl plus strUrl must
     * form an absolute http or https URL, since HttpUrl.parse returns null otherwise and init then
     * throws.
     */
    public RestAPICalls(String strUrl, String sessionToken, LinkedHashMap<String, Object> p, LinkedHashMap<String, Object> q, LinkedHashMap<String, Object> b, int type) {

        this.url = strUrl;
        this.sessionToken = sessionToken;
        this.params = p;
        this.query = q;
        this.body = b;
        this.type = type;

        init();
    }

    public RestAPICalls(String strUrl, String sessionToken, LinkedHashMap<String, Object> p, LinkedHashMap<String, Object> q, LinkedHashMap<String, Object> b, int type, boolean isDefaultBaseUrl) {

        // Without the default base, strUrl is the whole URL.
        if (!isDefaultBaseUrl)
            baseURl = "";

        this.url = strUrl;
        this.sessionToken = sessionToken;
        this.params = p;
        this.query = q;
        this.body = b;
        this.type = type;

        init();
    }

    /**
     * Takes the base URL as given and reads the request maps from m under the keys param, query,
     * body, more and multipart. Absent keys leave the fields at their defaults, so isMultipart
     * stays true. The path stays empty unless header supplies one under url, and each present
     * value must have the cast type or a ClassCastException is thrown.
     */
    public RestAPICalls(String ibaseURl, LinkedHashMap<String, Object> header, LinkedHashMap<String, Object> m, int type) {

        this.baseURl = ibaseURl;
        this.header = header;

        if (m.containsKey("param")) {
            params = (LinkedHashMap<String, Object>) m.get("param");
        }

        if (m.containsKey("query")) {
            query = (LinkedHashMap<String, Object>) m.get("query");
        }

        if (m.containsKey("body")) {
            body = (LinkedHashMap<String, Object>) m.get("body");
        }

        if (m.containsKey("more")) {
            more = (LinkedHashMap<String, Object>) m.get("more");
        }

        if (m.containsKey("multipart")) {
            isMultipart = (boolean) m.get("multipart");
        }

        this.type = type;

        init();
    }

    /**
     * Returns the result filled in during construction; init creates it before any request work,
     * so it is set on every constructed instance.
     */
    public WSResponse getData() {
        return responseDo;
    }

    private void init() {

        // Created first so every later failure path in callAPI has an object to write into.
        responseDo = new WSResponse();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting may take up to 10 seconds; sending and reading may each take up to 60
        // seconds.
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);

        // Cookies are stored per exact HttpUrl, so a cookie is only sent back on a request to that
        // same full URL, query included. Each instance builds its own client and store, so nothing
        // is shared between calls.
        builder.cookieJar(new CookieJar() {
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url);
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });

        okHttpClient = builder.build();

        // Setup Headers
        setupHeaders();

        // Setup Http URLs
        httpBuilder = HttpUrl.parse(baseURl + url).newBuilder();

        // Process Param Data
        if (this.params != null && !this.params.isEmpty()) {
            // Kept as text and concatenated after the built URL, including any query string, by
            // every request builder.
            param = new PostParamBuilder().prepareParam(this.params);
        }

        // Process Query Data
        if (this.query != null && !this.query.isEmpty()) {
            queryPar = new PostParamBuilder().prepareQuery(query);
            // Replaces the whole query of the parsed URL with the prepared string.
            httpBuilder.query(queryPar);
        }

        // Call API Call
        callAPI();
    }

    /**
     * Runs before init parses the URL, because a url entry in header replaces the path used there.
     * With a non-empty header map, each header's name and value come from paired keys, such as
     * content and content_val, and the defaults are skipped. With a null or empty map the JSON
     * content type and API key are always set, and the session token only when non-empty.
     */
    private void setupHeaders() {
        if (this.header != null && this.header.size() > 0) {

            if (this.header.containsKey("url")) {
                url = (String) this.header.get("url");
            }

            // Content Types
            if (this.header.containsKey("content")) {
                mHeadersMap.put((String) this.header.get("content"), (String) this.header.get("content_val"));
            }

            // Api Key
            if (this.header.containsKey("api_key")) {
                mHeadersMap.put((String) this.header.get("api_key"), (String) this.header.get("api_key_val"));
            }

            //Session Token
            if (this.header.containsKey("session_token")) {
                mHeadersMap.put((String) this.header.get("session_token"), (String) this.header.get("session_token_val"));
            }

        } else {

            // Content Type
            mHeadersMap.put("Content-Type", "application/json");

            // Api Key
            mHeadersMap.put("x-zallezo-api-key", WSConstants.API_KEY);

            //Session Token
            if (!TextUtils.isEmpty(this.sessionToken))
                mHeadersMap.put("x-zallezo-sessiontoken", sessionToken);
        }
    }

    /**
     * Any exception ends with response code 0 and the exception's message. This includes an
     * unknown type, which leaves the builder without a URL so that build throws.
     */
    private void callAPI() {

        Request.Builder requestBuilder = new Request.Builder();

        String downpath = "", fName = "";
        try {

            switch (type) {
                case WSType.WSTypePref.GET:
                    requestBuilder = getMethodCall();
                    break;

                case WSType.WSTypePref.POST:
                    requestBuilder = postMethodCall();
                    break;

                case WSType.WSTypePref.PUT:
                    requestBuilder = putMethodCall();
                    break;

                case WSType.WSTypePref.DELETE:
                    requestBuilder = deleteMethodCall();
                    break;

                case WSType.WSTypePref.DOWNLOAD_FILE:
                    requestBuilder = downloadFileCall();
                    // Destination folder and file name come from the same params map that init
                    // also turned into the param text.
                    downpath = (String) this.params.get("DOWNLOADPATH");
                    fName = (String) this.params.get("FILENAME");
                    break;

                case WSType.WSTypePref.UPLOAD_FILE:
                    requestBuilder = uploadFileCall();
                    break;
            }

            Request request = requestBuilder.build();
            Call call = okHttpClient.newCall(request);

            // Logging only; request cannot be null here, since build either returns one or throws.
            if (this.DEBUG && request != null) {
                String str_type = "";
                switch (this.type) {
                    case WSType.WSTypePref.GET:
                        str_type = "GET";
                        break;

                    case WSType.WSTypePref.POST:
                        str_type = "POST";
                        break;

                    case WSType.WSTypePref.PUT:
                        str_type = "PUT";
                        break;

                    case WSType.WSTypePref.DELETE:
                        str_type = "DELETE";
                        break;

                    case WSType.WSTypePref.DOWNLOAD_FILE:
                        str_type = "DOWNLOAD_FILE";
                        break;

                    case WSType.WSTypePref.UPLOAD_FILE:
                        str_type = "UPLOAD_FILE";
                        break;
                }

                String rqlog = "";
                rqlog += "****Request: " + str_type + " API: " + url;
                rqlog += "\nURL: " + request.url();
                rqlog += "\nHeaders:" + request.headers();
                rqlog += "\nParam:" + (param == null ? "empty" : param.toString());
                rqlog += "\nQuery:" + (query == null ? "empty" : query.toString());
                // bodyToString copies the whole body into memory, so for an upload this reads the
                // entire file.
                rqlog += "\nBody:" + (request.body() == null ? "empty" : bodyToString(request));

                AppConstant.LOG.debugLog(TAG, rqlog);
            }

            // Blocks the calling thread until the response arrives or a timeout fires.
            Response response = call.execute();
            if (response != null) {

                // Only 200, 201, 202 and 204 count as success; any other status, including other
                // 2xx codes, takes the default branch.
                switch (response.code()) {
                    case 200:
                    case 201:
                    case 202:
                    case 204:

                        responseDo.setResponseCode(1);

                        if (this.type == WSType.WSTypePref.DOWNLOAD_FILE) {
                            // Downloads are streamed to disk and never parsed, so a successful
                            // download leaves the message untouched.
                            FileUtils.saveInputStreamAsFile(response.body().byteStream(), downpath, fName);
                        } else {

                            String resp = response.body().string();

                            if (DEBUG)
                                AppConstant.LOG.infoLog(TAG, resp);

                            // Successful replies are read as a JSON envelope:
                            // {"ok":false,"response":"denied"} gives code 0 with message denied,
                            // while an empty body keeps ok as true and stores the empty string.
                            // getString turns a JSON boolean into its text, so true and "true"
                            // match alike. A missing ok or response key throws JSONException,
                            // which the handler below records as a failure.
                            String ok = "true";
                            if (!TextUtils.isEmpty(resp)) {
                                JSONObject jsonObject = new JSONObject(resp);
                                ok = jsonObject.getString("ok");
                                resp = jsonObject.getString("response");
                            }

                            if (ok.equalsIgnoreCase("true")) {
                                responseDo.setResponseMessage(resp);
                            } else {
                                responseDo.setResponseCode(0);
                                responseDo.setResponseMessage(resp);
                            }

                        }
                        break;

                    default:

                        // An error body like {"error":"bad token"} sets the message to bad token.
                        // A JSON body without an error key leaves the message as it was, and a
                        // non-JSON body goes to the JSONException handler.
                        responseDo.setResponseCode(0);

                        String err = response.body().string();
                        if (!TextUtils.isEmpty(err)) {
                            if (DEBUG)
                                AppConstant.LOG.infoLog(TAG, err.toString());

                            JSONObject errobj = new JSONObject(err);
                            if (JSONUtils.hasJSONtag(errobj, "error")) {
                                String msg = errobj.getString("error");
                                responseDo.setResponseMessage(msg);
                            }
                        } else {
                            // The body has already been consumed above
                            responseDo.setResponseMessage(err);
                        }
                        break;
                }

                if (this.DEBUG) {
                    String rslog = "";
                    rslog += "****Response: " + request.method() + " " + url;
                    rslog += "\n" + request.headers();
                    rslog += "\n" + response.code() + " " + (response == null ? "empty" : response.message());
                    rslog += "\n" + (responseDo != null ? responseDo.getResponseMessage() : "empty");

                    AppConstant.LOG.debugLog(TAG, rslog);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();

            responseDo.setResponseCode(0);
            responseDo.setResponseMessage(e1.getMessage());

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

            responseDo.setResponseCode(0);
            responseDo.setResponseMessage(e.getMessage());

        } catch (IOException e1) {
            e1.printStackTrace();

            responseDo.setResponseCode(0);
            responseDo.setResponseMessage(e1.getMessage());

        } catch (Exception e) {
            e.printStackTrace();

            responseDo.setResponseCode(0);
            responseDo.setResponseMessage(e.getMessage());

        }
    }

    private Response onOnIntercept(Interceptor.Chain chain) throws IOException {
        try {

            Response response = chain.proceed(chain.request());
            String resp = new String(response.body().bytes());

            AppConstant.LOG.debugLog("OkHttp-NET-Interceptor", "Response: " + resp);

            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(),
                            (response != null ? response.body().string() : "")))
                    .build();

        } catch (SocketTimeoutException e) {
            e.printStackTrace();

            if (responseDo != null) {
                responseDo.setResponseCode(0);
                responseDo.setResponseMessage(e.getMessage());
            }
        }

        // timeout, just continue
        return chain.proceed(chain.request());
    }

    private Request.Builder getMethodCall() {

        Request.Builder requestBuilder = new Request.Builder();
        // param is appended as plain text after the URL and any query string, the same way in
        // every builder.
        requestBuilder.url(httpBuilder.build() + param);
        requestBuilder.headers(Headers.of(mHeadersMap));
        requestBuilder.tag(REQUEST_TAG);

        return requestBuilder;
    }

    private Request.Builder putMethodCall() {

        Request.Builder requestBuilder = new Request.Builder();

        RequestBody body = null;
        if (this.body != null && this.body.size() > 0) {
            // JSONObject(Map) turns each map entry into a field of the JSON body.
            JSONObject jsonObject = new JSONObject(this.body);
            body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        }

        requestBuilder.url(httpBuilder.build() + param);
        requestBuilder.headers(Headers.of(mHeadersMap));
        if (body != null) {
            requestBuilder.put(body);
        }
        requestBuilder.tag(REQUEST_TAG);

        return requestBuilder;
    }

    private Request.Builder postMethodCall() {

        Request.Builder requestBuilder = new Request.Builder();

        RequestBody body = null;
        if (this.body != null && this.body.size() > 0) {
            JSONObject jsonObject = new JSONObject(this.body);
            body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        }

        requestBuilder.url(httpBuilder.build() + param);
        requestBuilder.headers(Headers.of(mHeadersMap));
        // Sets POST with an empty body first, so the request is still a POST when no JSON body
        // exists; post(body) then replaces it.
        requestBuilder.method("POST", RequestBody.create(null, new byte[0]));
        if (body != null) {
            requestBuilder.post(body);
        }
        requestBuilder.tag(REQUEST_TAG);

        return requestBuilder;
    }

    private Request.Builder deleteMethodCall() {

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpBuilder.build() + param);
        requestBuilder.headers(Headers.of(mHeadersMap));

        // Any non-null map, even an empty one, sends a JSON body such as {}; delete(body) replaces
        // the empty-body method set just before it.
        if (this.body != null) {
            JSONObject jsonObject = new JSONObject(this.body);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            requestBuilder.method("DELETE", RequestBody.create(null, new byte[0])).delete(body);
        } else {
            requestBuilder.delete();
        }

        requestBuilder.tag(REQUEST_TAG);

        return requestBuilder;
    }

    /**
     * Built like a GET; saving the file to disk happens in callAPI after the response arrives.
     */
    private Request.Builder downloadFileCall() {

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpBuilder.build() + param);
        requestBuilder.headers(Headers.of(mHeadersMap));
        requestBuilder.tag(REQUEST_TAG);

        return requestBuilder;
    }

    private Request.Builder uploadFileCall() {

        Request.Builder requestBuilder = new Request.Builder();

        // more must hold the local file path under FILENAME; both branches label the upload
        // image/png, whatever the file holds.
        String filepath = (String) this.more.get("FILENAME");
        final File file = new File(filepath);

        requestBuilder.url(httpBuilder.build() + param);
        requestBuilder.headers(Headers.of(mHeadersMap));

        // Multipart sends a form with a text field Content-type and the file under field file,
        // named attachmentFileName; otherwise the raw file is sent with PUT.
        if (this.isMultipart) {

            MultipartBody.Builder body
                    = new MultipartBody.Builder();
            body.setType(MultipartBody.FORM);
            body.addFormDataPart("Content-type", "image/png");
            body.addFormDataPart("file", this.attachmentFileName, RequestBody.create(MediaType.parse("image/png"), file));

            MultipartBody requestBody = body.build();

            requestBuilder.method("POST", requestBody);

        } else {

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            requestBuilder.put(requestBody);
        }

        requestBuilder.tag(REQUEST_TAG);

        return requestBuilder;
    }

    /**
     * Rebuilds the request, writes its body into an in-memory buffer and decodes it as UTF-8 for
     * the debug log; on an IOException it returns fixed text instead.
     */
    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
