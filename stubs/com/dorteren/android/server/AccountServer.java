// Stand-in for the game's account server (sign-in, payment and ads; not here). A small HTTP server
// on 127.0.0.1 that answers every path the SDK posts to, on accounts, tokens, packages,
// transactions and ads kept in memory. It checks each request's AppKey and Sign (HMAC-SHA256 of
// the call's fields and Time, keyed with the app secret), answers {"r": payload} with HTTP 200,
// and refuses with HTTP 400 and {"message": "..."}.
//
// Start: new AccountServer().start(port) (0 = any free port), then point the SDK at url():
// the manifest's com.aurora.sdk.DomainAPI, or BaseInteractor.domainAPI set in code.
// Or run main (port argument, 8089 by default) to serve a demo account and package.
package com.dorteren.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer {
    /** The app's keys as the manifest gives them (the AppKey without its "ar" prefix). */
    public static final String APP_KEY = "thuongco";
    public static final String APP_SECRET = "thuongco-secret";
    public static final int DEFAULT_PORT = 8089;

    /** The paths, relative to url(); the configs carry all but CONFIG. */
    public static final String CONFIG = "config.glx";
    public static final String LOGIN = "user/login";
    public static final String LOGIN_DEVICE = "user/login-device";
    public static final String LOGIN_FACEBOOK = "user/login-facebook";
    public static final String LOGIN_GOOGLE = "user/login-google";
    public static final String REGISTER = "user/register";
    public static final String USER_INFO = "user/info";
    public static final String LOGOUT = "user/logout";
    public static final String LOST_PASSWORD = "user/lost-password";
    public static final String SYNC_USER = "user/sync-user";
    public static final String SYNC_FACEBOOK = "user/sync-facebook";
    public static final String SYNC_GOOGLE = "user/sync-google";
    public static final String DELETE_REQUEST = "user/request-delete";
    public static final String PACKAGES = "iap/packages";
    public static final String CREATE_TRANS = "iap/create-trans";
    public static final String CREATE_TRANS_STORE = "iap/create-trans-store";
    public static final String CHARGE_TO_GAME = "iap/charge-to-game";
    public static final String IAP_TRACK = "iap/track";
    public static final String ADS = "ads/get";

    /** The fields each path signs, in order; Time follows them. */
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put(CONFIG, new String[]{"AppKey"});
        SIGNED.put(LOGIN, new String[]{"UserName", "Password"});
        SIGNED.put(LOGIN_DEVICE, new String[]{"DeviceID"});
        SIGNED.put(LOGIN_FACEBOOK, new String[]{"FBAccessToken", "FacebookID"});
        SIGNED.put(LOGIN_GOOGLE, new String[]{"GoogleTokenID", "GoogleID"});
        SIGNED.put(REGISTER, new String[]{"UserName", "Password"});
        SIGNED.put(USER_INFO, new String[]{"AccessToken", "DeviceID"});
        SIGNED.put(LOGOUT, new String[]{"AccessToken"});
        SIGNED.put(LOST_PASSWORD, new String[]{"Account"});
        SIGNED.put(SYNC_USER, new String[]{"UserName", "Email", "Password", "DeviceID"});
        SIGNED.put(SYNC_FACEBOOK, new String[]{"FBAccessToken", "FacebookID", "DeviceID"});
        SIGNED.put(SYNC_GOOGLE, new String[]{"GoogleTokenID", "GoogleID", "DeviceID"});
        SIGNED.put(DELETE_REQUEST, new String[]{"AccessToken"});
        SIGNED.put(PACKAGES, new String[]{"DeviceID"});
        SIGNED.put(CREATE_TRANS, new String[]{"AccessToken", "PackageID", "DeviceID"});
        SIGNED.put(CREATE_TRANS_STORE, new String[]{"AccessToken", "PackageID", "DeviceID", "ClientOS"});
        SIGNED.put(CHARGE_TO_GAME, new String[]{"AccessToken", "TransactionID", "OrderID", "OrderIDIAP", "ProductID"});
        SIGNED.put(IAP_TRACK, new String[]{"DeviceID", "ClientOS", "ClientIP"});
        SIGNED.put(ADS, new String[]{});
    }

    private final JsonObject config = new JsonObject();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, JsonObject> packages = new LinkedHashMap<>();
    private final Map<String, Trans> transactions = new HashMap<>();
    private final Map<String, JsonArray> ads = new HashMap<>();
    private final Map<String, String> refusals = new HashMap<>();
    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private final List<Map<String, String>> deleteRequests = new ArrayList<>();
    private boolean payWithCoin;
    private int nextId = 1;
    private HttpServer server;

    public AccountServer() {
        config.addProperty("URL_IAP_Track", IAP_TRACK);
        config.addProperty("user_Login", LOGIN);
        config.addProperty("user_RegisterDevice", LOGIN_DEVICE);
        config.addProperty("user_FaceBookLogin", LOGIN_FACEBOOK);
        config.addProperty("user_GoogleLogin", LOGIN_GOOGLE);
        config.addProperty("user_Register", REGISTER);
        config.addProperty("user_GetInfo", USER_INFO);
        config.addProperty("user_Logout", LOGOUT);
        config.addProperty("user_LostPassword", LOST_PASSWORD);
        config.addProperty("user_SynDevice_FromUser", SYNC_USER);
        config.addProperty("user_SynDevice_FromFacebook", SYNC_FACEBOOK);
        config.addProperty("user_SynDevice_FromGoogle", SYNC_GOOGLE);
        config.addProperty("user_RequestDelete", DELETE_REQUEST);
        config.addProperty("get_Ads", ADS);
        config.addProperty("urlIAPDefinePackage", PACKAGES);
        config.addProperty("urlIAPCreateTrans", CREATE_TRANS);
        config.addProperty("urlIAPCreateTransStore", CREATE_TRANS_STORE);
        config.addProperty("urlIAPChargeToGame", CHARGE_TO_GAME);
        config.addProperty("typePayment", 2);
        JsonObject show = new JsonObject();
        for (String key : new String[]{"isShowAccount", "isShowQuickPlay", "isShowFB", "isShowGG", "isShowAds"}) {
            show.addProperty(key, 1);
        }
        config.add("sdkShowConfig", show);
        config.add("adsMigame", new JsonArray());
        JsonObject extra = new JsonObject();
        extra.addProperty("IAP_Android_PublicKey", "");
        JsonObject news = new JsonObject();
        news.addProperty("link", "");
        news.addProperty("name", "");
        extra.add("flagNews", news);
        config.add("extraValue", extra);
    }

    // ---- running

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public synchronized AccountServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for the SDK, e.g. http://127.0.0.1:8089 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    // ---- data for jobs and tests

    /** The configs config.glx returns; change them in place (typePayment, sdkShowConfig, extraValue, adsMigame). */
    public JsonObject config() {
        return config;
    }

    public String addAccount(String userName, String password) {
        return addAccount(userName, password, null);
    }

    /** Adds an account (its email may be null) and returns its user id. */
    public synchronized String addAccount(String userName, String password, String email) {
        Account account = newAccount(userName);
        account.passwordMd5 = md5(password);
        account.email = email;
        account.isSyn = 1;
        return account.userId;
    }

    /** Logs the account in as the server would and returns its new token. */
    public synchronized String issueToken(String userName) {
        return token(accounts.get(userName));
    }

    /** The account as the server answers it (without a token), or null. */
    public synchronized JsonObject user(String userName) {
        Account account = accounts.get(userName);
        return account == null ? null : account.json(null);
    }

    public synchronized void addPackage(String packageID, String productIDStore, float valueVND) {
        JsonObject p = new JsonObject();
        p.addProperty("packageID", packageID);
        p.addProperty("productIDStore", productIDStore);
        p.addProperty("valueVND", valueVND);
        p.addProperty("clientOS", "android");
        p.addProperty("title", packageID);
        p.addProperty("desc", productIDStore);
        p.addProperty("image", "");
        packages.put(packageID, p);
    }

    /** Transactions created from now on ask to be paid with coin (no store purchase). */
    public synchronized void setPayWithCoin(boolean payWithCoin) {
        this.payWithCoin = payWithCoin;
    }

    /** The ads served for a zone, as a JSON array of AdsAurora objects. */
    public synchronized void setAds(String zoneID, String adsJson) {
        ads.put(zoneID, JsonParser.parseString(adsJson).getAsJsonArray());
    }

    /** Every later call to the path is refused with the message; null accepts them again. */
    public synchronized void refuse(String path, String message) {
        if (message == null) refusals.remove(path);
        else refusals.put(path, message);
    }

    /** The fields of every call made to the path, in order (refused ones too). */
    public synchronized List<Map<String, String>> calls(String path) {
        List<Map<String, String>> list = calls.get(path);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** The delete-account requests accepted, with the account's UserName added. */
    public synchronized List<Map<String, String>> deleteRequests() {
        return new ArrayList<>(deleteRequests);
    }

    // ---- the calls

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status;
        JsonObject reply = new JsonObject();
        try {
            reply.add("r", answer(path, parseForm(new String(body, StandardCharsets.UTF_8))));
            status = 200;
        } catch (Refused e) {
            reply.addProperty("message", e.getMessage());
            status = e.status;
        } catch (RuntimeException e) {
            reply.addProperty("message", "Lỗi máy chủ: " + e);
            status = 500;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonElement answer(String path, Map<String, String> f) {
        String[] signed = SIGNED.get(path);
        if (signed == null) throw new Refused(404, "Không tìm thấy " + path);
        calls.computeIfAbsent(path, k -> new ArrayList<>()).add(f);
        if (refusals.containsKey(path)) throw new Refused(refusals.get(path));
        if (!APP_KEY.equals(f.get("AppKey"))) throw new Refused("AppKey không hợp lệ");
        StringBuilder data = new StringBuilder();
        for (String name : signed) data.append(value(f, name));
        data.append(value(f, "Time"));
        if (!hmac(data.toString()).equals(f.get("Sign"))) throw new Refused("Chữ ký không hợp lệ");

        switch (path) {
            case CONFIG:
                return config;
            case LOGIN: {
                Account a = accounts.get(value(f, "UserName"));
                if (a == null || a.passwordMd5 == null || !a.passwordMd5.equals(value(f, "Password"))) {
                    throw new Refused("Tài khoản hoặc mật khẩu không đúng");
                }
                return a.json(token(a));
            }
            case LOGIN_DEVICE: {
                String deviceID = required(f, "DeviceID");
                Account a = find("deviceID", deviceID);
                if (a == null) {
                    a = newAccount(null);
                    a.userName = "dv." + a.userId;
                    a.displayName = a.userName;
                    accounts.put(a.userName, a);
                    a.deviceID = deviceID;
                }
                return a.json(token(a));
            }
            case LOGIN_FACEBOOK:
            case LOGIN_GOOGLE: {
                boolean fb = path.equals(LOGIN_FACEBOOK);
                String id = required(f, fb ? "FacebookID" : "GoogleID");
                required(f, fb ? "FBAccessToken" : "GoogleTokenID");
                Account a = find(fb ? "fbId" : "googleId", id);
                if (a == null) {
                    a = newAccount((fb ? "fb." : "gg.") + id);
                    a.isSyn = 1;
                    if (fb) a.fbId = id;
                    else a.googleId = id;
                }
                return a.json(token(a));
            }
            case REGISTER: {
                String userName = required(f, "UserName");
                required(f, "Password");
                if (accounts.containsKey(userName)) throw new Refused("Tài khoản đã tồn tại");
                Account a = newAccount(userName);
                a.passwordMd5 = value(f, "Password");
                a.email = value(f, "Email");
                a.primaryMobile = value(f, "PrimaryMobile");
                a.displayName = value(f, "DisplayName").isEmpty() ? userName : value(f, "DisplayName");
                a.birthDay = value(f, "DOB");
                a.address = value(f, "Address");
                a.gender = value(f, "Gender");
                a.isSyn = 1;
                return a.json(token(a));
            }
            case USER_INFO:
                return tokenAccount(f).json(null);
            case LOGOUT:
                tokens.remove(value(f, "AccessToken"));
                return new JsonPrimitive(true);
            case LOST_PASSWORD: {
                String account = required(f, "Account");
                if (accounts.get(account) == null && find("email", account) == null) {
                    throw new Refused("Tài khoản không tồn tại");
                }
                return new JsonPrimitive(true);
            }
            case SYNC_USER: {
                Account a = quickAccount(f);
                String userName = required(f, "UserName");
                required(f, "Password");
                if (accounts.containsKey(userName)) throw new Refused("Tài khoản đã tồn tại");
                accounts.remove(a.userName);
                a.userName = userName;
                accounts.put(userName, a);
                a.passwordMd5 = value(f, "Password");
                a.email = value(f, "Email");
                a.primaryMobile = value(f, "PrimaryMobile");
                a.isSyn = 1;
                return a.json(token(a));
            }
            case SYNC_FACEBOOK:
            case SYNC_GOOGLE: {
                boolean fb = path.equals(SYNC_FACEBOOK);
                String id = required(f, fb ? "FacebookID" : "GoogleID");
                required(f, fb ? "FBAccessToken" : "GoogleTokenID");
                if (find(fb ? "fbId" : "googleId", id) != null) {
                    throw new Refused(fb ? "Tài khoản Facebook đã được liên kết" : "Tài khoản Google đã được liên kết");
                }
                Account a = quickAccount(f);
                if (fb) a.fbId = id;
                else a.googleId = id;
                a.isSyn = 1;
                return a.json(token(a));
            }
            case DELETE_REQUEST: {
                Map<String, String> request = new LinkedHashMap<>(f);
                request.put("UserName", tokenAccount(f).userName);
                deleteRequests.add(request);
                return new JsonPrimitive(true);
            }
            case PACKAGES: {
                tokenAccount(f);
                JsonArray list = new JsonArray();
                for (JsonObject p : packages.values()) list.add(p);
                return list;
            }
            case CREATE_TRANS:
            case CREATE_TRANS_STORE: {
                Account a = tokenAccount(f);
                JsonObject p = packages.get(value(f, "PackageID"));
                if (p == null) throw new Refused("Gói nạp không tồn tại");
                Trans t = new Trans();
                t.id = "T" + (nextId++);
                t.account = a;
                t.pack = p;
                t.askUseCoin = payWithCoin ? "1" : "";
                transactions.put(t.id, t);
                JsonObject json = new JsonObject();
                json.addProperty("transactionID", t.id);
                json.addProperty("packageID", p.get("packageID").getAsString());
                json.addProperty("storeProductID", p.get("productIDStore").getAsString());
                json.addProperty("askUseCoin", t.askUseCoin);
                return json;
            }
            case CHARGE_TO_GAME:
                return charge(tokenAccount(f), f);
            case IAP_TRACK: {
                JsonArray records;
                try {
                    records = JsonParser.parseString(value(f, "Data")).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new Refused("Dữ liệu không hợp lệ");
                }
                // a record of a paid transaction not yet charged is charged now
                for (JsonElement element : records) {
                    JsonObject r = element.getAsJsonObject();
                    Trans t = transactions.get(string(r, "TransactionID"));
                    if (t != null && !t.charged && receiptValid(t, string(r, "OrderIDIAP"),
                            string(r, "DataReceipt"), string(r, "SignatureIAP"))) {
                        t.charged = true;
                    }
                }
                return config;
            }
            case ADS: {
                List<String> skipped = new ArrayList<>();
                try {
                    for (JsonElement id : JsonParser.parseString(value(f, "SkipAds")).getAsJsonArray()) {
                        skipped.add(id.getAsString());
                    }
                } catch (RuntimeException ignored) {
                    // no skipped ads
                }
                JsonArray result = new JsonArray();
                JsonArray zone = ads.get(value(f, "ZoneID"));
                if (zone != null) {
                    for (JsonElement ad : zone) {
                        if (!skipped.contains(string(ad.getAsJsonObject(), "idAds"))) result.add(ad);
                    }
                }
                return result;
            }
            default:
                throw new Refused(404, "Không tìm thấy " + path);
        }
    }

    /** Credits the transaction: paid with coin when the server asked for it, else by a valid store receipt. */
    private JsonElement charge(Account a, Map<String, String> f) {
        Trans t = transactions.get(value(f, "TransactionID"));
        if (t == null || t.account != a) throw new Refused("Giao dịch không tồn tại");
        if (t.charged) throw new Refused("Giao dịch đã được xử lý");
        if ("1".equals(value(f, "UseCoin"))) {
            if (t.askUseCoin.isEmpty()) throw new Refused("Giao dịch không được thanh toán bằng xu");
        } else if (!receiptValid(t, value(f, "OrderIDIAP"), value(f, "DataReceipt"), value(f, "SignatureIAP"))) {
            throw new Refused("Hóa đơn thanh toán không hợp lệ");
        }
        t.charged = true;
        JsonObject json = new JsonObject();
        json.addProperty("orderID", value(f, "OrderID"));
        json.addProperty("packageID", t.pack.get("packageID").getAsString());
        json.addProperty("productID", t.pack.get("productIDStore").getAsString());
        json.addProperty("other", value(f, "Other"));
        json.addProperty("roleID", value(f, "RoleID"));
        json.addProperty("roleName", value(f, "RoleName"));
        json.addProperty("amount", t.pack.get("valueVND").getAsFloat());
        return json;
    }

    /**
     * A store receipt is the purchase's JSON: it must be for the transaction's product, carry the
     * order id sent, be purchased, and be signed by the Play public key the configs hold; with no key
     * it can't be checked, so it is refused.
     */
    private boolean receiptValid(Trans t, String orderIDIAP, String receipt, String signature) {
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(receipt).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        if (!t.pack.get("productIDStore").getAsString().equals(string(purchase, "productId"))) return false;
        if (!orderIDIAP.equals(string(purchase, "orderId"))) return false;
        if (purchase.has("purchaseState") && purchase.get("purchaseState").getAsInt() != 0) return false;
        String key = string(config.getAsJsonObject("extraValue"), "IAP_Android_PublicKey");
        if (key.isEmpty()) return false;
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(receipt.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private Account tokenAccount(Map<String, String> f) {
        Account a = tokens.get(value(f, "AccessToken"));
        if (a == null) throw new Refused("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        return a;
    }

    /** The device's quick-play account, still unlinked. */
    private Account quickAccount(Map<String, String> f) {
        Account a = find("deviceID", required(f, "DeviceID"));
        if (a == null) throw new Refused("Thiết bị chưa có tài khoản chơi nhanh");
        if (a.isSyn != 0) throw new Refused("Tài khoản đã được liên kết");
        return a;
    }

    private Account newAccount(String userName) {
        Account a = new Account();
        a.userId = String.valueOf(100000 + nextId++);
        a.userName = userName;
        a.displayName = userName;
        if (userName != null) accounts.put(userName, a);
        return a;
    }

    private Account find(String field, String value) {
        for (Account a : accounts.values()) {
            String v = field.equals("deviceID") ? a.deviceID : field.equals("fbId") ? a.fbId
                    : field.equals("googleId") ? a.googleId : a.email;
            if (value.equals(v)) return a;
        }
        return null;
    }

    private String token(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    private static String value(Map<String, String> f, String name) {
        String v = f.get(name);
        return v == null ? "" : v;
    }

    private static String required(Map<String, String> f, String name) {
        String v = value(f, name);
        if (v.isEmpty()) throw new Refused("Thiếu " + name);
        return v;
    }

    private static String string(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** A form body; a repeated key keeps its last value. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String plain) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static final class Account {
        String userId, userName, passwordMd5, email, displayName, primaryMobile, address, gender, birthDay;
        String deviceID, fbId, googleId;
        int isSyn;

        JsonObject json(String accessToken) {
            JsonObject o = new JsonObject();
            if (accessToken != null) o.addProperty("accessToken", accessToken);
            o.addProperty("userId", userId);
            o.addProperty("userName", userName);
            o.addProperty("displayName", displayName);
            o.addProperty("address", address);
            o.addProperty("avata", "");
            o.addProperty("birthDay", birthDay);
            o.addProperty("fbId", fbId);
            o.addProperty("gender", gender);
            o.addProperty("primaryMobile", primaryMobile);
            o.addProperty("isSyn", isSyn);
            return o;
        }
    }

    private static final class Trans {
        String id, askUseCoin;
        Account account;
        JsonObject pack;
        boolean charged;
    }

    private static final class Refused extends RuntimeException {
        final int status;

        Refused(String message) {
            this(400, message);
        }

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Serves on the port given (8089 by default) with a demo account and package, until stopped. */
    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer();
        server.addAccount("demo01", "123456", "demo01@example.com");
        server.addPackage("pack1", "com.gg016.thuongco.pack1", 20000);
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Account server stand-in at " + server.url() + " (account demo01 / 123456)");
    }
}
