// Stand-in for the SDK's backend server (the hosts in ApiUrls: init, common token, accounts and email codes, binds,
// passwords, orders, delivery notices, order info, collect logs, server time, online tokens and heartbeats) and for
// Google's Translation API (translate, detect, languages). As the real server asks the store and Facebook or Google,
// it delivers only for a receipt that BillingServiceStandIn signed for the order's product, and keys Facebook and
// Google accounts on the user their sign-in stand-ins issued the token to (LoginManager/GoogleSignIn.userOf).
// Web pages (/page/...) are plain HTML, but for the images: the exit banner and the float items' icons (plain PNGs).
// One local HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 at a port chosen at start answers every request
// from its own state. Params come as the query (GET) or a form body (POST); uinfo and the other encodeSpecial values
// are Base64 of UTF-8 JSON, mirrored in replies.
// A run or test points the SDK at it before RastarSDKPoxy.init:
//     ServerStandIn server = ServerStandIn.start();
//     server.pointApiUrlsHere();   // INIT, TOKEN, ORDER_INFO, TRANSLATE, DETECT, LANGUAGES, LANG_LIST, TIMESTAMP
// and the init reply points every other URL back here. It reads back: latestCode(email), orders(), deliveries(),
// collected(), tokenRequests(); knobs: refuseNextOrder(), refuseNextDelivery(), offerWebPay(boolean), clockAhead(ms),
// leaveOutOfInit(keys). server.stop() ends it.
package com.solrotra.sdk.standin;

