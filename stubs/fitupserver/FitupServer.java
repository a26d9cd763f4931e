/*
 * Stand-in for the FitUp app server that com.eltavel.fitup.network.FitupHttpUtil talks to: a plain
 * HTTP server on 127.0.0.1 keeping accounts, sessions, verification codes and everything uploaded in
 * memory (uploaded files in a temp folder); its tables come from stubs/fitupserver/data/. Also answers
 * GET /v7/weather/now for the QWeather SDK stand-in.
 */
package fitupserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Runs one live instance at a time: start stops any earlier server and builds a new one whose
 * accounts are loaded from accounts.json. Requests under /api/, /static/ and /v7/weather/now go
 * through handle, which turns a RuntimeException or IOException into a 500 text reply and logs the
 * method, URI and status. api and weatherNow lock the instance while they read or change the
 * shared maps, and the static accessors lock the class and then the instance. login and thirdLogin
 * hand out a random sessionID mapped to the userID, and signedIn answers NO_SESSION unless the
 * request's sessionID maps to its own userID.
 */
public class FitupServer {
    static final String DATA = "stubs/fitupserver/data/";

    // result_code values
    static final int OK = 0;
    static final int BAD_REQUEST = 1;
    static final int NO_ACCOUNT = 2;
    static final int WRONG_PASSWORD = 3;
    static final int WRONG_CODE = 4;
    static final int NO_SESSION = 5;
    static final int NOT_FOUND = 6;
    static final int NEW_ACCOUNT = 25;

    private static final long CODE_VALID_MS = 10 * 60 * 1000L;

    private static FitupServer current;

    private final HttpServer http;
    private final Path uploads;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> usernames = new HashMap<>();
    private final Map<String, String> thirdAccounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> subSessions = new HashMap<>();
    private final Map<String, VerCode> codes = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, String> logs = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> upgradeResults = new ArrayList<>();
    private int nextUserID = 200001;
    private int nextUpload = 1;

    private static class Account {
        final String userID;
        String username;
        String password;
        JsonObject userinfo;
        final TreeMap<Long, JsonObject> weights = new TreeMap<>();
        final List<JsonObject> badges = new ArrayList<>();
        JsonObject syncInfo;
        final List<Account> subUsers = new ArrayList<>();
        // datestr -> list name (stepList ...) -> record key -> record
        final TreeMap<String, Map<String, TreeMap<String, JsonElement>>> days = new TreeMap<>();
        final Map<String, JsonObject> dayTotals = new HashMap<>();
        final Map<String, JsonObject> sports = new LinkedHashMap<>();

        Account(String userID) {
            this.userID = userID;
        }
    }

    private static class VerCode {
        final String code;
        final long expires;

        VerCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Starts a server with fresh data on 127.0.0.1 (port 0: a free one) and returns its port.
     */
    public static synchronized int start(int port) throws IOException {
        if (current != null) {
            current.http.stop(0);
        }
        current = new FitupServer(port);
        return current.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    /**
     * The verification code last sent to username (also printed to the log), or null.
     */
    public static synchronized String verificationCode(String username) {
        if (current == null) {
            return null;
        }
        synchronized (current) {
            VerCode vc = current.codes.get(username);
            return vc == null ? null : vc.code;
        }
    }

    /**
     * Copies of the feedback requests stored so far, in the order they came.
     */
    public static synchronized List<JsonObject> feedbacks() {
        return current == null ? new ArrayList<>() : current.copies(current.feedbacks);
    }

    /**
     * The log stored under "datestr/username", or null.
     */
    public static synchronized String log(String key) {
        if (current == null) {
            return null;
        }
        synchronized (current) {
            return current.logs.get(key);
        }
    }

    /**
     * The last updateDevice request for this MAC, or null.
     */
    public static synchronized JsonObject device(String mac) {
        if (current == null) {
            return null;
        }
        synchronized (current) {
            JsonObject d = current.devices.get(mac);
            return d == null ? null : d.deepCopy();
        }
    }

    /**
     * Copies of the upgrade results reported so far.
     */
    public static synchronized List<JsonObject> upgradeResults() {
        return current == null ? new ArrayList<>() : current.copies(current.upgradeResults);
    }

    private synchronized List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : list) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[fitupserver] listening on http://127.0.0.1:" + port + "/");
    }

