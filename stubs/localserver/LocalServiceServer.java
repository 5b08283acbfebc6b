package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's servers, on this machine (http://localhost:53540, the address the string
 * resources and SyncAccountApiServer.LocalHost name): the sign-in services (a plain stand-in that
 * issues a ticket and tokens for any credentials), the sync account API, the sync service, the
 * messenger and subscription services and the account web pages. It keeps its own state per
 * account: what is posted is stored, and what was stored comes back.
 *
 * Sync and messenger calls find their account by the {@code Authorization: Bearer} token the
 * sign-in stand-in issued. A POST carrying a {@code Convert-Method} header was turned into that
 * method by the app, so such calls arrive here as DELETE.
 */
public final class LocalServiceServer {
    public static final int DEFAULT_PORT = 53540;

    /** One account's data. */
    public static final class Account {
        public final String customerId;
        public final String login;
        public boolean provisioned;
        /** Record collections by name (Waypoints, Routes, Contacts, Presets, QuickTexts ...), by record id. */
        final Map<String, Map<String, JSONObject>> collections = new ConcurrentHashMap<>();
        /** Documents set by a POST and read back by the matching GET, by name. */
        final Map<String, String> documents = new ConcurrentHashMap<>();
        /** Devices activated on the account: the device identity (a phone's id) and the IMEI it was given. */
        final Map<String, Long> deviceImeisByIdentity = new LinkedHashMap<>();
        /** Devices registered to the account (an inReach bought and activated), by IMEI: their type. */
        final Map<Long, Integer> deviceTypes = new LinkedHashMap<>();
        /** When each record collection last changed, epoch milliseconds. */
        final Map<String, Long> modifiedTimes = new ConcurrentHashMap<>();
        int nextRecordId = 1;

        Account(String customerId, String login) {
            this.customerId = customerId;
            this.login = login;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accountsByCustomerId = new ConcurrentHashMap<>();
    private final Map<String, String> customerIdsByToken = new ConcurrentHashMap<>();
    private final Map<String, String> customerIdsByTicket = new ConcurrentHashMap<>();
    private final Map<String, Integer> createJobs = new ConcurrentHashMap<>();
    private int nextJobId = 1;
    /** The map download server's part (maps API, package files, region page). */
    public final MapDownloadFiles mapFiles;
    /** The firmware part of the sync service (firmware records and files by IMEI). */
    public final FirmwareFiles firmware;
    private final SubscriptionServices subscriptions = new SubscriptionServices();

    public LocalServiceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        mapFiles = new MapDownloadFiles("http://localhost:" + server.getAddress().getPort());
        firmware = new FirmwareFiles("http://localhost:" + server.getAddress().getPort());
    }

    public LocalServiceServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The account signed in with this login, made (not yet provisioned for sync) on first use. */
    public synchronized Account account(String login) {
        for (Account account : accountsByCustomerId.values()) {
            if (account.login.equals(login)) {
                return account;
            }
        }
        Account account = new Account(UUID.nameUUIDFromBytes(login.getBytes(StandardCharsets.UTF_8)).toString(), login);
        accountsByCustomerId.put(account.customerId, account);
        return account;
    }

    /**
     * Signs an account in as the SSO page and token exchange would, for callers that start past
     * the page: returns an access token for the sync and messenger calls.
     */
    public synchronized String signIn(Account account) {
        String accessToken = "AT-" + UUID.randomUUID();
        customerIdsByToken.put(accessToken, account.customerId);
        return accessToken;
    }

    /** Registers a device (an inReach of the given type) to the account, as activating it on the site would. */
    public synchronized void addDevice(Account account, long imei, int type) {
        account.deviceTypes.put(imei, type);
    }

    /**
     * A settings change made on the account's web site: a device command (the device's data,
     * base64) pending for the account's device until the device's result is posted back.
     */
    public synchronized void changeDeviceSettings(Account account, String deviceDataBase64) throws JSONException {
        int transactionId = account.nextRecordId++;
        account.collections.computeIfAbsent("DeviceCommands", c -> new LinkedHashMap<>()).put(String.valueOf(transactionId),
                new JSONObject().put("TransactionId", transactionId).put("StatusCode", 0).put("DeviceData", deviceDataBase64).put("ErrorMsg", ""));
        account.modifiedTimes.put("DeviceCommands", System.currentTimeMillis());
    }

