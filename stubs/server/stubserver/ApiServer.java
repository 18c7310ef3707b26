// Stand-in for the app's REST server: the JDK's HTTP server and Gson,
// seeded from data.json beside this file, keeping its state (sessions, OTPs, stores) while it runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    private static final String DATA_FILE = "stubs/server/stubserver/data.json";
    private static final String ENDPOINTS_FILE = "src/main/assets/endpoints";
    private static final String SMS_SENDER = "ZALLEZO";
    private static final double EARTH_RADIUS_M = 6371000;
    /** Calls that need no session: the start's version check and the OTP login. */
    private static final List<String> OPEN_CALLS = Arrays.asList(
            "GET api/version", "GET api/sendOTP", "GET api/validateOTP");

    private final HttpServer server;
    private final JsonObject data;
    private final double radiusM;
    private final Map<String, JsonObject> ddns = new LinkedHashMap<>();
    /** Session token -> user. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Login secret -> {phone, otp}. */
    private final Map<String, String[]> loginOtps = new HashMap<>();
    /** Address-verify otp_secret -> {mobile, otp}. */
    private final Map<String, String[]> residentOtps = new HashMap<>();
    /** DDN -> the resident's verified mobile and name, and the government ID given. */
    private final Map<String, JsonObject> residents = new HashMap<>();
    /** Normalised phone -> text of the last SMS sent to it. */
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<JsonObject> scans = new ArrayList<>();
    private final List<JsonObject> audits = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** A logical failure: answered as ok "false" with this code and reason. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private ApiServer(JsonObject data, int port) throws IOException {
        this.data = data;
        this.radiusM = data.get("radius_m").getAsDouble();
        for (JsonElement ddn : data.getAsJsonArray("ddns")) {
            ddns.put(str(ddn.getAsJsonObject(), "ddn"), ddn.getAsJsonObject());
        }
        // Only the loopback address is bound, on the port of the app's production api_base_url, so
        // the app reaches this process in place of the real server, and only from the same
        // machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Loads the seed data afresh, binds 127.0.0.1 on the port of the app's api_base_url and starts. */
    public static ApiServer start() {
        try {
            JsonObject data = readJson(DATA_FILE);
            JsonObject endpoints = readJson(ENDPOINTS_FILE);
            int port = URI.create(endpoints.getAsJsonObject("production").get("api_base_url").getAsString()).getPort();
            ApiServer apiServer = new ApiServer(data, port);
            apiServer.server.start();
            System.out.println("[server] listening on http://127.0.0.1:" + port + "/v4/");
            return apiServer;
        } catch (IOException e) {
            throw new IllegalStateException("server could not start: " + e.getMessage(), e);
        }
    }

    /** Stops at once and frees the port. */
    public void stop() {
        server.stop(0);
    }

    /**
     * The live data the answers come from, for a run that needs the server in another state.
     */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The text of the last SMS sent to this phone number, or null. */
    public synchronized String lastSms(String phone) {
        return lastSms.get(phoneKey(phone));
    }

    /** The bodies posted to insert-accuracy-details, oldest first. */
    public synchronized List<JsonObject> scans() {
        return new ArrayList<>(scans);
    }

    /** The bodies posted to android-s3-logs, oldest first. */
    public synchronized List<JsonObject> audits() {
        return new ArrayList<>(audits);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        JsonObject reply = new JsonObject();
        String outcome;
        try {
            Map<String, String> query = parseQuery(rawQuery);
            JsonObject body = readBody(exchange.getRequestBody());
            JsonObject response;
            synchronized (this) {
                response = route(method, path, query, body, exchange);
            }
            reply.addProperty("ok", "true");
            reply.add("response", response);
            outcome = "ok";
        } catch (Refusal refusal) {
            reply = refusal(refusal.code, refusal.getMessage());
            outcome = "refused: " + refusal.getMessage();
        } catch (RuntimeException e) {
            reply = refusal(400, "Bad request: " + e.getMessage());
            outcome = "bad request: " + e;
        }
        System.out.println("[server] " + method + " " + path + (rawQuery == null ? "" : "?" + rawQuery) + " -> " + outcome);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject refusal(int code, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("reason", reason);
        JsonObject reply = new JsonObject();
        reply.addProperty("ok", "false");
        reply.add("error", error);
        return reply;
    }

    private JsonObject route(String method, String path, Map<String, String> q, JsonObject body, HttpExchange exchange) {
        if (!data.get("api_key").getAsString().equals(exchange.getRequestHeaders().getFirst("x-zallezo-api-key"))) {
            throw new Refusal(403, "Invalid API key");
        }
        String call = method + " " + (path.startsWith("/v4/") ? path.substring(4) : path);
        String token = exchange.getRequestHeaders().getFirst("x-zallezo-sessiontoken");
        JsonObject user = token == null ? null : sessions.get(token);
        if (user == null && !OPEN_CALLS.contains(call)) {
            throw new Refusal(401, "Session expired, please log in again");
        }
        switch (call) {
            case "GET api/version":
                return data.getAsJsonObject("version").deepCopy();
            case "GET api/sendOTP":
                return sendLoginOtp(q.get("phone_number"));
            case "GET api/validateOTP":
                return validateLoginOtp(q.get("secret"), q.get("otp"), q.get("username"));
            case "POST api/device-details":
                user.add("device_data", body.get("device_data"));
                return userJson(user);
            case "GET api/issues":
                return with("issues", data.get("issues").deepCopy());
            case "GET sequentialZipprs/logout":
                sessions.remove(token);
                return new JsonObject();
            case "GET api/projects":
                return projects(workOrders(user, q.get("work_order")));
            case "GET api/wards":
                return wards(workOrders(user, q.get("work_order")), q.get("prefix_code"));
            case "GET api/ward-ddn-stats":
                return stats(ddnsOf(workOrders(user, q.get("work_order")), q.get("prefix_code"), q.get("ward")));
            case "GET api/cornercase-ddns-with-roads":
                return cornerCases(workOrders(user, q.get("work_order")), q.get("prefix_code"), q.get("ward"));
            case "GET api/ddn":
                return ddnDetail(findDdn(user, q.get("work_order"), q.get("ddn")));
            case "GET api/proximity-roads":
                return proximityRoads(workOrders(user, q.get("work_order")), q);
            case "GET api/ddns-on-roads":
                return ddnsOnRoads(workOrders(user, q.get("work_order")), q);
            case "GET internal/sequentialZipprs/suggested_road_segments":
                return suggestedSegments(workOrders(user, q.get("work_order")), q);
            case "PUT api/access-road":
                return setAccessRoad(findDdn(user, str(body, "work_order"), str(body, "ddn")), body);
            case "POST api/ddn-issue":
                return reportIssue(findDdn(user, str(body, "work_order"), str(body, "ddn")), body);
            case "POST api/installed-ddn-image":
            case "POST api/ddn-installation-details":
                return install(findDdn(user, str(body, "work_order"), str(body, "ddn")), body, call.endsWith("image"));
            case "POST api/insert-accuracy-details":
                findDdn(user, str(body, "work_order"), str(body, "ddn"));
                scans.add(body);
                return new JsonObject();
            case "PUT api/ddn-image":
                return setImage(findDdn(user, str(body, "work_order"), str(body, "ddn")), str(body, "image_url"));
            case "PUT api/ddn-address":
                return setAddress(findDdn(user, str(body, "work_order"), str(body, "ddn")), body);
            case "GET api/ulbs":
                return ulbs(workOrders(user, q.get("work_order")));
            case "GET api/localities":
                return localities(workOrders(user, q.get("work_order")), q.get("ulb"));
            case "GET api/proximity-ddns-location":
                return proximityDdns(workOrders(user, q.get("work_order")), q);
            case "PUT api/verification-details":
                return verify(findDdn(user, str(body, "work_order"), str(body, "ddn")), body);
            case "PUT api/report":
                return reportVerification(findDdn(user, str(body, "work_order"), str(body, "ddn")), body);
            case "POST api/android-s3-logs":
                audits.add(body);
                System.out.println("[server] image audit " + str(body, "event_type") + " " + str(body, "ddn") + ": "
                        + body.get("event_data"));
                return new JsonObject();
            case "GET verify/govt-id-types":
                return with("govt_id_types", data.get("govt_id_types").deepCopy());
            case "POST verify/send-otp":
                return sendResidentOtp(str(body, "mobile_no"), str(body, "otp_secret"));
            case "POST verify/mobile-no":
            case "PUT verify/upd-mob":
                return verifyResidentMobile(findDdn(user, "", str(body, "zallezo")), body);
            case "GET verify/address-verification-status":
                return addressStatus(findDdn(user, "", q.get("zallezo")));
            case "GET verify/adverf-details":
                return with("details", resident(findDdn(user, "", q.get("zallezo"))).deepCopy());
            case "POST verify/govt-id-details":
            case "PUT verify/upd-govt":
                return setGovtId(findDdn(user, "", str(body, "zallezo")), body);
            default:
                throw new Refusal(404, "Unknown call " + call);
        }
    }

    // ---- login and sessions ----

    private JsonObject sendLoginOtp(String phone) {
        JsonObject user = userByPhone(phone);
        if (user == null) {
            throw new Refusal(404, "This phone number is not registered");
        }
        String otp = newOtp();
        String secret = newToken();
        loginOtps.put(secret, new String[]{str(user, "username"), otp});
        sendSms(str(user, "username"), "Your installx login OTP is " + otp + ". Do not share it with anyone.");
        return with("secret", secret);
    }

    private JsonObject validateLoginOtp(String secret, String otp, String username) {
        String[] pending = loginOtps.get(secret);
        if (pending == null || !phoneKey(pending[0]).equals(phoneKey(username)) || !pending[1].equals(otp)) {
            throw new Refusal(401, "Invalid OTP");
        }
        loginOtps.remove(secret);
        JsonObject user = userByPhone(username);
        String token = newToken();
        sessions.put(token, user);
        JsonObject login = userJson(user);
        login.addProperty("x-zallezo-sessiontoken", token);
        return login;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (phoneKey(str(user.getAsJsonObject(), "username")).equals(phoneKey(phone))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userJson(JsonObject user) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"_id", "username", "first_name", "user_type", "clientId", "workOrder"}) {
            json.add(key, user.get(key).deepCopy());
        }
        return json;
    }

    /** The work orders a call may read: the one asked for (it must be the user's), or all of the user's for "". */
    private static List<String> workOrders(JsonObject user, String workOrder) {
        List<String> own = new ArrayList<>();
        for (JsonElement wo : user.getAsJsonArray("workOrder")) {
            own.add(wo.getAsString());
        }
        String asked = workOrder == null ? "" : workOrder.trim();
        if (asked.isEmpty()) {
            return own;
        }
        if (!own.contains(asked)) {
            throw new Refusal(403, "Work order " + asked + " is not assigned to you");
        }
        return Arrays.asList(asked);
    }

    // ---- installer: projects, wards, stats, DDNs, roads ----

    private JsonObject projects(List<String> workOrders) {
        JsonArray projects = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("projects")) {
            if (workOrders.contains(str(p.getAsJsonObject(), "work_order"))) {
                projects.add(pick(p.getAsJsonObject(), "project_name", "prefix_code"));
            }
        }
        return with("projects", projects);
    }

    private List<String> prefixes(List<String> workOrders) {
        List<String> prefixes = new ArrayList<>();
        for (JsonElement p : data.getAsJsonArray("projects")) {
            if (workOrders.contains(str(p.getAsJsonObject(), "work_order"))) {
                prefixes.add(str(p.getAsJsonObject(), "prefix_code"));
            }
        }
        return prefixes;
    }

    private JsonObject wards(List<String> workOrders, String prefix) {
        if (!prefixes(workOrders).contains(prefix)) {
            throw new Refusal(404, "No project " + prefix + " in this work order");
        }
        JsonArray wards = new JsonArray();
        for (JsonElement w : data.getAsJsonArray("wards")) {
            if (str(w.getAsJsonObject(), "prefix_code").equals(prefix)) {
                wards.add(pick(w.getAsJsonObject(), "ward", "Ward_name"));
            }
        }
        return with("wards", wards);
    }

    /** DDNs of these work orders, in the prefix and ward given ("" matches any). */
    private List<JsonObject> ddnsOf(List<String> workOrders, String prefix, String ward) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject ddn : ddns.values()) {
            String code = str(ddn, "ddn");
            if (workOrders.contains(str(ddn, "work_order"))
                    && (empty(prefix) || prefixOf(code).equals(prefix)) && (empty(ward) || wardOf(code).equals(ward))) {
                found.add(ddn);
            }
        }
        return found;
    }

    private static JsonObject stats(List<JsonObject> ddnList) {
        int installed = 0;
        int cornerCase = 0;
        int issue = 0;
        for (JsonObject ddn : ddnList) {
            String status = str(ddn, "status");
            installed += "INSTALLED".equals(status) ? 1 : 0;
            cornerCase += "CORNER_CASE".equals(status) ? 1 : 0;
            issue += "ISSUE".equals(status) ? 1 : 0;
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("TOTAL_DDNS", String.valueOf(ddnList.size()));
        stats.addProperty("INSTALLED", String.valueOf(installed));
        stats.addProperty("CORNER_CASE", String.valueOf(cornerCase));
        stats.addProperty("ISSUE", String.valueOf(issue));
        return stats;
    }

    private JsonObject cornerCases(List<String> workOrders, String prefix, String ward) {
        JsonArray cornerDdns = new JsonArray();
        for (JsonObject ddn : ddnsOf(workOrders, prefix, ward)) {
            if ("CORNER_CASE".equals(str(ddn, "status"))) {
                cornerDdns.add(ddnBrief(ddn));
            }
        }
        JsonArray roads = new JsonArray();
        for (JsonObject road : roadsOf(prefix, ward)) {
            roads.add(pick(road, "road_no", "coordinates"));
        }
        JsonObject both = new JsonObject();
        both.add("roads", roads);
        both.add("ddns", cornerDdns);
        return with("ddns_with_roads", both);
    }

    /** The DDN, which must be in the work order asked for (or, for "", in one of the user's). */
    private JsonObject findDdn(JsonObject user, String workOrder, String code) {
        JsonObject ddn = code == null ? null : ddns.get(code.trim().toUpperCase());
        if (ddn == null || !workOrders(user, workOrder).contains(str(ddn, "work_order"))) {
            throw new Refusal(404, "DDN not found");
        }
        return ddn;
    }

    private static JsonObject ddnDetail(JsonObject ddn) {
        JsonObject detail = ddn.deepCopy();
        JsonObject url = with("url", str(ddn, "image_url"));
        JsonObject image = new JsonObject();
        image.addProperty("media_id", str(ddn, "ddn") + "-building");
        image.addProperty("image_description", "Building photo");
        image.add("thumbnail", url.deepCopy());
        image.add("thumbnail_250", url.deepCopy());
        image.add("default", url);
        JsonArray images = new JsonArray();
        images.add(image);
        detail.add("zallezo_media", with("images", images));
        return detail;
    }

    private static JsonObject ddnBrief(JsonObject ddn) {
        JsonObject brief = pick(ddn, "location", "status", "v2ToV4ConvertionStatus");
        brief.addProperty("zallezo", str(ddn, "ddn"));
        return brief;
    }

    private List<JsonObject> roadsOf(String prefix, String ward) {
        List<JsonObject> roads = new ArrayList<>();
        for (JsonElement r : data.getAsJsonArray("roads")) {
            JsonObject road = r.getAsJsonObject();
            if (str(road, "prefix").equals(prefix) && str(road, "ward").equals(ward)) {
                roads.add(road);
            }
        }
        return roads;
    }

    private JsonObject proximityRoads(List<String> workOrders, Map<String, String> q) {
        String prefix = q.get("prefix_code");
        String ward = q.get("ward");
        if (!prefixes(workOrders).contains(prefix)) {
            throw new Refusal(404, "No project " + prefix + " in this work order");
        }
        double lat = number(q, "current_location_latitude");
        double lng = number(q, "current_location_longitude");
        JsonArray roads = new JsonArray();
        for (JsonObject road : nearest(roadsOf(prefix, ward), lat, lng)) {
            roads.add(pick(road, "road_no", "coordinates"));
        }
        JsonObject reply = with("roads", roads);
        reply.addProperty("work_order", q.get("work_order"));
        reply.addProperty("prefix_code", prefix);
        reply.addProperty("ward", ward);
        return reply;
    }

    private JsonObject ddnsOnRoads(List<String> workOrders, Map<String, String> q) {
        List<JsonObject> wardDdns = ddnsOf(workOrders, q.get("prefix_code"), q.get("ward"));
        JsonArray onRoads = new JsonArray();
        for (int i = 0; q.containsKey("road_nos[" + i + "]"); i++) {
            String roadNo = q.get("road_nos[" + i + "]");
            JsonArray roadDdns = new JsonArray();
            for (JsonObject ddn : wardDdns) {
                if (roadNo.equals(str(ddn, "road_no"))) {
                    roadDdns.add(ddnBrief(ddn));
                }
            }
            JsonObject road = with("road_no", roadNo);
            road.add("ddns", roadDdns);
            onRoads.add(road);
        }
        JsonObject reply = with("ddns_on_roads", onRoads);
        reply.addProperty("work_order", q.get("work_order"));
        reply.addProperty("prefix_code", q.get("prefix_code"));
        reply.addProperty("ward", q.get("ward"));
        return reply;
    }

    private JsonObject suggestedSegments(List<String> workOrders, Map<String, String> q) {
        double lat = number(q, "latitude");
        double lng = number(q, "longitude");
        List<String> prefixes = prefixes(workOrders);
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonElement s : data.getAsJsonArray("road_segments")) {
            if (prefixes.contains(str(s.getAsJsonObject(), "prefix_code"))) {
                candidates.add(s.getAsJsonObject());
            }
        }
        List<JsonObject> near = nearest(candidates, lat, lng);
        JsonArray segments = new JsonArray();
        for (JsonObject segment : near) {
            segments.add(pick(segment, "road_segment_no", "grid_no", "coordinates"));
        }
        JsonObject location = new JsonObject();
        location.addProperty("latitude", lat);
        location.addProperty("longitude", lng);
        JsonObject reply = with("suggested_road_segments", segments);
        reply.addProperty("prefix_code", near.isEmpty() ? "" : str(near.get(0), "prefix_code"));
        reply.addProperty("workOrder", q.get("work_order"));
        reply.add("location", location);
        return reply;
    }

    // ---- installer stores ----

    /** Key 1 comes from the CORNER_CASE issue: the chosen access road then also marks the DDN a corner case. */
    private static JsonObject setAccessRoad(JsonObject ddn, JsonObject body) {
        ddn.addProperty("access_road", str(body, "road"));
        ddn.addProperty("grid_no", str(body, "grid_no"));
        if (body.has("key") && body.get("key").getAsInt() == 1) {
            ddn.addProperty("status", "CORNER_CASE");
            ddn.addProperty("issue", "CORNER_CASE");
        }
        return new JsonObject();
    }

    private static JsonObject reportIssue(JsonObject ddn, JsonObject body) {
        String issue = str(body, "issue");
        if (empty(issue)) {
            throw new Refusal(400, "Issue is missing");
        }
        ddn.addProperty("status", "CORNER_CASE".equalsIgnoreCase(issue) ? "CORNER_CASE" : "ISSUE");
        ddn.addProperty("issue", issue);
        ddn.add("issue_location", body.get("user_current_location"));
        return new JsonObject();
    }

    /** installed-ddn-image stores the board's photo; ddn-installation-details (whose image_url is the DDN's) marks it installed. */
    private static JsonObject install(JsonObject ddn, JsonObject body, boolean boardPhoto) {
        if (empty(str(body, "image_url"))) {
            throw new Refusal(400, "Image of the installed board is missing");
        }
        if (boardPhoto) {
            ddn.addProperty("installed_image_url", str(body, "image_url"));
            return new JsonObject();
        }
        ddn.addProperty("status", "INSTALLED");
        ddn.addProperty("v2ToV4ConvertionStatus", "INSTALLED");
        if (body.has("user_current_location")) {
            ddn.add("installed_location", body.get("user_current_location"));
        }
        return new JsonObject();
    }

    private static JsonObject setImage(JsonObject ddn, String imageUrl) {
        if (empty(imageUrl)) {
            throw new Refusal(400, "Image is missing");
        }
        ddn.addProperty("image_url", imageUrl);
        return new JsonObject();
    }

    private static JsonObject setAddress(JsonObject ddn, JsonObject body) {
        if (!body.has("address") || !body.get("address").isJsonObject()) {
            throw new Refusal(400, "Address is missing");
        }
        JsonObject address = ddn.getAsJsonObject("address");
        for (Map.Entry<String, JsonElement> field : body.getAsJsonObject("address").entrySet()) {
            address.add(field.getKey(), field.getValue());
        }
        return new JsonObject();
    }

    // ---- verifier ----

    private JsonObject ulbs(List<String> workOrders) {
        JsonArray ulbs = new JsonArray();
        for (JsonElement u : data.getAsJsonArray("ulbs")) {
            JsonObject ulb = u.getAsJsonObject();
            List<JsonObject> ulbDdns = new ArrayList<>();
            for (JsonObject ddn : ddnsOf(workOrders, "", "")) {
                if (str(ddn, "ulb").equals(str(ulb, "ulb_code"))) {
                    ulbDdns.add(ddn);
                }
            }
            if (!ulbDdns.isEmpty()) {
                ulbs.add(withCounts(pick(ulb, "ulb_code", "ulb_name"), ulbDdns));
            }
        }
        return with("ulbs", ulbs);
    }

    private JsonObject localities(List<String> workOrders, String ulb) {
        JsonArray wards = new JsonArray();
        for (JsonElement w : data.getAsJsonArray("wards")) {
            JsonObject ward = w.getAsJsonObject();
            if (str(ward, "ulb").equals(ulb)) {
                List<JsonObject> wardDdns = ddnsOf(workOrders, str(ward, "prefix_code"), str(ward, "ward"));
                if (!wardDdns.isEmpty()) {
                    wards.add(withCounts(pick(ward, "ward", "Ward_name"), wardDdns));
                }
            }
        }
        return with("wards", wards);
    }

    /** Counts the installed boards, the ones a verifier checks: verified so far, and not yet. */
    private static JsonObject withCounts(JsonObject json, List<JsonObject> ddnList) {
        int verified = 0;
        int installed = 0;
        for (JsonObject ddn : ddnList) {
            installed += "INSTALLED".equals(str(ddn, "status")) ? 1 : 0;
            verified += "INSTALLED".equals(str(ddn, "status")) && verified(ddn) ? 1 : 0;
        }
        json.addProperty("verified_count", verified);
        json.addProperty("unverified_count", installed - verified);
        return json;
    }

    private static boolean verified(JsonObject ddn) {
        return ddn.has("verified") && ddn.get("verified").getAsBoolean();
    }

    /** The installed boards of the ULB and ward not yet verified, near the point: the ones left to verify. */
    private JsonObject proximityDdns(List<String> workOrders, Map<String, String> q) {
        double lat = number(q, "user_current_location_latitude");
        double lng = number(q, "user_current_location_longitude");
        List<JsonObject> inWard = new ArrayList<>();
        for (JsonObject ddn : ddnsOf(workOrders, "", q.get("ward"))) {
            if (str(ddn, "ulb").equals(q.get("ulb")) && "INSTALLED".equals(str(ddn, "status")) && !verified(ddn)) {
                inWard.add(ddn);
            }
        }
        JsonArray near = new JsonArray();
        for (JsonObject ddn : nearest(inWard, lat, lng)) {
            near.add(ddnBrief(ddn));
        }
        return with("ddns", near);
    }

    private static JsonObject verify(JsonObject ddn, JsonObject body) {
        if (!body.has("verification_details") || !body.get("verification_details").isJsonObject()) {
            throw new Refusal(400, "Verification details are missing");
        }
        ddn.addProperty("verified", true);
        ddn.add("verification_details", body.get("verification_details"));
        return new JsonObject();
    }

    private static JsonObject reportVerification(JsonObject ddn, JsonObject body) {
        ddn.add("verification_report", pick(body, "image_url", "comment"));
        return new JsonObject();
    }

    // ---- address verification ----

    private JsonObject sendResidentOtp(String mobile, String otpSecret) {
        if (empty(mobile) || empty(otpSecret)) {
            throw new Refusal(400, "Mobile number is missing");
        }
        String otp = newOtp();
        residentOtps.put(otpSecret, new String[]{mobile, otp});
        sendSms(mobile, "Your OTP to verify your mobile number for your address plate is " + otp + ".");
        return with("mobile_no", mobile);
    }

    private JsonObject verifyResidentMobile(JsonObject ddn, JsonObject body) {
        String[] pending = residentOtps.get(str(body, "otp_secret"));
        if (pending == null || !phoneKey(pending[0]).equals(phoneKey(str(body, "mobile_no")))
                || !pending[1].equals(str(body, "otp"))) {
            throw new Refusal(401, "Invalid OTP");
        }
        residentOtps.remove(str(body, "otp_secret"));
        JsonObject resident = resident(ddn);
        resident.addProperty("mobileNo", str(body, "mobile_no"));
        resident.addProperty("residentName", str(body, "name"));
        return new JsonObject();
    }

    private JsonObject setGovtId(JsonObject ddn, JsonObject body) {
        if (empty(str(body, "govt_id_type")) || empty(str(body, "id_image_url"))) {
            throw new Refusal(400, "ID type or ID image is missing");
        }
        JsonObject resident = resident(ddn);
        resident.addProperty("govtIdType", str(body, "govt_id_type"));
        resident.addProperty("idImageUrl", str(body, "id_image_url"));
        return new JsonObject();
    }

    private JsonObject resident(JsonObject ddn) {
        JsonObject resident = residents.get(str(ddn, "ddn"));
        if (resident == null) {
            resident = with("zallezo", str(ddn, "ddn"));
            residents.put(str(ddn, "ddn"), resident);
        }
        return resident;
    }

    private JsonObject addressStatus(JsonObject ddn) {
        JsonObject resident = resident(ddn);
        JsonObject result = new JsonObject();
        result.addProperty("addressVerification", resident.has("govtIdType") && resident.has("idImageUrl"));
        result.addProperty("mobileVerification", resident.has("mobileNo"));
        return with("result", result);
    }

    // ---- geometry: [lng, lat] coordinates, distances in metres ----

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Distance from the point to a DDN (its location) or to a line (its nearest point). */
    private static double distance(JsonObject item, double lat, double lng) {
        if (item.has("location")) {
            JsonArray c = item.getAsJsonObject("location").getAsJsonArray("coords");
            return haversine(lat, lng, c.get(1).getAsDouble(), c.get(0).getAsDouble());
        }
        JsonArray line = item.getAsJsonArray("coordinates");
        double best = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(lat));
        for (int i = 0; i < line.size(); i++) {
            JsonArray a = line.get(i).getAsJsonArray();
            JsonArray b = line.get(Math.min(i + 1, line.size() - 1)).getAsJsonArray();
            // The nearest point on the segment a-b, found on a local flat projection around the point.
            double ax = (a.get(0).getAsDouble() - lng) * cos;
            double ay = a.get(1).getAsDouble() - lat;
            double bx = (b.get(0).getAsDouble() - lng) * cos;
            double by = b.get(1).getAsDouble() - lat;
            double len = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * (bx - ax) + ay * (by - ay)) / len));
            double nearLng = a.get(0).getAsDouble() + t * (b.get(0).getAsDouble() - a.get(0).getAsDouble());
            double nearLat = a.get(1).getAsDouble() + t * (b.get(1).getAsDouble() - a.get(1).getAsDouble());
            best = Math.min(best, haversine(lat, lng, nearLat, nearLng));
        }
        return best;
    }

    /** The items within the radius of the point, nearest first. */
    private List<JsonObject> nearest(List<JsonObject> items, final double lat, final double lng) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject item : items) {
            if (distance(item, lat, lng) <= radiusM) {
                near.add(item);
            }
        }
        near.sort(Comparator.comparingDouble(item -> distance(item, lat, lng)));
        return near;
    }

    // ---- small helpers ----

    private void sendSms(String phone, String text) {
        // No text message goes out here, unlike the real server, which sends the OTP to the phone
        // by SMS. The text is instead kept per phone for lastSms to read back, and printed to
        // standard output.
        lastSms.put(phoneKey(phone), text);
        System.out.println("SMS to " + phone + " from " + SMS_SENDER + ": " + text);
    }

    private String newOtp() {
        return String.format("%04d", random.nextInt(10000));
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /** A phone number compared by its last 10 digits, so "+91 98765 43210" matches "9876543210". */
    private static String phoneKey(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static String prefixOf(String ddn) {
        return ddn.split("-")[0];
    }

    private static String wardOf(String ddn) {
        return ddn.split("-")[1].substring(0, 3);
    }

    private static double number(Map<String, String> q, String name) {
        try {
            return Double.parseDouble(q.get(name));
        } catch (NullPointerException | NumberFormatException e) {
            throw new Refusal(400, "Invalid " + name);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(key, value);
        return json;
    }

    private static JsonObject with(String key, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject json = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                json.add(key, from.get(key).deepCopy());
            }
        }
        return json;
    }

    private static JsonObject readJson(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }
}