    private FitupServer(int port) throws IOException {
        uploads = Files.createTempDirectory("fitupserver");
        loadAccounts();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", ex -> handle(ex, () -> {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            return api(name, ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()));
        }));
        http.createContext("/static/", ex -> handle(ex, () ->
                staticFile(ex.getRequestURI().getPath().substring("/static/".length()))));
        http.createContext("/v7/weather/now", ex -> handle(ex, () ->
                weatherNow(param(ex.getRequestURI().getRawQuery(), "location"))));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fitupserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private interface Handler {
        Reply run() throws IOException;
    }

    private void handle(HttpExchange ex, Handler handler) throws IOException {
        Reply reply;
        try {
            reply = handler.run();
        } catch (RuntimeException | IOException e) {
            reply = text(500, "server error: " + e);
        }
        System.out.println("[fitupserver] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply api(String name, String query, byte[] body) throws IOException {
        if (name.equals("uploadFile")) {
            return uploadFile(param(query, "name"), body);
        }
        JsonObject req;
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return result(BAD_REQUEST);
        }
        switch (name) {
            case "login":
                return login(req);
            case "thirdLogin":
                return thirdLogin(req);
            case "sendVerCode":
                return sendVerCode(req);
            case "keepAlive":
                return signedIn(req, (a, r) -> result(OK));
            case "getUserInfo":
                return signedIn(req, this::getUserInfo);
            case "updateUserInfo":
                return signedIn(req, this::updateUserInfo);
            case "getSubUsers":
                return signedIn(req, this::getSubUsers);
            case "updateWeight":
                return signedIn(req, this::updateWeight);
            case "downloadWeight":
                return signedIn(req, (a, r) -> download(a, "weight"));
            case "downloadBadge":
                return signedIn(req, (a, r) -> download(a, "badge"));
            case "downloadSyncInfo":
                return signedIn(req, this::downloadSyncInfo);
            case "uploadSyncInfo":
                return signedIn(req, this::uploadSyncInfo);
            case "uploadBadge":
                return signedIn(req, this::uploadBadge);
            case "uploadHealthData":
                return signedIn(req, this::uploadHealthData);
            case "getDataByDate2":
                return signedIn(req, this::getDataByDate2);
            case "uploadDayData":
                return signedIn(req, this::uploadDayData);
            case "uploadSportData":
                return signedIn(req, this::uploadSportData);
            case "downloadSportData":
                return signedIn(req, this::downloadSportData);
            case "updateDevice":
                return updateDevice(req);
            case "queryCommonConfig":
                return queryCommonConfig();
            case "queryDeviceInfo":
                return json(readData("devicetypeinfo.json"));
            case "queryWeather":
                return queryWeather(req);
            case "uploadLog":
                return uploadLog(req);
            case "sendFeedback":
                return sendFeedback(req);
            case "checkUpgrade":
                return checkUpgrade(req);
            case "vpCheckFirmwareUpgrade":
                return vpCheckFirmwareUpgrade(req);
            case "uploadUpgradeResult":
                upgradeResults.add(req);
                return result(OK);
            case "getStyle":
                return getStyle(req);
            default:
                return text(404, "no such request: " + name);
        }
    }

    // accounts and sessions

    private void loadAccounts() throws IOException {
        for (JsonElement e : JsonParser.parseString(readData("accounts.json")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account a = loadAccount(o);
            a.username = str(o, "username");
            a.password = str(o, "password");
            usernames.put(a.username, a.userID);
            if (o.has("syncInfo")) {
                a.syncInfo = o.getAsJsonObject("syncInfo");
            }
            for (JsonElement s : o.getAsJsonArray("subUsers")) {
                a.subUsers.add(loadAccount(s.getAsJsonObject()));
            }
        }
    }

    private Account loadAccount(JsonObject o) {
        Account a = new Account(str(o, "userID"));
        a.userinfo = o.getAsJsonObject("userinfo");
        for (JsonElement w : o.getAsJsonArray("weights")) {
            a.weights.put(w.getAsJsonObject().get("t").getAsLong(), w.getAsJsonObject());
        }
        for (JsonElement b : o.getAsJsonArray("badges")) {
            a.badges.add(b.getAsJsonObject());
        }
        accounts.put(a.userID, a);
        return a;
    }

    private Account newAccount() {
        Account a = new Account(String.valueOf(nextUserID++));
        accounts.put(a.userID, a);
        return a;
    }

    private String newSession(String userID) {
        String sessionID = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionID, userID);
        return sessionID;
    }

    private Reply loggedIn(Account a, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.addProperty("sessionID", newSession(a.userID));
        o.addProperty("userID", a.userID);
        return json(o);
    }

    /**
     * The account of a request whose sessionID belongs to its userID, or null.
     */
    private Account session(JsonObject req) {
        String userID = str(req, "userID");
        String sessionID = str(req, "sessionID");
        if (userID == null || sessionID == null || !userID.equals(sessions.get(sessionID))) {
            return null;
        }
        return accounts.get(userID);
    }

    private interface AccountRequest {
        Reply run(Account a, JsonObject req);
    }

    /**
     * The request run for its account; NO_SESSION when the session does not belong to it.
     */
    private Reply signedIn(JsonObject req, AccountRequest request) {
        Account a = session(req);
        return a == null ? result(NO_SESSION) : request.run(a, req);
    }

    /**
     * The password of the account or, for a new or existing user, a verification code still valid.
     */
    private Reply login(JsonObject req) {
        String username = str(req, "username");
        String password = str(req, "password");
        if (isEmpty(username) || isEmpty(password)) {
            return result(BAD_REQUEST);
        }
        String userID = usernames.get(username);
        Account a = userID == null ? null : accounts.get(userID);
        if (a != null && password.equals(a.password)) {
            return loggedIn(a, OK);
        }
        VerCode vc = codes.get(username);
        if (vc != null) {
            if (!vc.code.equals(password) || vc.expires < System.currentTimeMillis()) {
                return result(WRONG_CODE);
            }
            if (a == null) {
                a = newAccount();
                a.username = username;
                // a new account's profile: blank but for the phone or e-mail it registered with
                a.userinfo = new JsonObject();
                a.userinfo.addProperty(username.contains("@") ? "email" : "phone", username);
                usernames.put(username, a.userID);
            }
            return loggedIn(a, OK);
        }
        return result(a == null ? NO_ACCOUNT : WRONG_PASSWORD);
    }

    private Reply thirdLogin(JsonObject req) {
        String type = str(req, "type");
        String token = str(req, "token");
        if (isEmpty(type) || isEmpty(token)) {
            return result(BAD_REQUEST);
        }
        String key = type + ":" + token;
        String userID = thirdAccounts.get(key);
        if (userID != null) {
            return loggedIn(accounts.get(userID), OK);
        }
        Account a = newAccount();
        a.userinfo = new JsonObject();
        for (String field : new String[]{"name", "gender", "profilePhoto"}) {
            if (req.has(field)) {
                a.userinfo.add(field, req.get(field));
            }
        }
        thirdAccounts.put(key, a.userID);
        return loggedIn(a, NEW_ACCOUNT);
    }

    private Reply sendVerCode(JsonObject req) {
        String username = str(req, "username");
        if (isEmpty(username)) {
            return result(BAD_REQUEST);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(username, new VerCode(code, System.currentTimeMillis() + CODE_VALID_MS));
        System.out.println("[fitupserver] verification code for " + username + ": " + code);
        return result(OK);
    }

    // user data

    private Reply getUserInfo(Account a, JsonObject req) {
        JsonObject o = code(OK);
        if (a.userinfo != null) {
            o.add("userinfo", a.userinfo);
        }
        return json(o);
    }

    private Reply updateUserInfo(Account a, JsonObject req) {
        if (!req.has("userinfo") || !req.get("userinfo").isJsonObject()) {
            return result(BAD_REQUEST);
        }
        if (a.userinfo == null) {
            a.userinfo = new JsonObject();
        }
        for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("userinfo").entrySet()) {
            a.userinfo.add(e.getKey(), e.getValue());
        }
        return result(OK);
    }

    /**
     * Each sub-user with its own userID and a session of its own.
     */
    private Reply getSubUsers(Account a, JsonObject req) {
        JsonArray list = new JsonArray();
        for (Account sub : a.subUsers) {
            JsonObject o = sub.userinfo == null ? new JsonObject() : sub.userinfo.deepCopy();
            String sessionID = subSessions.get(sub.userID);
            if (sessionID == null) {
                sessionID = newSession(sub.userID);
                subSessions.put(sub.userID, sessionID);
            }
            o.addProperty("userID", sub.userID);
            o.addProperty("sessionID", sessionID);
            o.addProperty("subUserID", sub.userID);
            o.addProperty("subSessionID", sessionID);
            list.add(o);
        }
        JsonObject o = code(OK);
        o.add("subUsers", list);
        return json(o);
    }

    private Reply updateWeight(Account a, JsonObject req) {
        if (!req.has("data") || !req.get("data").isJsonArray()) {
            return result(BAD_REQUEST);
        }
        for (JsonElement e : req.getAsJsonArray("data")) {
            a.weights.put(e.getAsJsonObject().get("t").getAsLong(), e.getAsJsonObject());
        }
        return result(OK);
    }

    private Reply download(Account a, String what) {
        JsonArray data = new JsonArray();
        for (JsonObject o : what.equals("weight") ? a.weights.values() : a.badges) {
            data.add(o);
        }
        JsonObject o = code(OK);
        o.add("data", data);
        return json(o);
    }

    /**
     * The fields named in fieldNames of the account's sync state; no data before the first sync.
     */
    private Reply downloadSyncInfo(Account a, JsonObject req) {
        JsonObject o = code(OK);
        if (a.syncInfo != null) {
            JsonObject data = new JsonObject();
            JsonArray names = req.has("fieldNames") ? req.getAsJsonArray("fieldNames") : null;
            for (Map.Entry<String, JsonElement> e : a.syncInfo.entrySet()) {
                if (names == null || names.contains(new JsonPrimitive(e.getKey()))) {
                    data.add(e.getKey(), e.getValue());
                }
            }
            o.add("data", data);
        }
        return json(o);
    }

    private Reply uploadSyncInfo(Account a, JsonObject req) {
        if (!req.has("data") || !req.get("data").isJsonObject()) {
            return result(BAD_REQUEST);
        }
        a.syncInfo = req.getAsJsonObject("data");
        return result(OK);
    }

    /**
     * Adds the badge, replacing one with the same badgeID and datestr.
     */
    private Reply uploadBadge(Account a, JsonObject req) {
        if (!req.has("data") || !req.get("data").isJsonObject()) {
            return result(BAD_REQUEST);
        }
        JsonObject badge = req.getAsJsonObject("data");
        a.badges.removeIf(b -> String.valueOf(str(b, "badgeID")).equals(str(badge, "badgeID"))
                && String.valueOf(str(b, "datestr")).equals(String.valueOf(str(badge, "datestr"))));
        a.badges.add(badge);
        return result(OK);
    }

    // health data and sports

    /**
     * Merges each day's lists into the store: a record replaces the stored one of the same list
     * with the same key (t; stepList t and span; sleepList sleepDown; devFunList one a day).
     */
    private Reply uploadHealthData(Account a, JsonObject req) {
        if (!req.has("data") || !req.get("data").isJsonArray()) {
            return result(BAD_REQUEST);
        }
        for (JsonElement e : req.getAsJsonArray("data")) {
            JsonObject day = e.getAsJsonObject();
            String datestr = str(day, "datestr");
            if (datestr == null || !datestr.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return result(BAD_REQUEST);
            }
            Map<String, TreeMap<String, JsonElement>> lists = a.days.computeIfAbsent(datestr, k -> new TreeMap<>());
            for (Map.Entry<String, JsonElement> list : day.entrySet()) {
                if (!list.getKey().endsWith("List") || !list.getValue().isJsonArray()) {
                    continue;
                }
                TreeMap<String, JsonElement> stored = lists.computeIfAbsent(list.getKey(), k -> new TreeMap<>());
                for (JsonElement r : list.getValue().getAsJsonArray()) {
                    stored.put(recordKey(list.getKey(), r.getAsJsonObject()), r);
                }
            }
        }
        return result(OK);
    }

    private static String recordKey(String list, JsonObject r) {
        switch (list) {
            case "devFunList":
                return "";
            case "sleepList":
                return String.valueOf(str(r, "sleepDown"));
            case "stepList":
                return str(r, "t") + "/" + str(r, "span");
            default:
                return String.valueOf(str(r, "t"));
        }
    }

    /**
     * The stored days whose midnight lies in [t.$gte, t.$lt) (seconds), as "BEG" + the days each
     * followed by a comma + "EOF".
     */
    private Reply getDataByDate2(Account a, JsonObject req) {
        JsonObject t = req.has("t") && req.get("t").isJsonObject() ? req.getAsJsonObject("t") : null;
        if (t == null || !t.has("$gte") || !t.has("$lt")) {
            return result(BAD_REQUEST);
        }
        long from = t.get("$gte").getAsLong();
        long to = t.get("$lt").getAsLong();
        StringBuilder sb = new StringBuilder("BEG");
        for (Map.Entry<String, Map<String, TreeMap<String, JsonElement>>> day : a.days.entrySet()) {
            long midnight = LocalDate.parse(day.getKey()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            if (midnight < from || midnight >= to) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("datestr", day.getKey());
            for (Map.Entry<String, TreeMap<String, JsonElement>> list : day.getValue().entrySet()) {
                JsonArray records = new JsonArray();
                list.getValue().values().forEach(records::add);
                o.add(list.getKey(), records);
            }
            sb.append(o).append(',');
        }
        return text(200, sb.append("EOF").toString());
    }

    private Reply uploadDayData(Account a, JsonObject req) {
        String datestr = str(req, "datestr");
        if (isEmpty(datestr)) {
            return result(BAD_REQUEST);
        }
        JsonObject totals = new JsonObject();
        for (String field : new String[]{"step", "distance", "kcal"}) {
            if (req.has(field)) {
                totals.add(field, req.get(field));
            }
        }
        a.dayTotals.put(datestr, totals);
        return result(OK);
    }

    /**
     * Stores the workout, replacing one with the same dmKey.
     */
    private Reply uploadSportData(Account a, JsonObject req) {
        JsonObject sport = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : null;
        if (sport == null || isEmpty(str(sport, "dmKey"))) {
            return result(BAD_REQUEST);
        }
        a.sports.put(str(sport, "dmKey"), sport);
        return result(OK);
    }

    private Reply downloadSportData(Account a, JsonObject req) {
        JsonArray data = new JsonArray();
        a.sports.values().forEach(data::add);
        JsonObject o = code(OK);
        o.add("data", data);
        return json(o);
    }

    private Reply updateDevice(JsonObject req) {
        String mac = str(req, "devMac");
        if (isEmpty(mac)) {
            return result(BAD_REQUEST);
        }
        req.addProperty("t", System.currentTimeMillis() / 1000);
        devices.put(mac, req);
        return result(OK);
    }

    // configuration, weather, logs, files

    private Reply queryCommonConfig() throws IOException {
        JsonObject o = JsonParser.parseString(readData("commonconfig.json")).getAsJsonObject();
        o.addProperty("result_code", OK);
        return json(o);
    }

    private JsonObject city(String location) throws IOException {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        String[] lonLat = location.split(",");
        for (JsonElement e : JsonParser.parseString(readData("weather.json")).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "name").equalsIgnoreCase(location.trim())) {
                return c;
            }
            if (lonLat.length == 2) {
                try {
                    double dLon = Double.parseDouble(lonLat[0].trim()) - c.get("lon").getAsDouble();
                    double dLat = Double.parseDouble(lonLat[1].trim()) - c.get("lat").getAsDouble();
                    double d = dLon * dLon + dLat * dLat;
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = c;
                    }
                } catch (NumberFormatException ignored) {
                    // a name, not coordinates
                }
            }
        }
        return best;
    }

    /**
     * The forecast of the named city from its validSince day on, as weatherJson text.
     */
    private Reply queryWeather(JsonObject req) throws IOException {
        String location = str(req, "location");
        if (isEmpty(location)) {
            return result(BAD_REQUEST);
        }
        JsonObject c = city(location);
        JsonObject weather = new JsonObject();
        if (c == null || !str(c, "name").equalsIgnoreCase(location.trim())) {
            weather.addProperty("code", "404");
        } else {
            long since = req.has("validSince") ? req.get("validSince").getAsLong() : 0;
            LocalDate day = since > 0
                    ? Instant.ofEpochSecond(since).atZone(ZoneId.systemDefault()).toLocalDate()
                    : LocalDate.now();
            JsonArray daily = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("daily")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                d.addProperty("fxDate", day.toString());
                daily.add(d);
                day = day.plusDays(1);
            }
            weather.addProperty("code", "200");
            weather.add("daily", daily);
        }
        JsonObject o = code(OK);
        o.addProperty("weatherJson", gson.toJson(weather));
        return json(o);
    }

    /**
     * QWeather's "now" answer for "lon,lat" (the nearest city of the table) or a city name.
     */
    private synchronized Reply weatherNow(String location) throws IOException {
        JsonObject o = new JsonObject();
        JsonObject c = isEmpty(location) ? null : city(location);
        if (c == null) {
            o.addProperty("code", isEmpty(location) ? "400" : "404");
            return json(o);
        }
        String time = java.time.OffsetDateTime.now().withNano(0).toString();
        JsonObject now = c.getAsJsonObject("now").deepCopy();
        now.addProperty("obsTime", time);
        o.addProperty("code", "200");
        o.addProperty("updateTime", time);
        o.add("now", now);
        return json(o);
    }

    private Reply uploadLog(JsonObject req) {
        String datestr = str(req, "datestr");
        String username = str(req, "username");
        if (isEmpty(datestr) || isEmpty(username)) {
            return result(BAD_REQUEST);
        }
        String key = datestr + "/" + username;
        String content = str(req, "content") == null ? "" : str(req, "content");
        if (!"OVERWRITE".equals(str(req, "mode")) && logs.containsKey(key)) {
            content = logs.get(key) + content;
        }
        logs.put(key, content);
        return result(OK);
    }

    private Reply sendFeedback(JsonObject req) {
        if (isEmpty(str(req, "userInput"))) {
            return result(BAD_REQUEST);
        }
        req.addProperty("t", System.currentTimeMillis() / 1000);
        feedbacks.add(req);
        System.out.println("[fitupserver] feedback: " + req);
        return result(OK);
    }

    private Reply uploadFile(String name, byte[] body) throws IOException {
        if (body.length == 0) {
            return result(BAD_REQUEST);
        }
        String safe = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = "upload-" + (nextUpload++) + "-" + safe;
        Files.write(uploads.resolve(stored), body);
        JsonObject o = code(OK);
        o.addProperty("url", "static/" + stored);
        return json(o);
    }

    private Reply staticFile(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9][A-Za-z0-9._-]*")) {
            return text(404, "not found");
        }
        Path p = uploads.resolve(name);
        if (!Files.exists(p)) {
            p = Paths.get(DATA + "static/" + name);
        }
        if (!Files.isRegularFile(p)) {
            return text(404, "not found: " + name);
        }
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(p));
    }

    // firmware and watch faces

    private Reply checkUpgrade(JsonObject req) throws IOException {
        JsonObject table = JsonParser.parseString(readData("firmware.json")).getAsJsonObject();
        for (JsonElement e : table.getAsJsonArray("uk")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "vendorType").equals(str(req, "vendorType"))
                    && req.has("deviceNumber") && f.get("deviceNumber").getAsInt() == req.get("deviceNumber").getAsInt()) {
                JsonObject o = f.deepCopy();
                int current = req.has("versionCode") ? req.get("versionCode").getAsInt() : 0;
                o.addProperty("result_code", OK);
                o.addProperty("needUpgrade", f.get("versionCode").getAsInt() > current);
                o.addProperty("url", str(f, "fileUrl"));
                o.addProperty("targetVerStr", str(f, "versionName"));
                return json(o);
            }
        }
        return result(NOT_FOUND);
    }

    private Reply vpCheckFirmwareUpgrade(JsonObject req) throws IOException {
        JsonObject table = JsonParser.parseString(readData("firmware.json")).getAsJsonObject();
        for (JsonElement e : table.getAsJsonArray("vep")) {
            if (str(e.getAsJsonObject(), "deviceNumber").equals(str(req, "deviceNumber"))) {
                JsonObject o = code(OK);
                o.add("version3", e);
                return json(o);
            }
        }
        return result(NOT_FOUND);
    }

    /**
     * The catalogue file static/NAME_NUMBER.json.
     */
    private Reply getStyle(JsonObject req) throws IOException {
        String file = str(req, "name") + "_" + str(req, "number") + ".json";
        if (!file.matches("[A-Z0-9_]+_[0-9]+\\.json")) {
            return text(404, "no watch faces for " + file);
        }
        Path p = Paths.get(DATA + "static/" + file);
        if (!Files.isRegularFile(p)) {
            return text(404, "no watch faces for " + file);
        }
        return new Reply(200, "application/json; charset=utf-8", Files.readAllBytes(p));
    }

    // helpers

    private static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(name)) {
                return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        return o;
    }

    private static Reply result(int code) {
        return json(code(code));
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String msg) {
        return new Reply(status, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }
}