    /** Stores a record as if another client had posted it; gives it an id when it has none. */
    public synchronized JSONObject putRecord(Account account, String collection, JSONObject record) throws JSONException {
        String idKey = idKey(collection);
        if (record.optInt(idKey, 0) == 0) {
            record.put(idKey, account.nextRecordId++);
        }
        account.collections.computeIfAbsent(collection, c -> new LinkedHashMap<>()).put(record.get(idKey).toString(), record);
        account.modifiedTimes.put(collection, System.currentTimeMillis());
        return record;
    }

    public synchronized JSONArray records(Account account, String collection) {
        Map<String, JSONObject> records = account.collections.get(collection);
        return records == null ? new JSONArray() : new JSONArray(records.values());
    }

    /** Gives the device a plan, as if it had been bought on the account's web site. */
    public void subscribe(String imei) throws JSONException {
        subscriptions.subscribe(imei);
    }

    public String document(Account account, String name) {
        return account.documents.get(name);
    }

    private static String idKey(String collection) {
        return collection.equals("Waypoints") || collection.equals("Routes") ? "SyncId" : "ID";
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (MapDownloadFiles.handles(exchange.getRequestURI().getPath()) && mapFiles.handle(exchange)) {
            return;
        }
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if (FirmwareFiles.handles(path)) {
                firmware.handle(exchange, query);
                return;
            }
            synchronized (this) {
                route(exchange, method, path, query, body);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private void route(HttpExchange exchange, String method, String path, Map<String, String> query, String body)
            throws IOException, JSONException {
        // Sign-in stand-in: any credentials are accepted.
        if (path.equals("/sso/embed")) {
            String email = query.getOrDefault("lockToEmailAddress", "user@localhost");
            String ticket = issueTicket(account(email));
            String redirect = query.getOrDefault("redirectAfterAccountLoginUrl", baseUrl() + "/sso/embed");
            String target = redirect + (redirect.contains("?") ? "&" : "?") + "ticket=" + ticket;
            send(exchange, 200, "text/html", "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + target
                    + "\"></head><body><a href=\"" + target + "\">Sign in</a></body></html>");
        } else if (path.equals("/sso/requestToken")) {
            Map<String, String> form = parseForm(body);
            Account account = accountByGuidOrToken(query.get("customerGUID"), exchange);
            String loginToken = issueTicket(account);
            JSONObject response = new JSONObject().put("username", account.login).put("logintoken", loginToken)
                    .put("service", query.getOrDefault("service", form.get("service")));
            sendJson(exchange, response.toString());
        } else if (path.equals("/sso/login")) {
            String customerId = customerIdsByTicket.remove(query.getOrDefault("logintoken", ""));
            if (customerId == null) {
                send(exchange, 401, "text/html", "<html><body>Unknown login token</body></html>");
                return;
            }
            String ticket = issueTicket(accountsByCustomerId.get(customerId));
            // The signed-in session's cookie, which the account pages' callers compare with their customer id.
            exchange.getResponseHeaders().add("Set-Cookie", "GARMIN-SSO-CUST-GUID=" + customerId + "; Path=/");
            send(exchange, 200, "text/html", "<html><script>var x = {serviceUrl:\"" + query.get("service")
                    + "\", serviceTicket:\"" + ticket + "\"};</script></html>");
        } else if (path.equals("/api/oauth/token")) {
            oauthToken(exchange, parseForm(body));
        } else if (path.equals("/api/oauth/tokeninfodetail") || path.equals("/api/oauth/refreshtokeninfodetail")) {
            Map<String, String> form = parseForm(body);
            String token = form.containsKey("access_token") ? form.get("access_token") : form.get("refresh_token");
            String customerId = customerIdsByToken.get(token == null ? "" : token);
            if (customerId == null) {
                send(exchange, 401, "application/json", "{}");
                return;
            }
            sendJson(exchange, new JSONObject().put("audience", "MESSENGER_MOBILE_ANDROID").put("user_id", customerId)
                    .put("scope", new JSONArray()).put("expires_in", 3600).toString());
        } else if (path.startsWith("/accountProcessServices/mfaLoginInfo/")) {
            sendJson(exchange, new JSONObject().put("mfaEnabled", false).toString());
        } else if (path.equals("/V1/SyncURL")) {
            Account account = accountByGuidOrToken(query.get("guid"), exchange);
            if (account == null && query.containsKey("username")) {
                account = account(query.get("username"));
            }
            sendJson(exchange, new JSONObject().put("SyncURL", baseUrl())
                    .put("Provisioned", account != null && account.provisioned).toString());
        } else if (SubscriptionServices.handlesPage(path)) {
            subscriptions.page(exchange, path, query);
        } else if (path.startsWith("/legal/") || path.startsWith("/account")) {
            send(exchange, 200, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
        } else {
            Account account = accountByGuidOrToken(null, exchange);
            if (account == null) {
                send(exchange, 401, "application/json", "{\"Message\":\"Authorization has been denied for this request.\"}");
                return;
            }
            accountCall(exchange, account, method, path, query, body);
        }
    }

    private void oauthToken(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String customerId;
        if ("refresh_token".equals(form.get("grant_type"))) {
            customerId = customerIdsByToken.get(form.getOrDefault("refresh_token", ""));
        } else {
            customerId = customerIdsByTicket.remove(form.getOrDefault("service_ticket", ""));
        }
        if (customerId == null) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid_grant\"}");
            return;
        }
        String accessToken = "AT-" + UUID.randomUUID();
        String refreshToken = "RT-" + UUID.randomUUID();
        customerIdsByToken.put(accessToken, customerId);
        customerIdsByToken.put(refreshToken, customerId);
        sendJson(exchange, new JSONObject().put("access_token", accessToken).put("token_type", "Bearer")
                .put("expires_in", 3600).put("refresh_token", refreshToken).put("scope", "")
                .put("refresh_token_expires_in", "7776000").put("customerId", customerId).toString());
    }

    private void accountCall(HttpExchange exchange, Account account, String method, String path,
            Map<String, String> query, String body) throws IOException, JSONException {
        String[] segments = path.replaceFirst("^/", "").split("/");
        String name = segments[segments.length - 1];
        if (path.equals("/V1/Sync/User")) {
            sendJson(exchange, userJson(account).toString());
        } else if (path.equals("/V2/Sync/Account/CreateExploreAccount")) {
            int jobId = nextJobId++;
            createJobs.put(account.customerId, jobId);
            account.provisioned = true;
            sendJson(exchange, new JSONObject().put("Successful", true).put("JobID", jobId)
                    .put("LocationRequired", false).put("NoValidDevices", false).toString());
        } else if (path.equals("/V2/Sync/Account/CheckExploreUserCreateStatus")) {
            // 3: the account has been created; 1: still being created.
            sendJson(exchange, account.provisioned ? "3" : "1");
        } else if (path.equals("/V1/Sync/Activate")) {
            // A stand-alone device (the phone) is activated once; it keeps its IMEI afterwards.
            String identity = new JSONObject(body).optString("DeviceIdentity");
            Long imei = account.deviceImeisByIdentity.get(identity);
            if (imei == null) {
                imei = 300000000000000L + Math.abs(account.customerId.hashCode() % 100000) * 100L + account.deviceImeisByIdentity.size() + 1;
                account.deviceImeisByIdentity.put(identity, imei);
            }
            sendJson(exchange, new JSONObject().put("IMEI", String.valueOf(imei)).toString());
        } else if (path.equals("/V1/Sync/Device") && (account.deviceImeisByIdentity.containsValue(parseImei(query.get("imei")))
                || account.deviceTypes.containsKey(parseImei(query.get("imei"))))) {
            sendJson(exchange, deviceJson(account).toString());
        } else if (path.equals("/V1/Sync/Social")) {
            sendJson(exchange, socialJson(account).toString());
        } else if (path.equals("/V1/Sync/Plans")) {
            deviceCommandsCall(exchange, account, method, body);
        } else if (path.startsWith("/V1/Sync/") && segments.length == 3 && isCollection(name)) {
            collectionCall(exchange, account, method, name, body);
        } else if (path.equals("/subscriber/device/availability")) {
            // A device registered to an account or holding a plan is activated; any other is free.
            String imei = query.getOrDefault("resourceValue", "");
            boolean held = subscriptions.hasPlan(imei)
                    || accountsByCustomerId.values().stream().anyMatch(a -> a.deviceTypes.containsKey(parseImei(imei)));
            sendJson(exchange, new JSONObject().put("Status", held ? "Activated" : "Inactive").toString());
        } else if (path.equals("/RMA/RMASwapOptions")) {
            sendJson(exchange, subscriptions.swapOptions(query.get("targetIMEI"), account.deviceTypes.keySet()).toString());
        } else if (path.equals("/Device/DisplayInformation")) {
            JSONArray identifiers = new JSONObject(body).getJSONArray("DeviceIdentifiers");
            JSONArray devices = new JSONArray();
            for (int i = 0; i < identifiers.length(); i++) {
                devices.put(new JSONObject().put("DeviceIdentifier", identifiers.get(i)).put("DisplayName", "inReach").put("Language", "en"));
            }
            sendJson(exchange, devices.toString());
        } else if (path.equals("/DirectLogin")) {
            directLoginPage(exchange, account, query.getOrDefault("destination", ""));
        } else if (SubscriptionServices.handlesCall(path)) {
            subscriptions.call(exchange, path, query);
        } else if (path.contains("CheckIn")) {
            checkInCall(exchange, account, name, query, body);
        } else if (path.startsWith("/EmailPreference/")) {
            // The account's email opt-in: SetEmailOptIn (optIn in the query) stores it; both answer it.
            if (name.equals("SetEmailOptIn")) {
                account.documents.put("EmailOptIn", String.valueOf(Boolean.parseBoolean(query.get("optIn"))));
            }
            sendJson(exchange, new JSONObject().put("IsOptedIn", Boolean.parseBoolean(account.documents.get("EmailOptIn"))).toString());
        } else if (path.contains("SurveyActivityPreference/")) {
            favoriteActivitiesCall(exchange, account, name, body);
        } else if ("POST".equals(method) && name.startsWith("Set")) {
            account.documents.put(String.join("/", segments).replace("/Set", "/"), body);
            sendJson(exchange, body.isEmpty() ? "true" : body);
        } else if ("GET".equals(method) && name.startsWith("Get")) {
            String stored = account.documents.get(String.join("/", segments).replace("/Get", "/"));
            sendJson(exchange, stored == null ? "{}" : stored);
        } else if ("POST".equals(method)) {
            account.documents.put(path, body);
            sendJson(exchange, body.isEmpty() ? "{}" : body);
        } else {
            String stored = account.documents.get(path);
            if (stored == null) {
                send(exchange, 404, "application/json", "{}");
            } else {
                sendJson(exchange, stored);
            }
        }
    }

    /**
     * Messenger check-ins: enabling creates the account's three check-ins in the asked language, an
     * update rewrites their language, recipients and sharing flags in the set the reads answer:
     * what is stored (an account that never turned them on reads its set, empty of recipients). Jobs
     * finish at once: the status of the enable job (enableCheckIns=true) or of the update job
     * (false) is 2 (done) once the account has check-ins, else 1 (failed).
     */
    private void checkInCall(HttpExchange exchange, Account account, String name, Map<String, String> query, String body)
            throws IOException, JSONException {
        String stored = account.documents.get("CheckIns");
        if (name.equals("EnableAndCreateCheckIns")) {
            account.documents.put("CheckIns", checkInSet(query.getOrDefault("languageCode", "en-US"), account.login).toString());
            sendJson(exchange, String.valueOf(nextJobId++));
        } else if (name.equals("UpdateCheckIn")) {
            JSONObject update = new JSONObject(body);
            JSONArray checkIns = stored == null ? checkInSet("en-US", "") : new JSONArray(stored);
            for (int i = 0; i < checkIns.length(); i++) {
                for (String field : new String[] {"LanguageCode", "Recipients", "Facebook", "Twitter", "MapShare"}) {
                    checkIns.getJSONObject(i).put(field, update.get(field));
                }
            }
            account.documents.put("CheckIns", checkIns.toString());
            sendJson(exchange, String.valueOf(nextJobId++));
        } else if (name.equals("GetEnableOrUpdateCheckInsMBTAJobStatus")) {
            sendJson(exchange, stored != null ? "2" : "1");
        } else if (name.equals("UsesCheckIns")) {
            sendJson(exchange, String.valueOf(stored != null));
        } else if (name.equals("GetCheckIns")) {
            sendJson(exchange, stored == null ? checkInSet("en-US", "").toString() : stored);
        } else {
            send(exchange, 404, "application/json", "{}");
        }
    }

    /**
     * The account's web pages, signed in by the token the web view sends: SMS message configuration
     * shows the account's quick texts and presets, position reporting its tracking settings (none
     * before any were posted), search and rescue insurance the account's devices holding a plan
     * (which the insurance goes with).
     */
    private void directLoginPage(HttpExchange exchange, Account account, String destination) throws IOException {
        String settings;
        if (destination.equals("/Admin/SMSMessageConfiguration")) {
            settings = records(account, "QuickTexts") + " " + records(account, "Presets");
        } else if (destination.equals("/Admin/PositionReportingMobile")) {
            settings = account.documents.getOrDefault("/V1/Sync/Tracking", "");
        } else if (destination.equals("/Users/SARInformation")) {
            JSONArray covered = new JSONArray();
            account.deviceTypes.keySet().stream().filter(imei -> subscriptions.hasPlan(String.valueOf(imei))).forEach(covered::put);
            settings = covered.toString();
        } else {
            send(exchange, 404, "text/html", "<html><body>No such page</body></html>");
            return;
        }
        send(exchange, 200, "text/html", "<html><body><h1>" + destination + "</h1><p>" + account.login + "</p><pre>"
                + settings + "</pre></body></html>");
    }

    /** An account's three check-ins in the language, to the recipients, sharing nowhere. */
    private static JSONArray checkInSet(String languageCode, String recipients) throws JSONException {
        JSONArray checkIns = new JSONArray();
        for (int i = 0; i < 3; i++) {
            checkIns.put(new JSONObject().put("UserId", 1).put("CheckInMessageEnum", i + 1)
                    .put("Message", "Check-in " + (i + 1)).put("LanguageCode", languageCode)
                    .put("Recipients", recipients).put("Facebook", false).put("Twitter", false).put("MapShare", false));
        }
        return checkIns;
    }

    /**
     * The user's favourite activities (survey activity preferences): a bulk upsert sets the
     * selected flag of each activity type it names; GetByUser answers them all.
     */
    private void favoriteActivitiesCall(HttpExchange exchange, Account account, String name, String body)
            throws IOException, JSONException {
        JSONArray stored = new JSONArray(account.documents.getOrDefault("SurveyActivityPreference", "[]"));
        if (name.equals("BulkUpsert")) {
            JSONArray upserts = new JSONArray(body);
            for (int i = 0; i < upserts.length(); i++) {
                JSONObject upsert = upserts.getJSONObject(i);
                for (int j = stored.length() - 1; j >= 0; j--) {
                    if (stored.getJSONObject(j).getInt("activityTypeId") == upsert.getInt("activityTypeId")) stored.remove(j);
                }
                stored.put(upsert);
            }
            account.documents.put("SurveyActivityPreference", stored.toString());
        }
        sendJson(exchange, stored.toString());
    }

    private static boolean isCollection(String name) {
        switch (name) {
            case "Waypoints":
            case "Routes":
            case "Contacts":
            case "Presets":
            case "QuickTexts":
                return true;
            default:
                return false;
        }
    }

    /**
     * Waypoints and routes answer with the stored array; the messaging collections with an object
     * holding it under their own name. A POST stores the records in its body; a DELETE body is the
     * array of ids to remove.
     */
    private void collectionCall(HttpExchange exchange, Account account, String method, String name, String body)
            throws IOException, JSONException {
        if ("DELETE".equals(method)) {
            JSONArray ids = new JSONArray(body);
            Map<String, JSONObject> records = account.collections.computeIfAbsent(name, c -> new LinkedHashMap<>());
            for (int i = 0; i < ids.length(); i++) {
                records.remove(ids.get(i).toString());
            }
            account.modifiedTimes.put(name, System.currentTimeMillis());
            sendJson(exchange, "{}");
            return;
        }
        if ("POST".equals(method) && !body.isEmpty()) {
            JSONObject posted = new JSONObject(body);
            JSONArray items = posted.optJSONArray(Character.toLowerCase(name.charAt(0)) + name.substring(1));
            if (items == null) {
                items = posted.optJSONArray(name);
            }
            for (int i = 0; items != null && i < items.length(); i++) {
                putRecord(account, name, items.getJSONObject(i));
            }
        }
        JSONArray records = records(account, name);
        if (name.equals("Waypoints") || name.equals("Routes")) {
            sendJson(exchange, records.toString());
        } else {
            sendJson(exchange, new JSONObject().put(name, records).toString());
        }
    }

    /**
     * The device commands (/V1/Sync/Plans): a GET answers those pending; a POST carries the
     * device's results, whose transactions are then no longer pending.
     */
    private void deviceCommandsCall(HttpExchange exchange, Account account, String method, String body)
            throws IOException, JSONException {
        Map<String, JSONObject> pending = account.collections.computeIfAbsent("DeviceCommands", c -> new LinkedHashMap<>());
        if ("POST".equals(method)) {
            JSONArray results = new JSONObject(body).getJSONArray("DeviceCommands");
            for (int i = 0; i < results.length(); i++) {
                pending.remove(String.valueOf(results.getJSONObject(i).getLong("TransactionId")));
            }
            if (pending.isEmpty()) {
                account.modifiedTimes.remove("DeviceCommands");
            }
        }
        sendJson(exchange, new JSONObject().put("DeviceCommands", new JSONArray(pending.values())).toString());
    }

    private static Long parseImei(String imei) {
        try {
            return imei == null ? null : Long.valueOf(imei);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A device's sync state: when each record collection and the pending device commands of the account last changed (0..5 by the API's data types). */
    private static JSONObject deviceJson(Account account) throws JSONException {
        String[] dataTypes = {"Contacts", "QuickTexts", "Presets", "Waypoints", "Routes", "DeviceCommands"};
        JSONArray syncData = new JSONArray();
        for (int i = 0; i < dataTypes.length; i++) {
            Long modified = account.modifiedTimes.get(dataTypes[i]);
            syncData.put(new JSONObject().put("DataType", i).put("LastModified", modified == null ? JSONObject.NULL : isoDate(modified)));
        }
        return new JSONObject().put("Synced", true).put("LastSynced", isoDate(System.currentTimeMillis())).put("SyncData", syncData);
    }

    /**
     * The account's social networks: MapShare is on when the account's MapShare settings say so;
     * no Twitter or Facebook account can be linked on this server.
     */
    private static JSONObject socialJson(Account account) throws JSONException {
        String mapShare = account.documents.get("V2/Sync/User/MapShareInfo");
        return new JSONObject().put("Mapshare", mapShare != null && new JSONObject(mapShare).optBoolean("MapShareIsEnabled"))
                .put("Twitter", false).put("Facebook", false);
    }

    private static String isoDate(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }

    private JSONObject userJson(Account account) throws JSONException {
        String stored = account.documents.get("/V1/Sync/User");
        if (stored != null) {
            return new JSONObject(stored);
        }
        String name = account.login.contains("@") ? account.login.substring(0, account.login.indexOf('@')) : account.login;
        // Stand-alone devices (type 10) carry their identity as display name.
        JSONArray devices = new JSONArray();
        for (Map.Entry<String, Long> device : account.deviceImeisByIdentity.entrySet()) {
            devices.put(new JSONObject().put("IMEI", device.getValue()).put("Type", 10).put("DisplayName", device.getKey())
                    .put("ActivationDate", "2024-01-01T00:00:00Z"));
        }
        for (Map.Entry<Long, Integer> device : account.deviceTypes.entrySet()) {
            devices.put(new JSONObject().put("IMEI", device.getKey()).put("Type", device.getValue()).put("DisplayName", "inReach")
                    .put("ActivationDate", "2024-01-02T00:00:00Z"));
        }
        return new JSONObject().put("DateActivated", "2024-01-01T00:00:00Z").put("DisplayName", name)
                .put("FirstName", name).put("LastName", "").put("Login", account.login)
                .put("Features", new JSONArray()).put("Devices", devices).put("ActivatedDevices", devices);
    }

    private String issueTicket(Account account) {
        String ticket = "ST-" + UUID.randomUUID();
        customerIdsByTicket.put(ticket, account.customerId);
        return ticket;
    }

    private Account accountByGuidOrToken(String guid, HttpExchange exchange) {
        if (guid != null && accountsByCustomerId.containsKey(guid)) {
            return accountsByCustomerId.get(guid);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null) {
            authorization = exchange.getRequestHeaders().getFirst("x-garmin-access-token");
        }
        if (authorization == null) {
            return null;
        }
        String customerId = customerIdsByToken.get(authorization.replaceFirst("^Bearer ", ""));
        return customerId == null ? null : accountsByCustomerId.get(customerId);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json);
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
