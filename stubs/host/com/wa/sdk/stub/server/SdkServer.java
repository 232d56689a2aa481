package com.wa.sdk.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SDK platform's server (test scope; the game platform's back end is not rebuilt).
 * <p>
 * It listens on loopback at http://127.0.0.1:18680, the SDK base URL of the manifest, and answers
 * every call the SDK makes: form posts (UTF-8, null values left
 * out) on the SDK paths, and the raw JSON events of the tracking base URL on {@code /track/v3.do}.
 * Answers are worked out from the request and the server's own memory: accounts keyed by platform
 * and platform user id, tokens, orders, invites, SMS codes (printed on standard output in place
 * of the SMS), tracked events, crash reports and purchase logs. The product catalogue and the pay
 * channels come from stubs/data/products.json, the online parameters from
 * stubs/data/online_params.json (paths relative to the project root). Every signed call has its
 * osign checked with the app key of the demo app. No order is ever marked paid here: payment
 * results come only from the billing stand-in, which answers unpaid.
 * <p>
 * Tests and the host use {@link #start()} / {@link #stop()} and the state accessors; started alone
 * through {@link #main(String[])} it runs until killed.
 */
public class SdkServer {

    public static final int PORT = 18680;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** Path of the bind call; SdkConstants.BIND_ACCOUNT_PATH holds the same value. */
    public static final String BIND_ACCOUNT_PATH = "/v3/bind_account.do";

    private static final String APP_ID = "demo_app";
    private static final String APP_KEY = "demo_app_key";
    private static final String DATA_DIR = "stubs/data/";
    /** Login ways offered, in this order (GUEST is shown as the WINGA component). */
    private static final String[] LOGIN_WAYS = {"GUEST", "GOOGLE"};

    /** A WA user: its token, its bound platform accounts and the CN account data. */
    private static final class User {
        final String userId;
        String token;
        /** The token replaced by expireToken: refresh_token still accepts it once. */
        String expiredToken;
        String mobile;
        String password;
        /** Given out once by the user-center notice (its MD5 is the password). */
        String initialPassword;
        int realNameStatus = 1;
        int age = -1;
        int gameAddiction;
        final Map<String, String> bound = new LinkedHashMap<>();

        User(String userId) {
            this.userId = userId;
        }
    }

    private static final class Order {
        String orderId;
        String userId;
        JsonObject product;
        String channel;
        /** Never set here: only a verified store payment could set it, and billing answers unpaid. */
        boolean paid;
        boolean tracked;
    }

    /** A business error answered as HTTP 200 with this code and message. */
    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, String> validationCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<String>> invites = new HashMap<>();
    private final Map<String, Set<String>> rewards = new HashMap<>();
    private final List<String> trackedEvents = new ArrayList<>();
    private final List<Map<String, String>> crashReports = new ArrayList<>();
    private final List<Map<String, String>> purchaseLogs = new ArrayList<>();
    private final List<Map<String, String>> purchaseReports = new ArrayList<>();
    private final List<Map<String, String>> campaignReports = new ArrayList<>();
    private final List<String> shortLinks = new ArrayList<>();
    private JsonObject products;
    private JsonObject onlineParams;
    private HttpServer server;
    private int nextUserId = 100001;
    private int nextOrderId = 1;

    public static void main(String[] args) throws Exception {
        new SdkServer().start();
        System.out.println("SDK server stand-in listening on " + BASE_URL + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    /** Reads the data files and starts listening on 127.0.0.1:18680. */
    public synchronized void start() throws IOException {
        products = readJson(DATA_DIR + "products.json");
        onlineParams = readJson(DATA_DIR + "online_params.json");
        onlineParams.remove("_comment");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        HttpServer running;
        // Not stopped under the lock: a request being handled needs it to finish.
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---- state read by tests -------------------------------------------------------------

    public synchronized int trackedEventCount() {
        return trackedEvents.size();
    }

    /** Events tracked under this (final, on-the-wire) name. */
    public synchronized int trackedEventCount(String event) {
        int n = 0;
        for (String e : trackedEvents) {
            if (e.equals(event)) {
                n++;
            }
        }
        return n;
    }

    public synchronized int crashReportCount() {
        return crashReports.size();
    }

    public synchronized int purchaseLogCount() {
        return purchaseLogs.size();
    }

    public synchronized int purchaseReportCount() {
        return purchaseReports.size();
    }

    public synchronized int campaignReportCount() {
        return campaignReports.size();
    }

    public synchronized int orderCount() {
        return orders.size();
    }

    /** The last validation code "sent" to this phone number, or null. */
    public synchronized String lastValidationCode(String mobile) {
        return validationCodes.get(mobile);
    }

    /** The WA user id of a platform account, or null. */
    public synchronized String userIdOf(String platform, String puserId) {
        User user = accounts.get(platform + "|" + puserId);
        return user == null ? null : user.userId;
    }

    /** Makes the user's current token unknown, as an expired one (the next use answers 4014). */
    public synchronized void expireToken(String userId) {
        User user = users.get(userId);
        if (user != null) {
            user.expiredToken = user.token;
            user.token = newToken();
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int status = 200;
        JsonObject out;
        synchronized (this) {
            if ("/track/v3.do".equals(path)) {
                out = track(body);
                if (out.has("errmsg") && !"ok".equals(out.get("errmsg").getAsString())) {
                    status = 400;
                }
            } else {
                Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
                params.putAll(parseForm(body));
                try {
                    out = answer(path, params);
                    if (out == null) {
                        status = 404;
                        out = envelope(path, 404, "Unknown path " + path);
                    }
                } catch (Fail fail) {
                    out = envelope(path, fail.code, fail.getMessage());
                } catch (RuntimeException e) {
                    status = 500;
                    out = envelope(path, 500, "Server error: " + e);
                }
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** Answers one SDK call; null for an unknown path. */
    private JsonObject answer(String path, Map<String, String> p) throws Fail {
        JsonObject out = envelope(path, 200, "success");
        String key = APP_ID.equals(p.get("appId")) ? APP_KEY : "";
        if (BIND_ACCOUNT_PATH.equals(path)) {
            bindAccount(p, key, out);
            return out;
        }
        switch (path) {
            case "/v9/init.do": {
                String userFlagOrSession = p.containsKey("userFlag") ? v(p, "userFlag")
                        : p.containsKey("userId") && p.containsKey("ghwToken") ? v(p, "ghwToken") + v(p, "userId") : "";
                sign(p, v(p, "appId") + key + v(p, "bindType") + v(p, "sdkVer") + "android" + v(p, "clientId")
                        + "android" + "android" + v(p, "platform") + v(p, "accessToken") + userFlagOrSession
                        + (p.containsKey("cpsChannel") ? v(p, "cpsChannel") : ""));
                login(p, out);
                return out;
            }
            case "/v3/refresh_token.do": {
                sign(p, v(p, "os") + "android" + "android" + v(p, "appId") + key + v(p, "sdkVer")
                        + v(p, "clientId") + v(p, "ghwToken") + v(p, "userId"));
                User user = users.get(p.get("userId"));
                if (user == null || !v(p, "ghwToken").equals(user.expiredToken)) {
                    user = session(p);
                }
                user.expiredToken = null;
                user.token = newToken();
                out.addProperty("ghwToken", user.token);
                return out;
            }
            case "/v4/login_way.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + v(p, "os") + "android" + "android" + v(p, "clientId"));
                JsonArray data = new JsonArray();
                for (String platform : LOGIN_WAYS) {
                    JsonObject way = new JsonObject();
                    way.addProperty("platform", platform);
                    // No logos are served: the app shows its default shape with the platform's name.
                    way.addProperty("logoUrl", "");
                    data.add(way);
                }
                out.addProperty("size", data.size());
                out.add("data", data);
                return out;
            }
            case "/v2/disbind.do": {
                sign(p, v(p, "appId") + key + v(p, "clientId") + v(p, "ghwToken") + v(p, "platform")
                        + v(p, "pUserId") + v(p, "sdkVer") + v(p, "userId"));
                if (intParam("enableUnbindAccount", 1) == 0) {
                    throw new Fail(4049, "Unbinding is switched off");
                }
                User user = session(p);
                String platform = req(p, "platform");
                String puserId = req(p, "pUserId");
                if (!puserId.equals(user.bound.get(platform))) {
                    throw new Fail(400, "Account not bound to this user");
                }
                if (user.bound.size() < 2) {
                    throw new Fail(400, "The user's only account cannot be unbound");
                }
                user.bound.remove(platform);
                accounts.remove(platform + "|" + puserId);
                if ("WINGA".equals(platform)) {
                    user.mobile = null;
                }
                return out;
            }
            case "/v3/bind_list.do": {
                sign(p, v(p, "appId") + key + v(p, "ghwToken") + v(p, "clientId") + v(p, "sdkVer") + v(p, "userId"));
                User user = session(p);
                JsonArray data = new JsonArray();
                for (Map.Entry<String, String> e : user.bound.entrySet()) {
                    JsonObject account = new JsonObject();
                    account.addProperty("platform", e.getKey());
                    account.addProperty("puserId", e.getValue());
                    account.addProperty("mobile", "WINGA".equals(e.getKey()) ? user.mobile : "");
                    data.add(account);
                }
                out.add("data", data);
                return out;
            }
            case "/v2/new_account.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + v(p, "clientId")
                        + (p.containsKey("userId") && p.containsKey("ghwToken") ? v(p, "ghwToken") + v(p, "userId") : ""));
                User user = newUser();
                bind(user, "GUEST", user.userId);
                user.token = newToken();
                out.addProperty("userId", user.userId);
                out.addProperty("token", user.token);
                return out;
            }
            case "/v2/user_list.do": {
                sign(p, v(p, "appId") + key + v(p, "userId") + v(p, "clientId") + v(p, "sdkVer")
                        + v(p, "platform") + v(p, "puserIds"));
                String platform = req(p, "platform");
                JsonArray data = new JsonArray();
                for (String puserId : req(p, "puserIds").split(",")) {
                    User user = accounts.get(platform + "|" + puserId);
                    if (user != null) {
                        JsonObject mapping = new JsonObject();
                        mapping.addProperty("puserId", puserId);
                        mapping.addProperty("userId", user.userId);
                        data.add(mapping);
                    }
                }
                out.add("data", data);
                return out;
            }
            case "/v2/game/create_winga_account.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + "android" + v(p, "os") + "android" + "android"
                        + v(p, "clientId") + v(p, "ghwToken") + v(p, "userId") + v(p, "platform")
                        + (p.containsKey("serverId") ? v(p, "serverId") : ""));
                User user = session(p);
                String userName = user.mobile != null ? user.mobile : "wa" + user.userId;
                out.addProperty("userName", userName);
                out.addProperty("userCenterInfo", "Your WA account is " + userName
                        + "; sign in with it at the recharge center.");
                if (user.password == null) {
                    user.initialPassword = String.format("%08d", random.nextInt(100000000));
                    user.password = md5(user.initialPassword);
                }
                out.addProperty("initialPassword", user.initialPassword == null ? "" : aesEncrypt(user.userId, user.initialPassword));
                out.addProperty("appName", p.get("appId"));
                out.addProperty("serverName", p.containsKey("serverId") ? "Server " + p.get("serverId") : "");
                out.addProperty("rechargeCenterDomain", BASE_URL + "/recharge");
                return out;
            }
            case "/v2/link/get.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + "android" + v(p, "os") + "android" + "android"
                        + v(p, "clientId") + v(p, "ghwToken") + v(p, "userId") + "1" + v(p, "longUrl"));
                session(p);
                shortLinks.add(req(p, "longUrl"));
                out.addProperty("shortUrl", BASE_URL + "/s/" + shortLinks.size());
                return out;
            }
            case "/v3/send_validate_code.do": {
                sign(p, cnSign(p, key) + v(p, "mobile") + v(p, "sendType") + v(p, "runPlatform") + v(p, "gamePlatform"));
                String mobile = req(p, "mobile");
                String code = String.format("%06d", random.nextInt(1000000));
                validationCodes.put(mobile, code);
                System.out.println("[SdkServer] SMS to " + mobile + ": validation code " + code);
                return out;
            }
            case "/v4/sign_in.do": {
                sign(p, cnSign(p, key) + v(p, "userName") + (p.containsKey("password") ? v(p, "password") : "")
                        + (p.containsKey("validateCode") ? v(p, "validateCode") : "")
                        + v(p, "bindType") + v(p, "runPlatform") + v(p, "gamePlatform"));
                String userName = req(p, "userName");
                User user = accounts.get("WINGA|" + userName);
                if (user == null && userName.startsWith("wa")) {
                    // The account name the user-center notice gives to users without a mobile.
                    user = users.get(userName.substring(2));
                }
                boolean created = false;
                if (p.containsKey("validateCode")) {
                    checkCode(userName, p.get("validateCode"));
                    if (user == null) {
                        user = newUser();
                        bind(user, "WINGA", userName);
                        user.mobile = userName;
                        created = true;
                    }
                } else if (!p.containsKey("password")) {
                    throw new Fail(400, "Parameters error: password or validateCode");
                } else if (user == null || !p.get("password").equalsIgnoreCase(user.password)) {
                    throw new Fail(4036, "Wrong user name or password");
                }
                loginAnswer(user, "WINGA", created, out);
                return out;
            }
            case "/v2/validate_code.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + "android" + "android" + v(p, "clientId")
                        + v(p, "mobile") + v(p, "validateCode") + v(p, "sendType"));
                checkCode(req(p, "mobile"), p.get("validateCode"));
                return out;
            }
            case "/v3/update_pwd.do": {
                sign(p, cnSign(p, key) + v(p, "runPlatform") + v(p, "gamePlatform") + v(p, "userName") + v(p, "mobile")
                        + v(p, "password") + v(p, "validateCode") + v(p, "optType") + v(p, "bindType"));
                String mobile = req(p, "mobile");
                String password = req(p, "password");
                checkCode(mobile, p.get("validateCode"));
                User user = accounts.get("WINGA|" + mobile);
                boolean created = user == null;
                if (created) {
                    user = newUser();
                    bind(user, "WINGA", mobile);
                    user.mobile = mobile;
                }
                user.password = password;
                loginAnswer(user, "WINGA", created, out);
                return out;
            }
            case "/v4/bind_wa_account.do": {
                // Without a password the client signs its raw argument: "" or "null".
                String signed = v(p, "appId") + key + v(p, "sdkVer") + v(p, "clientId") + "android" + "android"
                        + v(p, "userName") + v(p, "mobile");
                String rest = v(p, "sendType") + v(p, "bindType") + v(p, "validateCode") + v(p, "userId") + v(p, "platform");
                if (p.containsKey("password") || !md5(signed + "null" + rest).equalsIgnoreCase(p.get("osign"))) {
                    sign(p, signed + (p.containsKey("password") ? p.get("password") : "") + rest);
                }
                String mobile = req(p, "mobile");
                checkCode(mobile, p.get("validateCode"));
                User user = users.get(p.get("userId"));
                if (user == null) {
                    throw new Fail(400, "Unknown user");
                }
                User owner = accounts.get("WINGA|" + mobile);
                if (owner != null && owner != user) {
                    throw new Fail(4031, "Mobile number already registered");
                }
                if (user.mobile != null && !user.mobile.equals(mobile)) {
                    throw new Fail(4033, "This account already has mobile number " + user.mobile);
                }
                bind(user, "WINGA", mobile);
                user.mobile = mobile;
                if (p.containsKey("password")) {
                    user.password = p.get("password");
                }
                return out;
            }
            case "/v2/fast_sign_in.do": {
                sign(p, cnSign(p, key) + v(p, "ghwToken"));
                loginAnswer(byToken(p.get("ghwToken")), "WINGA", false, out);
                return out;
            }
            case "/v2/real_name_authentication.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + v(p, "clientId") + v(p, "platform")
                        + v(p, "ghwToken") + v(p, "realName") + v(p, "idCard"));
                User user = byToken(p.get("ghwToken"));
                realName(user, req(p, "realName"), req(p, "idCard"));
                out.addProperty("userRealNameStatus", user.realNameStatus);
                out.addProperty("age", user.age);
                out.addProperty("gameAddiction", user.gameAddiction);
                return out;
            }
            case "/v2/config/client.do": {
                sign(p, v(p, "appId") + key + v(p, "clientId") + v(p, "os") + v(p, "sdkVer") + "androidandroid"
                        + v(p, "cpsChannel"));
                for (Map.Entry<String, JsonElement> e : onlineParams.entrySet()) {
                    out.add(e.getKey(), e.getValue());
                }
                return out;
            }
            case "/v2/event/install/first_launch.do": {
                sign(p, v(p, "sdkId") + v(p, "sdkVer") + v(p, "sdkType") + v(p, "os") + v(p, "osVersion")
                        + v(p, "runPlatform") + v(p, "systemVersion") + v(p, "clientId") + v(p, "appId") + key
                        + v(p, "appVersion") + v(p, "deeplinkType") + v(p, "deeplink") + v(p, "language")
                        + v(p, "carrier") + v(p, "wifi") + v(p, "imei") + v(p, "mac") + v(p, "idfa") + v(p, "idfv")
                        + v(p, "adsId") + v(p, "androidId") + v(p, "deviceName") + v(p, "deviceType") + v(p, "model")
                        + (p.containsKey("cpsChannel") ? v(p, "cpsChannel") : "")
                        + (p.containsKey("extInfo") ? p.get("extInfo") : ""));
                campaignReports.add(p);
                return out;
            }
            case "/v1/crash_report.do": {
                sign(p, v(p, "sdkId") + v(p, "sdkVer") + v(p, "patchId") + v(p, "patchVer") + v(p, "os")
                        + v(p, "osVersion") + v(p, "mobileModel") + v(p, "packageId") + v(p, "packageVerName")
                        + v(p, "packageVerCode") + v(p, "clientId") + v(p, "appId") + key + v(p, "userId")
                        + v(p, "crashTimestamp"));
                req(p, "exceptionInfo");
                crashReports.add(p);
                return out;
            }
            case "/v6/pay/products.do": {
                sign(p, v(p, "sdkVer") + "android" + v(p, "clientId") + v(p, "appId") + v(p, "os")
                        + "android" + "android" + "1" + "999" + key);
                JsonArray list = new JsonArray();
                for (JsonElement e : products.getAsJsonArray("products")) {
                    JsonObject product = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    for (String field : new String[]{"productId", "productName", "productDesc", "gameCurrencyAmount"}) {
                        item.add(field, product.get(field));
                    }
                    JsonArray channels = new JsonArray();
                    for (JsonElement c : products.getAsJsonArray("channels")) {
                        JsonObject channel = c.getAsJsonObject().deepCopy();
                        channel.add("channelProductId", product.get("sku"));
                        channels.add(channel);
                    }
                    item.add("payChannel", channels);
                    list.add(item);
                }
                out.add("productList", list);
                return out;
            }
            case "/v6/pay/create_order.do": {
                sign(p, v(p, "appId") + key + v(p, "channel") + v(p, "clientId") + v(p, "currencyCode")
                        + v(p, "extInfo") + v(p, "orderAmountMicros") + v(p, "productId") + v(p, "sdkVer")
                        + "android" + v(p, "os") + "android" + "android" + v(p, "serverId") + v(p, "gameUserId")
                        + v(p, "nickName") + v(p, "puserName") + v(p, "userId")
                        + (p.containsKey("cpsChannel") ? v(p, "cpsChannel") : "")
                        + v(p, "collectionInfo") + v(p, "sdkExtInfo"));
                if (!users.containsKey(p.get("userId"))) {
                    throw new Fail(400, "Unknown user");
                }
                JsonObject product = product(req(p, "productId"));
                String channel = req(p, "channel");
                if (!hasChannel(channel)) {
                    throw new Fail(400, "Pay channel not available: " + channel);
                }
                Order order = new Order();
                order.orderId = String.format("WA%08d", nextOrderId++);
                order.userId = p.get("userId");
                order.product = product;
                order.channel = channel;
                orders.put(order.orderId, order);
                out.addProperty("orderId", order.orderId);
                out.add("productId", product.get("productId"));
                out.add("defaultCurrency", product.get("currency"));
                out.add("defaultAmountMicros", product.get("priceAmountMicros"));
                out.add("gameAmount", product.get("gameCurrencyAmount"));
                out.addProperty("gameCurrency", "coin");
                out.addProperty("extInfo", p.containsKey("extInfo") ? p.get("extInfo") : "");
                return out;
            }
            case "/v3/pay/pay_result.do": {
                sign(p, v(p, "appId") + key + v(p, "channel") + v(p, "channelPayType") + v(p, "clientId")
                        + v(p, "orderId") + v(p, "extVerifyInfo") + v(p, "payAmountMicros") + v(p, "sdkVer")
                        + "android" + v(p, "os") + "android" + "android" + v(p, "serverId") + v(p, "gameUserId")
                        + v(p, "status") + v(p, "trxId") + v(p, "trxToken") + v(p, "userId"));
                Order order = orders.get(req(p, "orderId"));
                if (order == null || !order.userId.equals(p.get("userId"))) {
                    throw new Fail(400, "Unknown order");
                }
                purchaseReports.add(p);
                // The store purchase cannot be verified here, so the order stays unpaid (status 4).
                out.addProperty("status", order.paid ? 1 : 4);
                if (!order.paid) {
                    out.addProperty("msg", "Purchase not verified; order " + order.orderId + " unpaid");
                }
                return out;
            }
            case "/v2/pay/order_list.do": {
                sign(p, v(p, "appId") + key + v(p, "clientId") + v(p, "sdkVer") + v(p, "queryType") + v(p, "userId"));
                String userId = req(p, "userId");
                JsonArray list = new JsonArray();
                for (Order order : orders.values()) {
                    if (order.userId.equals(userId) && order.paid && !order.tracked) {
                        JsonObject item = new JsonObject();
                        item.addProperty("orderId", order.orderId);
                        item.add("productName", order.product.get("productName"));
                        item.add("defaultAmountMicros", order.product.get("priceAmountMicros"));
                        item.add("defaultCurrency", order.product.get("currency"));
                        item.addProperty("channel", order.channel);
                        item.add("gameAmount", order.product.get("gameCurrencyAmount"));
                        item.addProperty("gameCurrency", "coin");
                        list.add(item);
                    }
                }
                out.add("orderIdList", list);
                return out;
            }
            case "/v2/pay/clt_status_done.do": {
                sign(p, v(p, "appId") + key + v(p, "clientId") + v(p, "sdkVer") + v(p, "orderIds") + v(p, "userId"));
                for (String orderId : req(p, "orderIds").split(",")) {
                    Order order = orders.get(orderId);
                    if (order != null && order.userId.equals(p.get("userId"))) {
                        order.tracked = true;
                    }
                }
                return out;
            }
            case "/v1/client_purchase_log.do": {
                sign(p, v(p, "sdkVer") + v(p, "os") + v(p, "clientId") + v(p, "appId") + key + v(p, "userId")
                        + v(p, "timestamp") + v(p, "logInfo"));
                req(p, "logInfo");
                purchaseLogs.add(p);
                return out;
            }
            case "/v2/create_invite.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + v(p, "clientId") + v(p, "userId") + v(p, "serverId")
                        + v(p, "gameUserId") + v(p, "requestId") + v(p, "inviteeIds") + v(p, "platform"));
                list(invites, req(p, "userId")).add(req(p, "platform") + "|" + req(p, "requestId") + "|" + req(p, "inviteeIds"));
                return out;
            }
            case "/v2/invite_install.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + v(p, "clientId") + v(p, "inviteeUserId")
                        + v(p, "inviteeServerId") + v(p, "inviteeGameUserId") + v(p, "accessToken")
                        + v(p, "inviteIds") + v(p, "platform"));
                reward(req(p, "inviteeUserId"), "install|" + req(p, "platform") + "|" + v(p, "accessToken"));
                return out;
            }
            case "/v2/invite_reward.do": {
                sign(p, v(p, "appId") + key + v(p, "sdkVer") + v(p, "clientId") + v(p, "inviteeUserId")
                        + v(p, "inviteeServerId") + v(p, "inviteeGameUserId") + v(p, "eventName") + v(p, "platform"));
                reward(req(p, "inviteeUserId"), "event|" + req(p, "platform") + "|" + req(p, "eventName"));
                return out;
            }
            default:
                return null;
        }
    }

    /** The tracking endpoint: a raw JSON event; the client reads only the status and errmsg. */
    private JsonObject track(String body) {
        JsonObject out = new JsonObject();
        try {
            JsonObject event = JsonParser.parseString(body).getAsJsonObject();
            if (!APP_ID.equals(event.has("appId") ? event.get("appId").getAsString() : null)
                    || !event.has("event")) {
                out.addProperty("errmsg", "Unknown appId or no event name");
                return out;
            }
            trackedEvents.add(event.get("event").getAsString());
            out.addProperty("errmsg", "ok");
        } catch (RuntimeException e) {
            out.addProperty("errmsg", "Bad event: " + e.getMessage());
        }
        return out;
    }

    // ---- accounts ------------------------------------------------------------------------

    /** /v9/init.do: finds or creates the account of platform + puserId, then issues a token. */
    private void login(Map<String, String> p, JsonObject out) throws Fail {
        String platform = req(p, "platform");
        String puserId = p.containsKey("puserId") ? p.get("puserId") : "";
        User user = null;
        if (puserId.isEmpty()) {
            // Guest logins send no platform id: the stored login, else the device's guest account.
            user = sessionOrNull(p);
            if (user == null && "GUEST".equals(platform)) {
                puserId = req(p, "clientId");
            } else if (user == null) {
                throw new Fail(400, "Parameters error: puserId");
            }
        }
        boolean created = false;
        if (user == null) {
            user = accounts.get(platform + "|" + puserId);
            if (user == null) {
                user = newUser();
                bind(user, platform, puserId);
                created = true;
            }
        }
        loginAnswer(user, platform, created, out);
    }

    /** Issues a new token and writes the login fields the client reads. */
    private void loginAnswer(User user, String platform, boolean created, JsonObject out) {
        user.token = newToken();
        out.addProperty("userId", user.userId);
        out.addProperty("token", user.token);
        out.addProperty("puserId", user.bound.containsKey(platform) ? user.bound.get(platform) : user.userId);
        out.addProperty("isBindMobile", user.mobile != null ? 1 : 0);
        out.addProperty("isFirstLogin", created ? 1 : 0);
        out.addProperty("userRealNameStatus", user.realNameStatus);
        if (user.age >= 0) {
            out.addProperty("age", user.age);
            out.addProperty("gameAddiction", user.gameAddiction);
        }
    }

    /** Binds the platform account to the user (the anchor is the WA user id of the request). */
    private void bindAccount(Map<String, String> p, String key, JsonObject out) throws Fail {
        sign(p, v(p, "appId") + key + v(p, "accessToken") + v(p, "clientId") + v(p, "extInfo") + v(p, "ots")
                + v(p, "platform") + v(p, "prePlatform") + v(p, "preUserId") + v(p, "sdkVer") + v(p, "userId")
                + v(p, "extra"));
        if (intParam("enableBindAccount", 1) == 0) {
            throw new Fail(4048, "Binding is switched off");
        }
        User user = users.get(p.get("userId"));
        if (user == null) {
            throw new Fail(400, "Unknown user");
        }
        String platform = req(p, "platform");
        String puserId = req(p, "puserId");
        req(p, "accessToken");
        User owner = accounts.get(platform + "|" + puserId);
        if (owner != null && owner != user) {
            throw new Fail(4018, "Account bound to another user");
        }
        if (user.bound.containsKey(platform) && !puserId.equals(user.bound.get(platform))) {
            // Re-binding (login flow type 2): the anchor is the WA user itself, the old account goes.
            if (!platform.equals(p.get("prePlatform")) || !user.userId.equals(p.get("preUserId"))) {
                throw new Fail(4017, "Another " + platform + " account is already bound");
            }
            accounts.remove(platform + "|" + user.bound.get(platform));
        }
        bind(user, platform, puserId);
        out.addProperty("puserId", puserId);
    }

    /** Real-name check: a name and an 18-character ID number with a valid birth date. */
    private void realName(User user, String name, String idCard) throws Fail {
        if (name.trim().isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) {
            throw new Fail(400, "Wrong name or ID card number");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (RuntimeException e) {
            throw new Fail(400, "Wrong ID card number");
        }
        if (birth.isAfter(LocalDate.now())) {
            throw new Fail(400, "Wrong ID card number");
        }
        user.realNameStatus = 2;
        user.age = Period.between(birth, LocalDate.now()).getYears();
        user.gameAddiction = user.age < 18 ? 1 : 0;
    }

    private User newUser() {
        User user = new User(String.valueOf(nextUserId++));
        users.put(user.userId, user);
        return user;
    }

    private void bind(User user, String platform, String puserId) {
        user.bound.put(platform, puserId);
        accounts.put(platform + "|" + puserId, user);
    }

    private User sessionOrNull(Map<String, String> p) {
        User user = users.get(p.get("userId"));
        return user != null && user.token != null && user.token.equals(p.get("ghwToken")) ? user : null;
    }

    /** The user of userId + ghwToken; an unknown or replaced token answers 4014. */
    private User session(Map<String, String> p) throws Fail {
        User user = sessionOrNull(p);
        if (user == null) {
            throw new Fail(4014, "Token invalid or expired");
        }
        return user;
    }

    private User byToken(String token) throws Fail {
        for (User user : users.values()) {
            if (user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        throw new Fail(4014, "Token invalid or expired");
    }

    private void checkCode(String mobile, String code) throws Fail {
        if (code == null || !code.equals(validationCodes.get(mobile))) {
            throw new Fail(4057, "Wrong validation code");
        }
    }

    private void reward(String userId, String what) {
        Set<String> set = rewards.get(userId);
        if (set == null) {
            set = new HashSet<>();
            rewards.put(userId, set);
        }
        set.add(what);
    }

    private static List<String> list(Map<String, List<String>> map, String key) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private JsonObject product(String productId) throws Fail {
        for (JsonElement e : products.getAsJsonArray("products")) {
            if (productId.equals(e.getAsJsonObject().get("productId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(400, "Unknown product: " + productId);
    }

    private boolean hasChannel(String name) {
        for (JsonElement e : products.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (name.equals(channel.get("name").getAsString()) && channel.get("status").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /** An online parameter switch, with the client's default when the data file lacks it. */
    private int intParam(String name, int def) {
        return onlineParams.has(name) ? onlineParams.get(name).getAsInt() : def;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    // ---- wire helpers --------------------------------------------------------------------

    /** Code and message; crash reports and purchase logs read the message as "message". */
    private static JsonObject envelope(String path, int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        boolean messageKey = "/v1/crash_report.do".equals(path) || "/v1/client_purchase_log.do".equals(path);
        out.addProperty(messageKey ? "message" : "msg", message);
        return out;
    }

    /** The sign start of the CN calls: appId + appKey + sdkVer + clientId. */
    private static String cnSign(Map<String, String> p, String key) {
        return v(p, "appId") + key + v(p, "sdkVer") + v(p, "clientId");
    }

    private static void sign(Map<String, String> p, String signString) throws Fail {
        if (!md5(signString).equalsIgnoreCase(p.get("osign"))) {
            throw new Fail(4001, "osign error");
        }
    }

    /** A value as the client appended it to its sign: a null one (left out on the wire) as "null". */
    private static String v(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "null";
    }

    private static String req(Map<String, String> p, String key) throws Fail {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, "Parameters error: " + key);
        }
        return value;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static JsonObject readJson(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** What AesCipher.decrypt(userId, value) reads: AES/ECB/PKCS5Padding, key = MD5(userId), Base64. */
    private static String aesEncrypt(String userId, String plain) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(userId.getBytes(StandardCharsets.UTF_8)), "AES"));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