import com.android.vending.billing.BillingServiceStandIn;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ServerStandIn {

    private static final String[] USER_KEYS = {"timestamp", "token", "login", "acount_reg", "bind_info", "send_email",
            "valid_email", "change_bind", "change_pwd", "get_bind_info", "unbind_url", "silent_login",
            "verify_bind_email", "change_pwd_email", "general_reg", "channel_login"};
    private static final String[] LOG_KEYS = {"device_log", "role_log", "sdkrun_log", "sdkerror_log", "enter_game_log",
            "twoday_login_data", "online_data", "online_hole_data"};
    private static final String[] WEB_KEYS = {"user_agreement", "kf", "kf_dialog", "gift", "user_protocol",
            "private_protocol"};
    private static final String[] LANGUAGES = {"ar", "de", "en", "es", "fr", "id", "it", "ja", "ko", "pt", "ru", "th",
            "tr", "vi", "zh-CN", "zh-TW"};
    // bind types of the SDK (2 Google, 3 Facebook, 4 email); 0 holds the channel login data
    private static final int GOOGLE = 2, FACEBOOK = 3, EMAIL = 4, CHANNEL = 0;

    /** A collect request as it arrived: its method, its path and its decoded params. */
    public static class Record {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Record(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static class Account {
        String uid;
        String pwd;
        String[] bindV = new String[5];
        String[] bindName = new String[5];
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private final String translationKey = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Set<String> resetVerified = new HashSet<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> deliveries = new ArrayList<>();
    private final Set<String> delivered = new HashSet<>();
    private final List<Record> collected = new ArrayList<>();
    private final List<Record> tokenRequests = new ArrayList<>();
    private final Map<String, String> onlineTokens = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;
    private boolean refuseOrder;
    private boolean refuseDelivery;
    private boolean webPay;
    private long clockAhead;
    private final Set<String> leftOutOfInit = new HashSet<>();

    private ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static ServerStandIn start() throws IOException {
        return new ServerStandIn();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points the ApiUrls fields that init data does not cover at this server. */
    public void pointApiUrlsHere() {
        ApiUrls.INIT_URL = url("/init");
        ApiUrls.TOKEN_URL = url("/user/token");
        ApiUrls.ORDER_INFO_URL = url("/pay/order_info");
        ApiUrls.TRANSLATE_URL = url("/google/translate");
        ApiUrls.DETECT_URL = url("/google/detect");
        ApiUrls.LANGUAGES_URL = url("/google/languages");
        ApiUrls.LANG_LIST_URL = url("/lang_list");
        ApiUrls.TIMESTAMP_URL = url("/user/timestamp");
    }

    public synchronized String latestCode(String email) {
        return mailbox.get(email);
    }

    /** create_order params of each order, with the r_order_no it was given. */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Params of each accepted delivery notice. */
    public synchronized List<Map<String, String>> deliveries() {
        return new ArrayList<>(deliveries);
    }

    /** Every collect request (log/...), online data and heartbeats included. */
    public synchronized List<Record> collected() {
        return new ArrayList<>(collected);
    }

    /** Every common token request, with its params as they arrived. */
    public synchronized List<Record> tokenRequests() {
        return new ArrayList<>(tokenRequests);
    }

    public synchronized void refuseNextOrder() {
        refuseOrder = true;
    }

    public synchronized void refuseNextDelivery() {
        refuseDelivery = true;
    }

    /** Sets the server's clock ms ahead of this machine's: online calls whose tm is more than a minute off get 1002. */
    public synchronized void clockAhead(long ms) {
        clockAhead = ms;
    }

    private long now() {
        return System.currentTimeMillis() + clockAhead;
    }

    private boolean outOfSync(Map<String, String> p) {
        return Math.abs(Long.parseLong(p.get("tm")) * 1000 - now()) > 60000;
    }

    /** Init replies from now on leave out these keys: of the data (e.g. "web") or of api.user (e.g. "token"). */
    public synchronized void leaveOutOfInit(String... keys) {
        leftOutOfInit.addAll(Arrays.asList(keys));
    }

    /** On: create_order hands out the pay page (device id 0FGX3kuc + rs_url); off (default): Google Play only. */
    public synchronized void offerWebPay(boolean on) {
        webPay = on;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(decode(read(exchange.getRequestBody())));
            }
            synchronized (this) {
                reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply answer(String method, String path, Map<String, String> p) {
        if (path.startsWith("/page/")) {
            return page(path, p);
        }
        if (path.startsWith("/log/")) {
            collected.add(new Record(method, path, p));
        }
        boolean tokenFree = "/user/token".equals(path) || "/user/timestamp".equals(path);
        if ((path.startsWith("/user/") && !tokenFree || "/pay/create_order".equals(path)) && !tokens.contains(p.get("token"))) {
            return envelope(401, "Token invalid, please try again", "");
        }
        switch (path) {
            case "/init":
                return init();
            case "/user/timestamp":
                return envelope(200, "success", String.valueOf(now()));
            case "/user/token":
                tokenRequests.add(new Record(method, path, p));
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                return envelope(200, "success", token);
            case "/user/acount_reg":
                return accountReply(newAccount(), true, "Guest login success");
            case "/user/silent_login":
                return silentLogin(uinfo(p));
            case "/user/login":
                return bindLogin(uinfo(p));
            case "/user/general_reg":
                return register(uinfo(p));
            case "/user/bind_info":
                return bind(uinfo(p), p.get("bind_vinfo"));
            case "/user/change_bind":
                return changeBind(uinfo(p), p.get("vcode"));
            case "/user/verify_bind_email":
                return verifyBindEmail(uinfo(p));
            case "/user/send_email":
                return sendEmail(uinfo(p));
            case "/user/valid_email":
                return validEmail(uinfo(p), p.get("type"), p.get("vcode"));
            case "/user/change_pwd_email":
                return resetPassword(uinfo(p));
            case "/user/change_pwd":
                return changePassword(uinfo(p));
            case "/user/channel_login":
                return channelLogin(p.get("cch_login_data"));
            case "/pay/create_order":
                return createOrder(p);
            case "/pay/notify":
                return deliver(p);
            case "/pay/order_info":
                return orderInfo(p.get("order_no"));
            case "/log/online_data":
                return outOfSync(p) ? envelope(1002, "Time out of sync", "") : onlineData(p);
            case "/log/online_hole_data":
                return outOfSync(p) ? envelope(1002, "Time out of sync", "") : onlineHold(p.get("ar"));
            case "/google/translate":
            case "/google/detect":
            case "/google/languages":
                return google(path, p);
            default:
                return path.startsWith("/log/") ? envelope(200, "success", "") : envelope(404, "No such api: " + path, "");
        }
    }

    private Reply init() {
        JsonObject pay = new JsonObject();
        pay.addProperty("create_order", url("/pay/create_order"));
        pay.addProperty("paycenter", url("/page/paycenter"));
        JsonObject api = new JsonObject();
        api.addProperty("init_api", url("/init"));
        api.add("user", urls("/user/", USER_KEYS));
        api.add("log", urls("/log/", LOG_KEYS));
        api.add("pay", pay);
        JsonObject logout = new JsonObject();
        logout.addProperty("dialog_url", url("/page/exit_banner"));
        logout.addProperty("target_url", url("/page/exit"));
        JsonObject dialog = new JsonObject();
        dialog.add("logout", logout);
        JsonObject data = new JsonObject();
        data.add("dialog", dialog);
        data.add("api", api);
        data.addProperty("device", "");
        data.add("update", new JsonObject());
        data.add("web", urls("/page/", WEB_KEYS));
        JsonObject key = new JsonObject();
        key.addProperty("key", translationKey);
        data.addProperty("translation_key", encode(key.toString()));
        data.addProperty("local_timestamp", now());
        for (String left : leftOutOfInit) {
            data.remove(left);
            api.getAsJsonObject("user").remove(left);
        }
        return envelope(200, "success", data);
    }

    private JsonObject urls(String prefix, String[] keys) {
        JsonObject urls = new JsonObject();
        for (String key : keys) {
            urls.addProperty(key, url(prefix + key));
        }
        return urls;
    }

    private Reply silentLogin(JsonObject u) {
        Account account = accounts.get(text(u, "uid"));
        if (account == null) {
            return envelope(400, "Account not found", "");
        }
        return accountReply(account, false, "Login success");
    }

    private Reply bindLogin(JsonObject u) {
        int type = u.has("bind_type") ? u.get("bind_type").getAsInt() : 0;
        String bindV = text(u, "bind_v");
        if (type == EMAIL) {
            Account account = find(type, bindV);
            String pwd = text(u, "pwd");
            if (account == null) {
                return envelope(400, "This email is not registered", "");
            }
            if (!(pwd.length() > 0 && pwd.equals(account.pwd)) && !codeMatches(bindV, text(u, "vcode"))) {
                return envelope(400, "Wrong password or code", "");
            }
            return accountReply(account, false, "Login success");
        }
        String[] user = socialUser(type, bindV);
        if (user == null) {
            return envelope(400, "Sign-in token not valid", "");
        }
        Account account = find(type, user[0]);
        boolean created = account == null;
        if (created) {
            account = newAccount();
            account.bindV[type] = user[0];
        }
        account.bindName[type] = user[1];
        return accountReply(account, created, "Login success");
    }

    // the Facebook or Google user ({id, name}) that the sign-in token was issued to, as the real server asks them
    private static String[] socialUser(int type, String token) {
        String[] user = type == FACEBOOK ? LoginManager.userOf(token) : type == GOOGLE ? GoogleSignIn.userOf(token) : null;
        return user == null || user[0] == null ? null : user;
    }

    private Reply channelLogin(String data) {
        Account account = find(CHANNEL, data);
        boolean created = account == null;
        if (created) {
            account = newAccount();
            account.bindV[CHANNEL] = data;
        }
        return accountReply(account, created, "Login success");
    }

    private Reply register(JsonObject u) {
        String email = text(u, "bind_v");
        if (!codeMatches(email, text(u, "vcode"))) {
            return envelope(400, "Wrong verification code", "");
        }
        if (find(EMAIL, email) != null) {
            return envelope(400, "This email is already registered", "");
        }
        Account account = newAccount();
        account.bindV[EMAIL] = email;
        account.bindName[EMAIL] = email;
        account.pwd = text(u, "pwd");
        return accountReply(account, true, "Register success");
    }

    private Reply bind(JsonObject u, String bindVinfo) {
        Account account = accounts.get(text(u, "uid"));
        int type = u.has("bind_type") ? u.get("bind_type").getAsInt() : 0;
        String bindV = text(u, "bind_v");
        if (account == null) {
            return envelope(400, "Account not found", "");
        }
        if (type == EMAIL && !codeMatches(bindV, text(u, "vcode"))) {
            return envelope(400, "Wrong verification code", "");
        }
        String name = bindVinfo == null ? "" : bindVinfo;
        if (type != EMAIL) {
            String[] user = socialUser(type, bindV);
            if (user == null) {
                return envelope(400, "Sign-in token not valid", "");
            }
            bindV = user[0];
            name = user[1];
        }
        Account owner = find(type, bindV);
        if (owner != null && owner != account) {
            return envelope(400, "Already bound to another account", "");
        }
        account.bindV[type] = bindV;
        account.bindName[type] = name;
        if (type == EMAIL) {
            account.pwd = text(u, "pwd");
        }
        return accountReply(account, false, "Bind success");
    }

    private Reply changeBind(JsonObject u, String vcode) {
        Account account = accounts.get(text(u, "uid"));
        String email = text(u, "bind_v");
        if (account == null) {
            return envelope(400, "Account not found", "");
        }
        if (!codeMatches(email, vcode)) {
            return envelope(400, "Wrong verification code", "");
        }
        Account owner = find(EMAIL, email);
        if (owner != null && owner != account) {
            return envelope(400, "Already bound to another account", "");
        }
        account.bindV[EMAIL] = email;
        account.bindName[EMAIL] = email;
        if (text(u, "pwd").length() > 0) {
            account.pwd = text(u, "pwd");
        }
        return accountReply(account, false, "Change bind success");
    }

    private Reply verifyBindEmail(JsonObject u) {
        boolean bound = find(EMAIL, text(u, "bind_v")) != null;
        if ("bind".equals(text(u, "type"))) {
            return bound ? envelope(400, "This email is already bound", "") : envelope(200, "success", "");
        }
        return bound ? envelope(200, "success", "") : envelope(400, "This email is not registered", "");
    }

    private Reply sendEmail(JsonObject u) {
        String email = text(u, "bind_v");
        Account account = accounts.get(text(u, "uid"));
        if (email.isEmpty() && account != null && account.bindV[EMAIL] != null) {
            email = account.bindV[EMAIL];
        }
        if (email.isEmpty()) {
            return envelope(400, "No email to send the code to", "");
        }
        mailbox.put(email, String.format("%06d", random.nextInt(1000000)));
        return envelope(200, "A verification code was sent to " + email, "");
    }

    private Reply validEmail(JsonObject u, String type, String vcode) {
        String email = text(u, "email");
        Account account = accounts.get(text(u, "uid"));
        if (email.isEmpty() && account != null && account.bindV[EMAIL] != null) {
            email = account.bindV[EMAIL];
        }
        if (!codeMatches(email, vcode)) {
            return envelope(400, "Wrong verification code", "");
        }
        if ("change_bind".equals(type)) {
            JsonObject old = new JsonObject();
            old.addProperty("old_bind_v", email);
            return envelope(200, "success", encode(old.toString()));
        }
        if ("forget_pwd".equals(type)) {
            resetVerified.add(email);
        }
        return envelope(200, "success", "");
    }

    private Reply resetPassword(JsonObject u) {
        String email = text(u, "bind_v");
        Account account = find(EMAIL, email);
        if (account == null || !resetVerified.remove(email)) {
            return envelope(400, "Verify the email first", "");
        }
        account.pwd = text(u, "pwd");
        return envelope(200, "Password changed", "");
    }

    private Reply changePassword(JsonObject u) {
        Account account = accounts.get(text(u, "uid"));
        if (account == null || account.bindV[EMAIL] == null) {
            return envelope(400, "No email bound to this account", "");
        }
        account.pwd = text(u, "pwd");
        return envelope(200, "Password changed", "");
    }

    private Reply createOrder(Map<String, String> p) {
        if (refuseOrder) {
            refuseOrder = false;
            return envelope(500, "Order refused", "");
        }
        String orderNo = "R" + (100000 + nextOrder++);
        Map<String, String> order = new TreeMap<>(p);
        order.put("r_order_no", orderNo);
        orders.put(orderNo, order);
        JsonObject cchData = new JsonObject();
        cchData.addProperty("product_id", p.get("app_subject"));
        cchData.addProperty("env", "sandbox");
        cchData.addProperty("notify_url", url("/pay/notify"));
        cchData.addProperty("check_bills_url", url("/pay/order_info"));
        JsonObject tradeData = new JsonObject();
        tradeData.addProperty("r_order_no", orderNo);
        tradeData.addProperty("order_amt", p.get("order_amt"));
        tradeData.addProperty("currency", p.get("currency"));
        JsonObject data = new JsonObject();
        data.addProperty("r_order_no", orderNo);
        data.add("cch_data", cchData);
        data.add("trade_data", tradeData);
        if (webPay) {
            JsonObject device = new JsonObject();
            device.addProperty("id", "0FGX3kuc");
            device.addProperty("rs_url", url("/page/pay"));
            data.addProperty("device", encode(device.toString()));
        }
        return envelope(200, "success", data);
    }

    private Reply deliver(Map<String, String> p) {
        if (refuseDelivery) {
            refuseDelivery = false;
            return envelope(500, "Delivery refused", "");
        }
        String orderNo = p.get("r_order_no");
        if (!orders.containsKey(orderNo)) {
            return envelope(400, "Unknown order " + orderNo, "");
        }
        // the receipt must be the store's, for this order's product
        String receipt = p.get("receipt_data") == null ? "" : p.get("receipt_data");
        if (!BillingServiceStandIn.sign(receipt).equals(p.get("receipt_sign"))
                || !orders.get(orderNo).get("app_subject").equals(text(JsonParser.parseString(receipt).getAsJsonObject(), "productId"))) {
            return envelope(400, "Receipt not valid for order " + orderNo, "");
        }
        deliveries.add(p);
        delivered.add(orderNo);
        JsonObject data = new JsonObject();
        data.addProperty("status", 200);
        return envelope(200, "Delivered", data);
    }

    private Reply orderInfo(String orderNo) {
        Map<String, String> order = orders.get(orderNo);
        if (order == null || !delivered.contains(orderNo)) {
            return envelope(400001, "Order not paid", orderNo == null ? "" : orderNo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_amt", order.get("order_amt"));
        data.addProperty("currency", order.get("currency"));
        data.addProperty("order_no", orderNo);
        return envelope(200, "success", data);
    }

    private Reply onlineData(Map<String, String> p) {
        String token = UUID.randomUUID().toString().replace("-", "");
        onlineTokens.put(token, p.get("openid"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return envelope(200, "success", data);
    }

    private Reply onlineHold(String ar) {
        String[] parts = ar == null ? new String[0] : ar.split("\\|");
        if (parts.length > 2 && onlineTokens.containsKey(parts[2])) {
            return envelope(200, "success", "");
        }
        return envelope(200001, "Online token unknown", "");
    }

    private Reply google(String path, Map<String, String> p) {
        if (!translationKey.equals(p.get("key"))) {
            // This error body has only code and message, while the Translation API's error body
            // also carries an errors array and a status field.
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("message", "API key not valid. Please pass a valid API key.");
            JsonObject body = new JsonObject();
            body.add("error", error);
            return new Reply(400, "application/json; charset=utf-8", body.toString());
        }
        JsonObject data = new JsonObject();
        // Only one q is read, because decode keeps the last value of a repeated key, while the
        // Translation API answers each q it is given.
        String q = p.get("q") == null ? "" : p.get("q");
        if ("/google/translate".equals(path)) {
            JsonObject translation = new JsonObject();
            // Prefixes the text with the target code instead of translating it, and gives no
            // detectedSourceLanguage. The Translation API translates, fills detectedSourceLanguage
            // when no source is passed, and HTML-escapes the result unless format is text.
            translation.addProperty("translatedText", "[" + p.get("target") + "] " + q);
            JsonArray translations = new JsonArray();
            translations.add(translation);
            data.add("translations", translations);
        } else if ("/google/detect".equals(path)) {
            JsonArray detection = new JsonArray();
            detection.add(detect(q));
            JsonArray detections = new JsonArray();
            detections.add(detection);
            data.add("detections", detections);
        } else {
            // A fixed list that ignores target, while the Translation API lists many more
            // languages and adds each one's name when target is given.
            JsonArray languages = new JsonArray();
            for (String code : LANGUAGES) {
                JsonObject language = new JsonObject();
                language.addProperty("language", code);
                languages.add(language);
            }
            data.add("languages", languages);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new Reply(200, "application/json; charset=utf-8", body.toString());
    }

    // the language whose script most letters of q are written in; kana makes Han letters Japanese
    private static JsonObject detect(String q) {
        // Judges by writing system alone, so any Latin-letter text, French or German alike, comes
        // out as en, while the Translation API's detect tells apart languages that share a script.
        Map<String, Integer> counts = new HashMap<>();
        int letters = 0;
        for (int i = 0; i < q.length(); i += Character.charCount(q.codePointAt(i))) {
            int c = q.codePointAt(i);
            if (Character.isLetter(c)) {
                letters++;
                String code = languageOf(Character.UnicodeScript.of(c));
                counts.put(code, counts.containsKey(code) ? counts.get(code) + 1 : 1);
            }
        }
        if (counts.containsKey("ja") && counts.containsKey("zh-CN")) {
            counts.put("ja", counts.get("ja") + counts.remove("zh-CN"));
        }
        String language = "und";
        int best = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > best) {
                language = entry.getKey();
                best = entry.getValue();
            }
        }
        float confidence = letters == 0 ? 0f : (float) best / letters;
        JsonObject detection = new JsonObject();
        detection.addProperty("language", language);
        detection.addProperty("isReliable", confidence > 0.5f);
        detection.addProperty("confidence", confidence);
        return detection;
    }

    private static String languageOf(Character.UnicodeScript script) {
        switch (script) {
            case LATIN:
                return "en";
            case HANGUL:
                return "ko";
            case HIRAGANA:
            case KATAKANA:
                return "ja";
            case HAN:
                return "zh-CN";
            case CYRILLIC:
                return "ru";
            case ARABIC:
                return "ar";
            case THAI:
                return "th";
            default:
                return "und";
        }
    }

    private static Reply page(String path, Map<String, String> p) {
        if ("/page/exit_banner".equals(path)) {
            return png(240, 120, new Color(0x3949AB), false);
        }
        if (path.endsWith("_icon")) {
            // each item its own hue, its selected icon (_a_icon) a darker shade of it
            float hue = (path.replace("_a_icon", "_icon").hashCode() & 0xFF) / 255f;
            return png(48, 48, Color.getHSBColor(hue, 0.6f, path.endsWith("_a_icon") ? 0.55f : 0.9f), true);
        }
        StringBuilder html = new StringBuilder("<html><head><title>").append(path).append("</title></head><body><h1>")
                .append(path).append("</h1>");
        for (Map.Entry<String, String> entry : p.entrySet()) {
            html.append("<p>").append(entry.getKey()).append(" = ")
                    .append(entry.getValue().replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    // a plain image, one shape in one colour: the exit dialog's banner and the float items' icons are shown as pictures
    private static Reply png(int width, int height, Color color, boolean oval) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        if (oval) {
            graphics.fillOval(0, 0, width, height);
        } else {
            graphics.fillRect(0, 0, width, height);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        accounts.put(account.uid, account);
        return account;
    }

    private Account find(int type, String bindV) {
        for (Account account : accounts.values()) {
            if (bindV != null && bindV.equals(account.bindV[type])) {
                return account;
            }
        }
        return null;
    }

    private boolean codeMatches(String email, String vcode) {
        return vcode != null && vcode.length() > 0 && vcode.equals(mailbox.get(email));
    }

    private Reply accountReply(Account account, boolean created, String msg) {
        JsonObject bindInfo = new JsonObject();
        bindInfo.addProperty("game_center", false);
        bindInfo.addProperty("google_play", account.bindV[GOOGLE] != null);
        bindInfo.addProperty("face_book", account.bindV[FACEBOOK] != null);
        bindInfo.addProperty("email", account.bindV[EMAIL] != null);
        JsonObject bindVinfo = new JsonObject();
        bindVinfo.addProperty("game_center", "");
        bindVinfo.addProperty("google_play", account.bindV[GOOGLE] == null ? "" : account.bindName[GOOGLE]);
        bindVinfo.addProperty("face_book", account.bindV[FACEBOOK] == null ? "" : account.bindName[FACEBOOK]);
        String name = "Guest" + account.uid;
        for (int type : new int[]{FACEBOOK, GOOGLE, EMAIL}) {
            if (account.bindName[type] != null && account.bindName[type].length() > 0) {
                name = account.bindName[type];
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("uid", account.uid);
        detail.addProperty("uname", name);
        detail.addProperty("vname", name);
        detail.add("bind_info", bindInfo);
        detail.add("bind_vinfo", bindVinfo);

        JsonArray inside = new JsonArray();
        inside.add(floatItem("gift_display", "Gift", 2));
        inside.add(floatItem("kefu_display", "Support", 1));
        inside.add(floatItem("event_display", "Event", 0));
        for (JsonElement item : inside) {
            item.getAsJsonObject().remove("tag"); // inside items carry their kind in display_type only
        }
        JsonObject outsides = new JsonObject();
        outsides.add("gift_display", floatItem("gift_display", "Gift", 2));
        outsides.add("kefu_display", floatItem("kefu_display", "Support", 1));
        outsides.add("event_display", floatItem("event_display", "Event", 0));
        outsides.add("inside", inside);
        JsonObject floatIcon = new JsonObject();
        floatIcon.add("outsides", outsides);

        JsonObject data = new JsonObject();
        data.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("uinfo", encode(detail.toString()));
        data.addProperty("user_login_type", created ? 0 : 1);
        data.add("float_icon", floatIcon);
        return envelope(200, msg, data);
    }

    private JsonObject floatItem(String type, String name, int order) {
        JsonObject item = new JsonObject();
        item.addProperty("display_type", type);
        item.addProperty("ext_icon", url("/page/" + type + "_icon"));
        item.addProperty("ext_a_icon", url("/page/" + type + "_a_icon"));
        item.addProperty("location", "");
        item.addProperty("order", order);
        item.addProperty("tag", type);
        item.addProperty("url", url("/page/" + type));
        item.addProperty("show_name", name);
        return item;
    }

    private static JsonObject uinfo(Map<String, String> p) {
        String uinfo = p.get("uinfo");
        if (uinfo == null || uinfo.isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(Base64.getDecoder().decode(uinfo), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply envelope(int code, String msg, String data) {
        return envelope(code, msg, new JsonPrimitive(data));
    }

    private static Reply envelope(int code, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return new Reply(200, "application/json; charset=utf-8", body.toString());
    }

    private static Map<String, String> decode(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new TreeMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
