/*
 * A stand-in for the SDK's platform server, not the real one. The real hosts (*.example) cannot be
 * had, so this small HTTPS server answers the paths the SDK calls, on 127.0.0.1:443, from its own
 * data file (stubs/server/data.json) and keeps what the SDK writes in memory while it runs.
 * Orders stay unpaid: the payment services are billing. Only a test may mark an order paid, through
 * markPaid; there is no HTTP path for it.
 */
package com.meta.android.mpg.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers each HTTPS request by routing its Host and path to a handler that reads the JSON data
 * file. Session, order, gift-binding, SMS and stats state is kept in memory and changed under the
 * instance lock. Refusals travel as return_code inside an HTTP 200 reply, while unknown paths get
 * HTTP 404 and handler errors HTTP 500. The static test hooks return copies taken under the same
 * lock.
 */
public final class PlatformServer implements HttpHandler {

    private static final String TAG = "PlatformServer";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String DATA_PROPERTY = "mpg.server.data";
    private static final String DATA_DEFAULT = "stubs/server/data.json";

    private static final int OK = 200;
    private static final int BAD_REQUEST = 400;
    private static final int BAD_SESSION = 401;
    private static final int APPKEY_INVALID = 403;
    private static final int NOT_FOUND = 404;
    private static final int BLACKLIST = 3009;

    private static PlatformServer instance;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpsServer server;
    private final ExecutorService executor;

    private boolean maintaining;
    private long orderCount;
    private final Map<String, Map<String, Object>> realNames = new HashMap<>();
    private final Map<String, Map<String, String>> boundPacks = new HashMap<>();
    private final Map<String, Map<String, String>> boundVouchers = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Map<String, Object>> statsEvents = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> sdkVersions = new HashMap<>();

