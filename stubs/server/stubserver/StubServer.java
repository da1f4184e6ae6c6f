// Stands in for the SDK's backend (the HTTPS Api and files, the plain-HTTP heartbeat): the replacement server for the tests and the example, in memory on 127.0.0.1.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** The Init answer; tests may change it. reset() restores the template. */
    public JsonObject init;
    /** LoginDao IDCardKey sent at every login (0 = real name required). */
    public int idCardKey = 1;
    /** Heartbeat ticks a visitor or minor may make before code 1. */
    public int heartbeatLimit = Integer.MAX_VALUE;

    private final String secretToken;
    private final String appKey;
    private final HttpsServer https;
    private final HttpServer proxy;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private int nextUser = 10001;
    private int nextOrder = 1;
    private int nextClaim = 1;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> usedCodes = new HashMap<>();
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final List<Claim> claims = new ArrayList<>();
    private final Map<String, String> kicks = new HashMap<>();
    private final Set<String> offline = new LinkedHashSet<>();
    private final Map<String, Integer> ticks = new HashMap<>();
    private final Map<String, String[]> failures = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Map<String, String>> last = new HashMap<>();
    private String lastOrderId;

    private static final String[][] PRODUCTS = {
            {"gold60", "60金币", "600"}, {"gold300", "300金币", "3000"}, {"gold980", "980金币", "9800"}};

    static class User {
        String code, name, password, mobile, guestUdid, fuseUid, secret, loginToken;
        String realName, card, lastGame, lastTime;
        int oneKey = 1, adult = -1;
        long onlineMillis, lastOnline;
        final Set<String> udids = new LinkedHashSet<>();
        final Map<String, String> servers = new LinkedHashMap<>();
        final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    }

    static class Order {
        String id, user, billNo, goods, subject, serverId, serverName, roleId, roleName, time;
        int fen;
        boolean paid;
    }

    static class Gift {
        String id, name, description;
        final List<String> cards = new ArrayList<>();
        final Set<String> used = new LinkedHashSet<>();
    }

    static class Claim {
        int id;
        String user, gift, card, serverId, roleId, time;
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public StubServer(String secretToken, String appKey) {
        this.secretToken = secretToken;
        this.appKey = appKey;
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        https.createContext("/Api/", this::api);
        https.createContext("/files/", this::file);
        https.createContext("/pay/", this::payPage);
        proxy.createContext("/", this::heartbeat);
        reset();
    }

    public StubServer start() {
        executor = Executors.newCachedThreadPool();
        https.setExecutor(executor);
        proxy.setExecutor(executor);
        https.start();
        proxy.start();
        return this;
    }

    public void stop() {
        https.stop(0);
        proxy.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public String domain() {
        return "127.0.0.1:" + https.getAddress().getPort();
    }

    public int proxyPort() {
        return proxy.getAddress().getPort();
    }

    public String url(String path) {
        return "https://" + domain() + "/" + path;
    }

    // ---------------------------------------------------------------- test hooks

    public synchronized String code(String mobile, int type) {
        return codes.get(mobile + "#" + type);
    }

    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** An account as if registered by the SDK (password hashed as it sends it), mobile bound unless null; returns its UserCode. */
    public synchronized String addAccount(String name, String password, String mobile) {
        User u = newUser(name);
        u.password = md5(password + secretToken + password);
        u.mobile = mobile;
        return u.code;
    }

    /** Binds the user's phone, or with mobile null an account (OneKey 1), as the bind screens would. */
    public synchronized void bind(String userCode, String mobile) {
        User u = users.get(userCode);
        if (mobile == null) {
            u.oneKey = 1;
        } else {
            u.mobile = mobile;
        }
    }

    /** The user's UserName and the LoginToken of its latest login. */
    public synchronized String[] account(String userCode) {
        User u = users.get(userCode);
        return new String[]{u.name, u.loginToken};
    }

    /** The next request whose envelope Uid is userCode answers Code 3 with msg. */
    public synchronized void kick(String userCode, String msg) {
        kicks.put(userCode, msg);
    }

    /** The next Ajax/onlineReport of userCode answers Offline 1. */
    public synchronized void offline(String userCode) {
        offline.add(userCode);
    }

    /** The next call to path (e.g. "Basic/Init") answers {"Code":code,"Msg":msg}. */
    public synchronized void failNext(String path, int code, String msg) {
        failures.put(path, new String[]{String.valueOf(code), msg});
    }

    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized Map<String, String> last(String path) {
        Map<String, String> p = last.get(path);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    public synchronized void reset() {
        users.clear();
        orders.clear();
        codes.clear();
        usedCodes.clear();
        claims.clear();
        kicks.clear();
        offline.clear();
        ticks.clear();
        failures.clear();
        calls.clear();
        last.clear();
        lastOrderId = null;
        idCardKey = 1;
        heartbeatLimit = Integer.MAX_VALUE;
        gifts.clear();
        for (int i = 1; i <= 13; i++) {
            Gift g = new Gift();
            g.id = String.valueOf(100 + i);
            g.name = "游戏礼包" + i;
            // the last gift has one code and no description, so its detail has no summary
            g.description = i == 13 ? "" : "金币x" + (i * 100) + "，经验药水x" + i;
            for (int j = 1; j <= (i == 13 ? 1 : 3); j++) {
                g.cards.add("LB" + g.id + "-000" + j);
            }
            gifts.put(g.id, g);
        }
        init = new JsonObject();
        init.addProperty("Login", "true");
        init.addProperty("SimulatorMsg", "请不要在模拟器上运行游戏");
        init.addProperty("realRestriction", 0);
        init.addProperty("onlineTime", 0);
        init.addProperty("Gift", 0);
        JsonObject update = new JsonObject();
        update.addProperty("Update", "0");
        update.addProperty("Path", url("files/update.apk"));
        update.addProperty("Content", "1. 修复已知问题\n2. 优化游戏体验");
        update.addProperty("Ver", "1.0.1");
        init.add("Update", update);
        JsonObject notice = new JsonObject();
        notice.addProperty("Notice", 1);
        notice.addProperty("Content", "<p>欢迎来到游戏，祝您游戏愉快！</p>");
        init.add("Notice", notice);
        init.addProperty("QQ", "800012345");
        init.addProperty("Phone", "400-800-1234");
        init.addProperty("QQGroup", "123456789");
        init.addProperty("NewQQ", "mqqwpa://im/chat?chat_type=wpa&uin=800054321&version=1");
        init.addProperty("Agreement", "用户协议：请遵守游戏规则，文明游戏。");
        init.addProperty("Privacy", "隐私政策：我们只收集提供服务所需的信息。");
    }

    // ---------------------------------------------------------------- transport

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/Api/".length());
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        }
        send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String path, String body) {
        calls.add(path);
        JsonObject env = JsonParser.parseString(body).getAsJsonObject();
        if (!env.has("Data") && env.size() == 1) {
            env = env.entrySet().iterator().next().getValue().getAsJsonObject();
        }
        String uid = str(env, "Uid");
        JsonObject res = new JsonObject();
        String[] failure = failures.remove(path);
        if (failure != null) {
            res.addProperty("Code", Integer.parseInt(failure[0]));
            res.addProperty("Msg", failure[1]);
            return res;
        }
        if (uid != null && kicks.containsKey(uid)) {
            String msg = kicks.remove(uid);
            JsonObject data = new JsonObject();
            data.addProperty("Msg", msg);
            res.addProperty("Code", 3);
            res.addProperty("Msg", msg);
            res.addProperty("Data", encrypt(data.toString()));
            return res;
        }
        try {
            Map<String, String> p = decode(str(env, "Data"), uid);
            last.put(path, p);
            JsonObject data = dispatch(path, p, uid);
            res.addProperty("Code", 0);
            res.addProperty("Msg", "");
            res.addProperty("Data", encrypt(data.toString()));
        } catch (Fail f) {
            res.addProperty("Code", f.code);
            res.addProperty("Msg", f.getMessage());
        }
        return res;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Decrypts Data with the Uid user's key, else the shared key, and checks the sign. */
    private Map<String, String> decode(String data, String uid) {
        if (data == null) {
            throw new Fail(1, "参数错误");
        }
        List<String> keys = new ArrayList<>();
        User u = uid == null ? null : users.get(uid);
        if (u != null && u.secret != null) {
            keys.add(u.secret + appKey);
        }
        keys.add(secretToken + appKey);
        boolean decrypted = false;
        for (String key : keys) {
            Map<String, String> p;
            try {
                byte[] raw = Base64.getDecoder().decode(URLDecoder.decode(data, "UTF-8").replaceAll("\\s", ""));
                byte[] plain = des(Cipher.DECRYPT_MODE, raw, key);
                p = form(new String(plain, StandardCharsets.UTF_8));
            } catch (Exception e) {
                continue;
            }
            decrypted = true;
            if (signOk(p)) {
                return p;
            }
        }
        throw new Fail(1, decrypted ? "签名错误" : "解密失败");
    }

    private boolean signOk(Map<String, String> p) {
        String[] keys = p.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (!k.equals("sign")) {
                sb.append(p.get(k));
            }
        }
        return md5(sb.append(appKey).toString()).equalsIgnoreCase(p.get("sign"));
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return p;
    }

    private String encrypt(String json) {
        try {
            return Base64.getEncoder().encodeToString(
                    des(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8), secretToken + appKey));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] des(int mode, byte[] in, String key) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
                        new DESedeKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24))),
                new IvParameterSpec("01234567".getBytes(StandardCharsets.US_ASCII)));
        return c.doFinal(in);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject dispatch(String path, Map<String, String> p, String uid) {
        switch (path) {
            case "Basic/Init":
                if ("true".equals(p.get("isEmulator"))) {
                    throw new Fail(7, str(init, "SimulatorMsg"));
                }
                return init.deepCopy();
            case "Basic/CrashLog":
            case "Basic/ShareLog":
            case "Ajax/getReportLog":
                return new JsonObject();
            case "Basic/Login":
                return login(p);
            case "Basic/AccountRegister":
                return register(p);
            case "Basic/FastLogin":
                return fastLogin(p);
            case "Basic/CodeLogin":
                return codeLogin(p);
            case "Basic/FuseLogin":
                return fuseLogin(p);
            case "General/MobileCode":
                return mobileCode(p, uid);
            case "General/MobilePassword":
                return mobilePassword(p);
            case "General/AccountPassword":
                return accountPassword(p, uid);
            case "General/BindMobile":
                return bindMobile(p, uid);
            case "General/UnbindMobile":
                return unbindMobile(p, uid);
            case "General/BindUser":
                return bindUser(p, uid);
            case "General/FindAccount":
                return findAccount(p);
            case "General/RealName":
                return realName(p, uid);
            case "General/UserReal":
                return userReal(p, uid);
            case "Basic/Role":
                return role(p, uid);
            case "Ajax/onlineReport":
                return onlineReport(p, uid);
            case "Basic/GetShare":
                return share("SharePic", "files/share.png");
            case "Basic/GetPublicAccountCode":
                return share("PublicPic", "files/public.png");
            case "Pay/Order":
                return order(p, uid);
            case "Pay/CheckOrder":
                return checkOrder(p);
            case "Pay/Log":
                return payLog(p, uid);
            case "Gift/GetList":
                return giftList(p);
            case "Gift/ShowGift":
                return showGift(p);
            case "Gift/GetServerList":
                return serverList(p, uid);
            case "Gift/GetServerRole":
                return serverRole(p, uid);
            case "Gift/GetGift":
                return getGift(p, uid);
            case "Gift/GetOwnGift":
                return ownGift(p, uid);
            default:
                throw new Fail(1, "接口不存在：" + path);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private User newUser(String name) {
        User u = new User();
        u.code = String.valueOf(nextUser++);
        u.name = name == null ? "ok" + u.code : name;
        users.put(u.code, u);
        return u;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The user named by the userCode param, else by the envelope Uid. */
    private User user(Map<String, String> p, String uid) {
        String code = p.get("userCode");
        User u = users.get(code == null || code.equals("null") ? uid : code);
        if (u == null) {
            throw new Fail(1, "用户不存在");
        }
        return u;
    }

    private void checkCode(String mobile, int type, String code) {
        String key = mobile + "#" + type;
        if (code == null || !code.equals(codes.get(key))) {
            throw new Fail(1, "验证码错误");
        }
        codes.remove(key);
    }

    /** LoginDao answer with fresh tokens; remembers the device. */
    private JsonObject loginAnswer(User u, Map<String, String> p, int register) {
        u.secret = hex(16);
        u.loginToken = hex(16);
        if (p.get("udid") != null) {
            u.udids.add(p.get("udid"));
        }
        u.lastGame = p.get("gid");
        u.lastTime = now();
        JsonObject o = new JsonObject();
        o.addProperty("UserCode", u.code);
        o.addProperty("UserName", u.name);
        o.addProperty("AccountName", u.name);
        o.addProperty("LoginToken", u.loginToken);
        o.addProperty("SecretToken", u.secret);
        o.addProperty("Mobile", u.mobile == null ? 1 : 0);
        o.addProperty("MobileNum", u.mobile == null ? "" : u.mobile);
        o.addProperty("IDCard", u.card == null ? 1 : 0);
        o.addProperty("Adult", u.adult);
        o.addProperty("IDCardKey", idCardKey);
        o.addProperty("OneKey", u.oneKey);
        o.addProperty("Register", register);
        o.addProperty("LoginStatus", 0);
        return o;
    }

    private static JsonObject msg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Msg", msg);
        return o;
    }

    private JsonObject login(Map<String, String> p) {
        String name = p.get("userName");
        User u = byName(name);
        if (u == null) {
            u = byMobile(name);
        }
        if (u == null) {
            throw new Fail(1, "账号不存在");
        }
        if (u.password == null || !u.password.equals(p.get("password"))) {
            throw new Fail(1, "密码错误");
        }
        return loginAnswer(u, p, 0);
    }

    private JsonObject register(Map<String, String> p) {
        String name = p.get("userName");
        if (name == null || name.isEmpty()) {
            throw new Fail(1, "账号不能为空");
        }
        if (byName(name) != null) {
            throw new Fail(1, "该账号已被注册");
        }
        User u = newUser(name);
        u.password = p.get("password");
        return loginAnswer(u, p, 2);
    }

    private JsonObject fastLogin(Map<String, String> p) {
        String udid = p.get("udid");
        User u = null;
        for (User x : users.values()) {
            if (udid != null && udid.equals(x.guestUdid)) {
                u = x;
            }
        }
        boolean created = u == null;
        if (created) {
            u = newUser(null);
            u.guestUdid = udid;
            u.oneKey = 0;
        }
        JsonObject o = loginAnswer(u, p, created ? 5 : 0);
        o.addProperty("LoginStatus", u.mobile != null ? 1 : u.oneKey == 1 ? 2 : 0);
        return o;
    }

    private JsonObject codeLogin(Map<String, String> p) {
        String mobile = p.get("mobile");
        String code = p.get("code");
        if ("1".equals(p.get("codeType"))) {
            if (code == null || !code.equals(usedCodes.get(mobile))) {
                throw new Fail(1, "登录已失效，请重新获取验证码");
            }
        } else {
            checkCode(mobile, 5, code);
            usedCodes.put(mobile, code);
        }
        User u = byMobile(mobile);
        boolean created = u == null;
        if (created) {
            u = newUser(null);
            u.mobile = mobile;
        }
        return loginAnswer(u, p, created ? 4 : 0);
    }

    private JsonObject fuseLogin(Map<String, String> p) {
        String uid = p.get("uid");
        if (uid == null || uid.isEmpty() || uid.equals("null")) {
            throw new Fail(1, "渠道用户不存在");
        }
        User u = null;
        for (User x : users.values()) {
            if (uid.equals(x.fuseUid)) {
                u = x;
            }
        }
        boolean created = u == null;
        if (created) {
            u = newUser(null);
            u.fuseUid = uid;
        }
        return loginAnswer(u, p, created ? 6 : 0);
    }

    private JsonObject mobileCode(Map<String, String> p, String uid) {
        String mobile = p.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            throw new Fail(1, "请输入手机号");
        }
        int type = Integer.parseInt(p.get("type"));
        User owner = byMobile(mobile);
        if (type < 2 || type > 5) {
            throw new Fail(1, "验证码类型错误");
        } else if (type == 2 && owner != null) {
            throw new Fail(1, "该手机号已绑定其他账号");
        } else if (type == 3 && (owner == null || uid != null && !owner.code.equals(uid))) {
            throw new Fail(1, "该手机号未绑定此账号");
        } else if (type == 4 && owner == null) {
            throw new Fail(1, "该手机号未绑定账号");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile + "#" + type, code);
        System.out.println("[StubServer] code " + code + " for " + mobile + " type " + type);
        return msg("验证码已发送");
    }

    private JsonObject mobilePassword(Map<String, String> p) {
        String mobile = p.get("mobile");
        checkCode(mobile, 4, p.get("code"));
        User u = byMobile(mobile);
        if (u == null) {
            throw new Fail(1, "该手机号未绑定账号");
        }
        u.password = p.get("password");
        return msg("密码修改成功");
    }

    private JsonObject accountPassword(Map<String, String> p, String uid) {
        User u = user(p, uid);
        if (u.password == null || !u.password.equals(p.get("passwordOld"))) {
            throw new Fail(1, "原密码错误");
        }
        u.password = p.get("passwordNew");
        return msg("密码修改成功");
    }

    private JsonObject bindMobile(Map<String, String> p, String uid) {
        User u = user(p, uid);
        String mobile = p.get("mobile");
        if (byMobile(mobile) != null) {
            throw new Fail(1, "该手机号已绑定其他账号");
        }
        checkCode(mobile, 2, p.get("code"));
        u.mobile = mobile;
        u.password = p.get("password");
        JsonObject o = msg("绑定成功");
        o.addProperty("Mobile", 0);
        return o;
    }

    private JsonObject unbindMobile(Map<String, String> p, String uid) {
        User u = user(p, uid);
        String mobile = p.get("mobile");
        if (!mobile.equals(u.mobile)) {
            throw new Fail(1, "该手机号未绑定此账号");
        }
        checkCode(mobile, 3, p.get("code"));
        u.mobile = null;
        JsonObject o = msg("解绑成功");
        o.addProperty("Mobile", 1);
        o.addProperty("OneKey", u.oneKey);
        o.addProperty("UserName", u.name);
        return o;
    }

    private JsonObject bindUser(Map<String, String> p, String uid) {
        User u = user(p, uid);
        String name = p.get("userName");
        if (name == null || name.isEmpty()) {
            throw new Fail(1, "账号不能为空");
        }
        if (byName(name) != null) {
            throw new Fail(1, "该账号已被注册");
        }
        u.name = name;
        u.password = p.get("password");
        u.oneKey = 1;
        JsonObject o = msg("绑定成功");
        o.addProperty("OneKey", 1);
        return o;
    }

    private JsonObject findAccount(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            if (u.udids.contains(p.get("udid"))) {
                JsonObject a = new JsonObject();
                a.addProperty("UserCode", u.code);
                a.addProperty("UserName", u.name);
                a.addProperty("Mobile", u.mobile == null ? "" : u.mobile);
                a.addProperty("LastGame", u.lastGame);
                a.addProperty("LastTime", u.lastTime);
                list.add(a);
            }
        }
        JsonObject o = new JsonObject();
        o.add("Account", list);
        return o;
    }

    private JsonObject realName(Map<String, String> p, String uid) {
        User u = user(p, uid);
        String name = p.get("realName");
        String card = p.get("IDCard");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(1, "请输入真实姓名");
        }
        Calendar birth = Calendar.getInstance();
        try {
            if (card == null || !card.matches("\\d{17}[\\dXx]")) {
                throw new ParseException(card, 0);
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            birth.setTime(f.parse(card.substring(6, 14)));
        } catch (ParseException e) {
            throw new Fail(1, "身份证号码不正确");
        }
        Calendar today = Calendar.getInstance();
        if (birth.get(Calendar.YEAR) < 1900 || birth.after(today)) {
            throw new Fail(1, "身份证号码不正确");
        }
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        u.realName = name.trim();
        u.card = card;
        u.adult = age >= 18 ? 0 : 1;
        JsonObject o = msg("实名认证成功");
        o.addProperty("IDCard", 0);
        o.addProperty("Adult", u.adult);
        return o;
    }

    private JsonObject userReal(Map<String, String> p, String uid) {
        User u = user(p, uid);
        if (u.card == null) {
            throw new Fail(1, "用户未实名验证");
        }
        JsonObject o = new JsonObject();
        o.addProperty("Adult", u.adult == 0 ? "1" : "0");
        o.addProperty("Name", u.realName);
        o.addProperty("Card", u.card);
        return o;
    }

    private JsonObject role(Map<String, String> p, String uid) {
        User u = user(p, uid);
        String serverId = p.get("serverId");
        u.servers.put(serverId, p.get("serverName"));
        Map<String, String> roles = u.roles.get(serverId);
        if (roles == null) {
            roles = new LinkedHashMap<>();
            u.roles.put(serverId, roles);
        }
        roles.put(p.get("roleId"), p.get("roleName"));
        return new JsonObject();
    }

    private JsonObject onlineReport(Map<String, String> p, String uid) {
        User u = user(p, uid);
        long t = System.currentTimeMillis();
        if (u.lastOnline > 0) {
            u.onlineMillis += t - u.lastOnline;
        }
        u.lastOnline = t;
        JsonObject o = new JsonObject();
        o.addProperty("Offline", offline.remove(u.code) ? 1 : 0);
        return o;
    }

    private JsonObject share(String key, String file) {
        JsonObject o = new JsonObject();
        o.addProperty("ShareId", "1");
        o.addProperty("ShareMsg", "我正在玩这款游戏，快来一起玩吧！");
        o.addProperty(key, url(file));
        return o;
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private JsonObject order(Map<String, String> p, String uid) {
        User u = user(p, uid);
        String[] product = null;
        for (String[] x : PRODUCTS) {
            if (x[0].equals(p.get("goodsCode"))) {
                product = x;
            }
        }
        if (product == null) {
            throw new Fail(1, "商品不存在");
        }
        Order o = new Order();
        o.id = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextOrder++);
        o.user = u.code;
        o.billNo = p.get("billNo");
        o.goods = product[0];
        o.subject = product[1];
        o.fen = Integer.parseInt(product[2]);
        o.serverId = p.get("serverId");
        o.serverName = p.get("serverName");
        o.roleId = p.get("roleId");
        o.roleName = p.get("roleName");
        o.time = now();
        orders.put(o.id, o);
        lastOrderId = o.id;
        JsonObject r = new JsonObject();
        r.addProperty("Subject", o.subject);
        r.addProperty("Amount", yuan(o.fen));
        r.addProperty("OrderId", o.id);
        r.addProperty("ProductId", o.goods);
        r.addProperty("RoleId", o.roleId);
        r.addProperty("RoleName", o.roleName);
        r.addProperty("ServerId", o.serverId);
        r.addProperty("ServerName", o.serverName);
        r.addProperty("Url", url("pay/" + o.id));
        return r;
    }

    private JsonObject checkOrder(Map<String, String> p) {
        Order o = orders.get(p.get("orderId"));
        if (o == null) {
            throw new Fail(1, "订单不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("Status", o.paid ? "0" : "1");
        if (o.paid) {
            r.addProperty("BillNo", o.billNo);
            r.addProperty("New", "1".equals(p.get("isNew")) ? 1 : 0);
            r.addProperty("Amount", o.fen / 100);
            r.addProperty("JrttAmount", o.fen / 100);
        }
        return r;
    }

    private JsonObject payLog(Map<String, String> p, String uid) {
        User u = user(p, uid);
        int length = Integer.parseInt(p.get("length"));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user.equals(u.code)) {
                mine.add(0, o);
            }
        }
        JsonArray list = new JsonArray();
        for (Order o : mine.subList(0, Math.min(length, mine.size()))) {
            JsonObject r = new JsonObject();
            r.addProperty("OrderId", o.id);
            r.addProperty("Subject", o.subject);
            r.addProperty("Amount", yuan(o.fen));
            r.addProperty("Status", o.paid ? "0" : "1");
            r.addProperty("Time", o.time);
            list.add(r);
        }
        JsonObject r = new JsonObject();
        r.add("Data", list);
        return r;
    }

    private static JsonObject inner(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 0);
        o.add(key, value);
        return o;
    }

    private static int percentLeft(Gift g) {
        return (g.cards.size() - g.used.size()) * 100 / g.cards.size();
    }

    private JsonObject giftList(Map<String, String> p) {
        List<Gift> all = new ArrayList<>(gifts.values());
        int from = Math.min(Integer.parseInt(p.get("length")), all.size());
        JsonArray list = new JsonArray();
        for (Gift g : all.subList(from, Math.min(from + 10, all.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("Name", g.name);
            o.addProperty("Description", g.description);
            o.addProperty("Progress", percentLeft(g));
            o.addProperty("Stock", g.used.size() < g.cards.size() ? 0 : 1);
            o.addProperty("Code", g.id);
            list.add(o);
        }
        return inner("Gift", list);
    }

    private Gift gift(Map<String, String> p) {
        Gift g = gifts.get(p.get("giftId"));
        if (g == null) {
            throw new Fail(1, "礼包不存在");
        }
        return g;
    }

    private JsonObject showGift(Map<String, String> p) {
        Gift g = gift(p);
        JsonObject summary = new JsonObject();
        summary.addProperty("礼包内容", g.description.replace('，', ' '));
        summary.addProperty("领取条件", "创建角色即可领取");
        summary.addProperty("使用方法", "在游戏设置中输入兑换码");
        JsonObject o = new JsonObject();
        o.addProperty("Name", g.name);
        o.addProperty("LeaveCount", percentLeft(g));
        o.addProperty("LeaveTime", "2030-12-31 23:59:59");
        if (!g.description.isEmpty()) {
            o.add("GiftBagSummary", summary);
        }
        return inner("Gift", o);
    }

    private JsonObject serverList(Map<String, String> p, String uid) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : user(p, uid).servers.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("ServerId", e.getKey());
            o.addProperty("ServerName", e.getValue());
            list.add(o);
        }
        return inner("Server", list);
    }

    private JsonObject serverRole(Map<String, String> p, String uid) {
        JsonArray list = new JsonArray();
        Map<String, String> roles = user(p, uid).roles.get(p.get("serverId"));
        for (Map.Entry<String, String> e : roles == null ? Collections.<String, String>emptyMap().entrySet() : roles.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("RoleId", e.getKey());
            o.addProperty("RoleName", e.getValue());
            list.add(o);
        }
        return inner("Role", list);
    }

    private JsonObject getGift(Map<String, String> p, String uid) {
        User u = user(p, uid);
        Gift g = gift(p);
        JsonObject o = new JsonObject();
        for (Claim c : claims) {
            if (c.user.equals(u.code) && c.gift.equals(g.id)) {
                o.addProperty("Code", 1);
                o.addProperty("Card", c.card);
                o.addProperty("Msg", "您已领取过该礼包");
                return o;
            }
        }
        for (String card : g.cards) {
            if (g.used.add(card)) {
                Claim c = new Claim();
                c.id = nextClaim++;
                c.user = u.code;
                c.gift = g.id;
                c.card = card;
                c.serverId = p.get("serverId");
                c.roleId = p.get("roleId");
                c.time = now();
                claims.add(c);
                o.addProperty("Code", 0);
                o.addProperty("Card", card);
                o.addProperty("Msg", "领取成功");
                return o;
            }
        }
        o.addProperty("Code", 2);
        o.addProperty("Msg", "礼包已领完");
        return o;
    }

    private JsonObject ownGift(Map<String, String> p, String uid) {
        User u = user(p, uid);
        List<Claim> mine = new ArrayList<>();
        for (Claim c : claims) {
            if (c.user.equals(u.code)) {
                mine.add(c);
            }
        }
        if (mine.isEmpty()) {
            throw new Fail(1, "暂无礼包");
        }
        int from = Math.min(Integer.parseInt(p.get("length")), mine.size());
        JsonArray list = new JsonArray();
        for (Claim c : mine.subList(from, Math.min(from + 10, mine.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("gift", gifts.get(c.gift).name);
            o.addProperty("time", c.time);
            o.addProperty("card", c.card);
            list.add(o);
        }
        return inner("Gift", list);
    }

    // ---------------------------------------------------------------- plain HTTP and files

    private void heartbeat(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/index.php")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject o = new JsonObject();
        synchronized (this) {
            Map<String, String> p = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            calls.add("index.php");
            last.put("index.php", p);
            String user = p.get("userCode");
            int n = ticks.containsKey(user) ? ticks.get(user) + 1 : 1;
            ticks.put(user, n);
            boolean limited = "1".equals(p.get("real")) || "1".equals(p.get("adult"));
            o.addProperty("status", 0);
            if (limited && n > heartbeatLimit) {
                o.addProperty("code", 1);
                o.addProperty("msg", "您今日的游戏时间已用完，请注意休息");
            } else {
                o.addProperty("code", 0);
                o.addProperty("msg", "");
            }
        }
        send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        if (name.equals("update.apk")) {
            byte[] apk = new byte[64 * 1024];
            apk[0] = 'P';
            apk[1] = 'K';
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (name.equals("share.png") || name.equals("public.png")) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = (name.equals("share.png") ? Color.ORANGE : Color.BLUE).getRGB();
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void payPage(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/pay/".length());
        Order o;
        synchronized (this) {
            o = orders.get(id);
        }
        if (o == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<p>" + o.subject + " ¥" + yuan(o.fen) + "</p>"
                + "<p><a id=\"wx\" href=\"weixin://wap/pay?orderId=" + o.id + "\">微信支付</a></p>"
                + "<p><a id=\"ali\" href=\"alipays://platformapi/startapp?orderId=" + o.id + "\">支付宝支付</a></p>"
                + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