    private PlatformServer(File dataFile) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        maintaining = data.getAsJsonObject("maintenance").get("active").getAsBoolean();
        for (JsonElement element : data.getAsJsonArray("players")) {
            JsonObject player = element.getAsJsonObject();
            if (player.has("idCardNo")) {
                realNames.put(str(player, "uid"), realNameRecord(str(player, "uid"), "", str(player, "idCardNo")));
            }
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dataFile.getParentFile(), "server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        warmUp(sslContext);

        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, TAG);
                thread.setDaemon(true);
                return thread;
            }
        });
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * The JDK's TLS, which this server uses, sets up its curves once per JVM and cannot while
     * Conscrypt (which Robolectric installs first) is the first provider; so it is set up here with
     * Conscrypt out of the way for that moment.
     */
    private static void warmUp(SSLContext sslContext) {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt == null) {
            sslContext.createSSLEngine();
            return;
        }
        int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        Security.removeProvider("Conscrypt");
        try {
            sslContext.createSSLEngine();
        } finally {
            Security.insertProviderAt(conscrypt, position);
        }
    }

    /**
     * Starts the server in this JVM once; later calls return the running one.
     */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            File dataFile = new File(System.getProperty(DATA_PROPERTY, DATA_DEFAULT)).getAbsoluteFile();
            try {
                instance = new PlatformServer(dataFile);
            } catch (Exception e) {
                throw new IllegalStateException("platform stand-in cannot start with " + dataFile, e);
            }
            System.out.println(TAG + " (stand-in) listening on 127.0.0.1:443 with " + dataFile);
        }
        return instance;
    }

    /**
     * Stops the server; what it kept is dropped, a new start reads the data file again.
     */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    // ---- hooks for tests (Java only, no HTTP path) ----

    /**
     * Marks an order paid. Only tests call this: the payment services are billing.
     */
    public static boolean markPaid(String orderId) {
        PlatformServer server = running();
        synchronized (server) {
            Map<String, Object> order = server.orders.get(orderId);
            if (order == null) {
                return false;
            }
            order.put("paid", true);
            return true;
        }
    }

    /**
     * The orders taken so far, oldest first: orderId, orderNumber (the SDK's), uuid, price, count,
     * propId, voucherId, unityGame, debugModel, metaRegion (the configure values), paid, used (a
     * priced gift was bound against it).
     */
    public static List<Map<String, Object>> orders() {
        PlatformServer server = running();
        synchronized (server) {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> order : server.orders.values()) {
                copy.add(new LinkedHashMap<>(order));
            }
            return copy;
        }
    }

    /**
     * The stats events received so far (the JSON of each "log" field), oldest first.
     */
    public static List<Map<String, Object>> statsEvents() {
        PlatformServer server = running();
        synchronized (server) {
            return new ArrayList<>(server.statsEvents);
        }
    }

    /**
     * The requests received so far as "METHOD host/path?query", oldest first.
     */
    public static List<String> requests() {
        PlatformServer server = running();
        synchronized (server) {
            return new ArrayList<>(server.requests);
        }
    }

    /**
     * The SDK version last reported for an app key, or null.
     */
    public static String sdkVersion(String appKey) {
        PlatformServer server = running();
        synchronized (server) {
            return server.sdkVersions.get(appKey);
        }
    }

    /**
     * Turns the maintenance notice of the data file on or off.
     */
    public static void setMaintenance(boolean active) {
        PlatformServer server = running();
        synchronized (server) {
            server.maintaining = active;
        }
    }

    private static synchronized PlatformServer running() {
        if (instance == null) {
            throw new IllegalStateException("platform stand-in is not running");
        }
        return instance;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = exchange.getRequestURI().getPath();
            String body = readBody(exchange.getRequestBody());
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("json")) {
                JsonObject json = gson.fromJson(body, JsonObject.class);
                if (json != null) {
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        params.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
                    }
                }
            } else {
                params.putAll(parseQuery(body));
            }

            if ("www.gamehub.example".equals(host) && "/pay/h5".equals(path)) {
                send(exchange, 200, "text/html; charset=utf-8", payPage(params.get("orderId")));
                return;
            }
            Map<String, Object> reply;
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
                reply = route(host + path, params);
            }
            if (reply == null) {
                send(exchange, 404, "application/json; charset=utf-8", gson.toJson(reply(NOT_FOUND, "no such path", null)));
                return;
            }
            System.out.println(TAG + " " + host + path + " -> " + reply.get("return_code"));
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply));
        } catch (Throwable e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    gson.toJson(reply(500, String.valueOf(e), null)));
        }
    }

    private Map<String, Object> route(String url, Map<String, String> p) {
        switch (url) {
            case "www.gamecenter.example/apiserv/intermodal/v3/statisticsSdkVersion":
                if (game(p.get("appKey"), null) == null) {
                    return refused(APPKEY_INVALID);
                }
                sdkVersions.put(p.get("appKey"), p.get("sdkVersion"));
                return ok(null);
            case "www.gamecenter.example/apiserv/api/intermodal/sdkVerification":
            case "api.sdk.example/apiserv/api/intermodal/sdkVerification":
                return game(p.get("appKey"), p.get("gamePackage")) == null ? refused(APPKEY_INVALID) : ok(null);
            case "www.games.example/apiserv/api/intermodal/checkVersion":
                return checkVersion(p);
            case "www.gamehub.example/apiserv/intermodal/v4/checkServerStatus":
                return checkServerStatus(p, false);
            case "www.gamehub.example/apiserv/intermodal/v4/loginAuthorize":
                return checkServerStatus(p, true);
            case "www.gamehub.example/apiserv/intermodal/v4/getNextCheckServerTime":
                return ok(data.get("nextCheckServerTime").getAsLong());
            case "www.gamehub.example/apiserv/api/intermodal/takeOrderV2":
                return takeOrder(p);
            case "www.gamehub.example/apiserv/api/intermodal/queryOrderV2":
                return queryOrder(p);
            case "www.gamehub.example/apiserv/realnameauth/front/v1/saveAuth":
                return saveRealName(p);
            case "www.gamehub.example/apiserv/realnameauth/front/v1/detail":
                return player(p.get("uuid")) == null ? refused(NOT_FOUND) : ok(realNames.get(p.get("uuid")));
            case "www.gamecenter.example/apiserv/api/intermodal/activity/getActivityByAppKeyAndGid":
                return activities(p);
            case "www.gamecenter.example/apiserv/api/intermodal/gift/getGiftNumByGame":
                return giftNum(p);
            case "www.gamecenter.example/apiserv/api/intermodal/gift/listGiftBag":
                return listGifts(p, false);
            case "www.gamecenter.example/apiserv/api/intermodal/gift/listVoucher":
                return listGifts(p, true);
            case "www.gamecenter.example/apiserv/api/intermodal/gift/bindGiftBag":
                return bind(p, false);
            case "www.gamecenter.example/apiserv/api/intermodal/gift/bindVoucher":
                return bind(p, true);
            case "www.gamehub.example/logic/user/userInfo":
                return userInfo(p);
            case "www.gamehub.example/logic/user/requestPhoneSmsCode":
                return requestSmsCode(p);
            case "www.gamehub.example/logic/user/loginByPhone":
                return loginByPhone(p);
            case "www.gamehub.example/apiserv/front/user/userApi/v2/isVisitor":
                return isVisitor(p);
            case "www.gamehub.example/apiserv/contentRepositoryFilter/contentStatistics/getStatisticsFrequency":
                return realNameSwitch(p);
            case "push.gamebox.example/intermodal":
                return stats(p);
            default:
                return null;
        }
    }

    // ---- answers ----

    private Map<String, Object> checkVersion(Map<String, String> p) {
        JsonObject game = game(p.get("appKey"), p.get("pkg"));
        if (game == null) {
            return refused(APPKEY_INVALID);
        }
        int versionCode = toInt(p.get("versionCode"), 0);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("needUpdate", versionCode < game.get("latestVersionCode").getAsInt());
        result.put("url", str(game, "downloadUrl"));
        return ok(result);
    }

    private Map<String, Object> checkServerStatus(Map<String, String> p, boolean login) {
        if (game(p.get("appKey"), p.get("pkg")) == null) {
            return refused(APPKEY_INVALID);
        }
        JsonObject player = session(p);
        if (player == null) {
            return refused(BAD_SESSION);
        }
        if (maintaining) {
            JsonObject notice = data.getAsJsonObject("maintenance");
            Map<String, String> result = new LinkedHashMap<>();
            result.put("title", str(notice, "title"));
            result.put("content", str(notice, "content"));
            return ok(result);
        }
        if (login && player.get("blacklisted").getAsBoolean()) {
            return refused(BLACKLIST);
        }
        return ok(null);
    }

    private Map<String, Object> takeOrder(Map<String, String> p) {
        JsonObject game = game(p.get("appKey"), p.get("gamePackage"));
        if (game == null) {
            return refused(APPKEY_INVALID);
        }
        if (session(p) == null) {
            return refused(BAD_SESSION);
        }
        int price = toInt(p.get("price"), -1);
        int count = toInt(p.get("count"), 1);
        if (price <= 0 || count <= 0) {
            return reply(BAD_REQUEST, "bad price or count", null);
        }
        String propId = p.get("propId");
        if (propId != null && !propId.isEmpty()) {
            JsonObject item = item(game, "packs", propId);
            if (item == null) {
                item = item(game, "vouchers", propId);
            }
            if (item == null) {
                return reply(NOT_FOUND, "no such product", null);
            }
            if (item.get("price").getAsInt() != price) {
                return reply(BAD_REQUEST, "price does not match the product", null);
            }
        }

        String orderId = "SO" + System.currentTimeMillis() + (++orderCount);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("orderNumber", p.get("orderNumber"));
        order.put("uuid", p.get("uuid"));
        order.put("price", price);
        order.put("count", count);
        order.put("propId", propId);
        order.put("voucherId", p.get("voucherId"));
        order.put("unityGame", p.get("unityGame"));
        order.put("debugModel", p.get("debugModel"));
        order.put("metaRegion", p.get("metaRegion"));
        order.put("paid", false);
        order.put("used", false);
        orders.put(orderId, order);

        Map<String, String> result = new LinkedHashMap<>();
        result.put("orderId", orderId);
        result.put("payUrl", "https://www.gamehub.example/pay/h5?orderId=" + orderId);
        result.put("referer", "https://www.gamehub.example");
        result.put("orderInfo", "orderId=" + orderId + "&amount=" + (price * count));
        return ok(result);
    }

    private Map<String, Object> queryOrder(Map<String, String> p) {
        Map<String, Object> order = orders.get(p.get("orderId"));
        if (order == null) {
            return refused(NOT_FOUND);
        }
        // PayResultBean: 1 paid, 2 not paid
        return ok(Boolean.TRUE.equals(order.get("paid")) ? 1 : 2);
    }

    private Map<String, Object> saveRealName(Map<String, String> p) {
        String uuid = p.get("uuid");
        if (player(uuid) == null) {
            return refused(NOT_FOUND);
        }
        String name = p.get("realName") == null ? "" : p.get("realName").trim();
        if (name.length() < 2) {
            return reply(BAD_REQUEST, "name too short", null);
        }
        Map<String, Object> record = realNameRecord(uuid, p.get("packageName"), p.get("cardNo"));
        if (record == null) {
            return reply(BAD_REQUEST, "malformed ID number", null);
        }
        realNames.put(uuid, record);
        return ok(record);
    }

    private Map<String, Object> activities(Map<String, String> p) {
        JsonObject game = game(p.get("appKey"), p.get("gamePackage"));
        return game == null ? refused(APPKEY_INVALID) : ok(game.getAsJsonArray("activities"));
    }

    private Map<String, Object> giftNum(Map<String, String> p) {
        JsonObject game = game(p.get("appKey"), p.get("gamePackage"));
        if (game == null) {
            return refused(APPKEY_INVALID);
        }
        Map<String, List<JsonObject>> packs = gifts(game, "packs", bound(boundPacks, p.get("uuid")));
        Map<String, List<JsonObject>> vouchers = gifts(game, "vouchers", bound(boundVouchers, p.get("uuid")));
        List<Map<String, Object>> result = new ArrayList<>();
        result.add(notice(1, packs.get("available").size(), "Packs to claim"));
        result.add(notice(2, vouchers.get("available").size(), "Vouchers to claim"));
        result.add(notice(3, game.getAsJsonArray("activities").size(), "Activities on now"));
        return ok(result);
    }

    private Map<String, Object> listGifts(Map<String, String> p, boolean voucher) {
        JsonObject game = game(p.get("appKey"), p.get("gamePackage"));
        if (game == null) {
            return refused(APPKEY_INVALID);
        }
        return ok(voucher ? gifts(game, "vouchers", bound(boundVouchers, p.get("uuid")))
                : gifts(game, "packs", bound(boundPacks, p.get("uuid"))));
    }

    private Map<String, Object> bind(Map<String, String> p, boolean voucher) {
        JsonObject player = session(p);
        if (player == null) {
            return refused(BAD_SESSION);
        }
        String propId = p.get("propId");
        JsonObject item = null;
        for (JsonElement game : data.getAsJsonArray("games")) {
            if (item == null) {
                item = item(game.getAsJsonObject(), voucher ? "vouchers" : "packs", propId);
            }
        }
        if (item == null) {
            return reply(NOT_FOUND, "no such gift", null);
        }
        Map<String, String> bound = bound(voucher ? boundVouchers : boundPacks, str(player, "uid"));
        if (bound.containsKey(propId)) {
            return reply(BAD_REQUEST, "already received", null);
        }
        if (item.has("locked") && item.get("locked").getAsBoolean()) {
            return reply(BAD_REQUEST, "locked", null);
        }
        if (item.get("price").getAsInt() > 0) {
            // a priced gift is bound only against a paid order for it
            Map<String, Object> paidOrder = null;
            for (Map<String, Object> order : orders.values()) {
                if (paidOrder == null && propId.equals(order.get("propId")) && str(player, "uid").equals(order.get("uuid"))
                        && Boolean.TRUE.equals(order.get("paid")) && !Boolean.TRUE.equals(order.get("used"))) {
                    paidOrder = order;
                }
            }
            if (paidOrder == null) {
                return reply(BAD_REQUEST, "not paid", null);
            }
            paidOrder.put("used", true);
        }
        String code = randomCode(voucher ? 12 : 10);
        bound.put(propId, code);
        Map<String, String> result = new LinkedHashMap<>();
        result.put(voucher ? "propNo" : "propOringinal", code);
        return ok(result);
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        JsonObject player = session(p);
        if (player == null) {
            return refused(BAD_SESSION);
        }
        Map<String, String> result = new LinkedHashMap<>();
        result.put("userName", str(player, "userName"));
        result.put("userIcon", str(player, "userIcon"));
        return ok(result);
    }

    private Map<String, Object> requestSmsCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply(BAD_REQUEST, "bad phone number", null);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println(TAG + " (stand-in) SMS to " + phone + ": " + code);
        return ok(null);
    }

    private Map<String, Object> loginByPhone(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || p.get("code") == null || !p.get("code").equals(smsCodes.get(phone))) {
            return reply(BAD_REQUEST, "wrong code", null);
        }
        if (game(null, p.get("channelId")) == null) {
            return refused(APPKEY_INVALID);
        }
        JsonObject player = null;
        for (JsonElement element : data.getAsJsonArray("players")) {
            if (phone.equals(str(element.getAsJsonObject(), "phone"))) {
                player = element.getAsJsonObject();
            }
        }
        if (player == null) {
            return reply(NOT_FOUND, "no account for this phone", null);
        }
        smsCodes.remove(phone);
        Map<String, String> result = new LinkedHashMap<>();
        result.put("uid", str(player, "uid"));
        result.put("sid", str(player, "sid"));
        result.put("userName", str(player, "userName"));
        result.put("userIcon", str(player, "userIcon"));
        return ok(result);
    }

    private Map<String, Object> isVisitor(Map<String, String> p) {
        JsonObject player = session(p);
        return player == null ? refused(BAD_SESSION) : ok(player.get("visitor").getAsBoolean());
    }

    private Map<String, Object> realNameSwitch(Map<String, String> p) {
        JsonObject game = game(null, p.get("selfPackageName"));
        if (game == null) {
            return refused(APPKEY_INVALID);
        }
        boolean on = game.get("realName").getAsBoolean();
        List<Map<String, Object>> results = new ArrayList<>();
        for (String key : String.valueOf(p.get("keys")).split(",")) {
            if ("key_lock_real_name_biz".equals(key)) {
                Map<String, String> params = new LinkedHashMap<>();
                params.put("need_real_name", on ? "1" : "0");
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("key", key);
                result.put("isHit", on ? 1 : 0);
                result.put("params", params);
                results.add(result);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("results", results);
        return ok(result);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> stats(Map<String, String> p) {
        Map<String, Object> event = p.get("log") == null ? null : gson.fromJson(p.get("log"), Map.class);
        if (event == null) {
            return reply(BAD_REQUEST, "no log", null);
        }
        statsEvents.add(event);
        return ok(null);
    }

    // ---- data ----

    private JsonObject game(String appKey, String packageName) {
        for (JsonElement element : data.getAsJsonArray("games")) {
            JsonObject game = element.getAsJsonObject();
            if ((appKey != null || packageName != null)
                    && (appKey == null || appKey.equals(str(game, "appKey")))
                    && (packageName == null || packageName.equals(str(game, "package")))) {
                return game;
            }
        }
        return null;
    }

    private JsonObject player(String uid) {
        for (JsonElement element : data.getAsJsonArray("players")) {
            if (uid != null && uid.equals(str(element.getAsJsonObject(), "uid"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The player whose uid is p's "uuid" and whose session is p's "sessionId", or null.
     */
    private JsonObject session(Map<String, String> p) {
        JsonObject player = player(p.get("uuid"));
        return player != null && str(player, "sid").equals(p.get("sessionId")) ? player : null;
    }

    private static JsonObject item(JsonObject game, String list, String propId) {
        for (JsonElement element : game.getAsJsonArray(list)) {
            if (str(element.getAsJsonObject(), "propId").equals(propId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> bound(Map<String, Map<String, String>> all, String uid) {
        Map<String, String> bound = all.get(uid);
        if (bound == null) {
            bound = new HashMap<>();
            all.put(uid, bound);
        }
        return bound;
    }

    /**
     * The game's packs or vouchers split for one player: received (obtainStatus 1, with its code or
     * propNo), available (2) and, for vouchers, locked (3).
     */
    private static Map<String, List<JsonObject>> gifts(JsonObject game, String list, Map<String, String> bound) {
        boolean voucher = "vouchers".equals(list);
        Map<String, List<JsonObject>> result = new LinkedHashMap<>();
        result.put("received", new ArrayList<JsonObject>());
        result.put("available", new ArrayList<JsonObject>());
        if (voucher) {
            result.put("locked", new ArrayList<JsonObject>());
        }
        for (JsonElement element : game.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            boolean locked = item.has("locked") && item.remove("locked").getAsBoolean();
            String code = bound.get(str(item, "propId"));
            if (code != null) {
                item.addProperty("obtainStatus", 1);
                item.addProperty(voucher ? "id" : "code", code);
                result.get("received").add(item);
            } else if (locked) {
                item.addProperty("obtainStatus", 3);
                result.get("locked").add(item);
            } else {
                item.addProperty("obtainStatus", 2);
                result.get("available").add(item);
            }
        }
        return result;
    }

    /**
     * The record of an ID number: 18 characters, 17 digits and a digit or X, a real past date of
     * birth in characters 7 to 14; null when malformed.
     */
    private static Map<String, Object> realNameRecord(String uuid, String packageName, String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        LocalDate birthday;
        try {
            birthday = LocalDate.parse(cardNo.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (DateTimeParseException e) {
            return null;
        }
        if (birthday.isAfter(LocalDate.now())) {
            return null;
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("uuid", uuid);
        record.put("package_name", packageName);
        record.put("verify_status", 1);
        record.put("oversea", false);
        record.put("card_type", 1);
        record.put("card_no", cardNo.toUpperCase());
        record.put("age", Period.between(birthday, LocalDate.now()).getYears());
        record.put("birthday", birthday.toString());
        return record;
    }

    // ---- helpers ----

    private static Map<String, Object> notice(int type, int num, String what) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", type);
        item.put("num", num);
        item.put("description", what + ": " + num);
        return item;
    }

    private static Map<String, Object> ok(Object data) {
        return reply(OK, "success", data);
    }

    private static Map<String, Object> refused(int code) {
        String message;
        switch (code) {
            case APPKEY_INVALID:
                message = "appKey or package invalid";
                break;
            case BAD_SESSION:
                message = "session invalid";
                break;
            case BLACKLIST:
                message = "blacklisted";
                break;
            default:
                message = "not found";
                break;
        }
        return reply(code, message, null);
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("return_code", code);
        reply.put("return_msg", message);
        reply.put("data", data);
        return reply;
    }

    private String randomCode(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    private static String payPage(String orderId) {
        return "<html><body><p>Stand-in pay page for order " + String.valueOf(orderId).replaceAll("[^A-Za-z0-9]", "")
                + ". No payment service here: the order stays unpaid.</p></body></html>";
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
