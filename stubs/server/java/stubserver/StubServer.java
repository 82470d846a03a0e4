/*
 * Stand-in for the vendor's servers that MiniCAD talks to. It is NOT the real service: those servers
 * cannot be had, so this small plain-JDK HTTP server (com.sun.net.httpserver) does their work for the
 * endpoints the app calls, on this machine, with its state kept in memory and under a data folder.
 *
 * The app sends every request here when the system property minicad.server points at this server:
 * path and query stay as the code wrote them and the header X-Original-Host names the host the code
 * named. Requests are told apart by path (no two hosts the app calls share a path).
 *
 *  - accounts (this file): check account, verification codes (no SMS can be sent: each code is
 *    printed on the console and appended to <dataDir>/codes.log), register, login by phone (MD5
 *    password) or e-mail, logout, change name/password, reset password, cancel account; the accounts
 *    listed in the data file (made elsewhere, such as the e-mail one) are held too. Each login
 *    gets its own token; calls that need one answer 401 {"code","error"} for a missing or unknown one.
 *  - personal and team cloud, share links, link entries, co-editing entries, downloads: CloudDisk.
 *  - gallery, drawing market, VIP plans, orders and their payment requests: Catalogue, from
 *    catalogue.json. Orders stay unpaid: nothing here takes a payment or grants VIP or a purchase.
 *  - support messages, ads, statistics, free-use counts (this file): stored, and answered from what
 *    was stored. PDF-to-CAD jobs are kept, and their result says the stand-in cannot convert them.
 *
 * State (accounts, tokens, metadata, shares, favourites, orders, messages, statistics) is kept in
 * <dataDir>/state.json, so a restart keeps it; cloud files are kept under <dataDir>/cloud. The data
 * file is <dataDir>/catalogue.json when one is put there, else stubs/server/catalogue.json.
 * Run alone: java stubserver.StubServer [port] [dataDir].
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** A request handler; the result is a Reply, a String (plain text) or a value sent as JSON. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error answer: HTTP status and the {"code","error"} body the app's callbacks read. */
    static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String error) {
            super(error);
            this.status = status;
            this.code = code;
        }
    }

    /** A raw answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String disposition;

        Reply(int status, String type, byte[] body, String disposition) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.disposition = disposition;
        }
    }

    /** One uploaded file part. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** A request: path, query and form fields together, uploaded files, and the address to link back to. */
    static final class Req {
        final String method;
        final String path;
        final String base;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(String method, String path, String base) {
            this.method = method;
            this.path = path;
            this.base = base;
        }

        String p(String name) {
            return fields.get(name);
        }

        String p(String name, String def) {
            String v = fields.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        String need(String name) {
            String v = fields.get(name);
            if (v == null || v.isEmpty()) throw new Fail(400, 2, "参数不全");
            return v;
        }

        long num(String name, long def) {
            try {
                return Long.parseLong(fields.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    final File dataDir;
    final Map<String, Object> state;
    final Map<String, Object> catalogue;
    final CloudDisk cloud;
    final Catalogue market;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = args.length > 1 ? new File(args[1]) : new File(System.getProperty("java.io.tmpdir"), "minicad-stubserver");
        StubServer s = start(port, dir);
        System.out.println("MiniCAD server stand-in at http://127.0.0.1:" + s.port() + "  (data: " + dir.getAbsolutePath() + ")");
        System.out.println("point the app at it with -Dminicad.server=http://127.0.0.1:" + s.port());
    }

    @SuppressWarnings("unchecked")
    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) throw new IOException("cannot make " + dataDir);
        File saved = new File(dataDir, "state.json");
        state = saved.isFile() ? (Map<String, Object>) Json.parse(read(saved)) : new LinkedHashMap<>();
        catalogue = (Map<String, Object>) Json.parse(read(findCatalogue()));
        // accounts made elsewhere (the data file's "accounts") are held as well
        for (Object o : l(catalogue.get("accounts"))) if (accountById(n(m(o), "id")) == null) list("accounts").add(o);
        cloud = new CloudDisk(this);
        market = new Catalogue(this);

        route("/mobile/mobilelogin", this::login);
        route("/mobile/Mobilenewlogin", this::emailLogin);
        route("/mobile/Mobilenewlogout", this::logout);
        route("/minicad/api/auth/sendVerifyCode", this::sendCode);
        route("/minicad/api/auth/VerifyCode", this::verifyCode);
        route("/minicad/api/auth/newregister", this::register);
        route("/minicad/api/auth/newreset", this::reset);
        route("/mobile/mobileNewUpdate", this::modifyName);
        route("/mobile/newmodifypassword", this::modifyPassword);
        route("/mobile/cancell_account", this::cancelAccount);
        route("/ios/isaccount", this::isAccount);
        route("/json/mobile/privacy_a.json", r -> catalogue.get("privacy"));
        route("/meeting/androidinit", r -> obj("me_tt", m(catalogue.get("settings")).get("me_tt")));
        route("/mobilecustom/message.xml", this::customMessage);
        route("/mobile/customer", r -> s(m(catalogue.get("settings")), "customerQQ"));
        route("/mobile/toMessage", r -> record("messages", r, "msgid", "code"));
        route("/mobile/showad", r -> ad("show", r));
        route("/mobile/openad", r -> ad("open", r));
        route("/mobile/showadtj", r -> adStat("show", r));
        route("/mobile/openadtj", r -> adStat("open", r));
        route("/stat/dwg_action.php", r -> record("stats", r, "action_info", "username", "version", "mac",
                "clientfrom", "duration", "isvip", "userid"));
        route("/ios/service_use", this::serviceUse);
        route("/upload_pdf2dxf.php", this::pdfJob);
        prefix("/pdf2dxf/", this::pdfJobResult);
        cloud.routes();
        market.routes();
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    void prefix(String path, Handler h) {
        prefixes.put(path, h);
    }

    /** catalogue.json: in the data folder when one is put there, else the one that ships in stubs/server. */
    private File findCatalogue() throws IOException {
        File f = new File(dataDir, "catalogue.json");
        if (f.isFile()) return f;
        f = new File("stubs/server/catalogue.json");
        if (f.isFile()) return f;
        try {
            File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile()) {
                f = new File(d, "stubs/server/catalogue.json");
                if (f.isFile()) return f;
            }
        } catch (Exception ignored) {
            // fall through
        }
        throw new IOException("catalogue.json not found (stubs/server/catalogue.json)");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            Handler h = routes.get(r.path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (r.path.startsWith(e.getKey())) {
                        h = e.getValue();
                        break;
                    }
                }
            }
            if (h == null) throw new Fail(404, 404, "没有这个接口：" + r.path);
            Object out;
            synchronized (this) {
                out = h.handle(r);
                save();
            }
            if (out instanceof Reply) reply = (Reply) out;
            else if (out instanceof String) reply = new Reply(200, "text/plain; charset=utf-8", utf8((String) out), null);
            else reply = json(200, out == null ? obj() : out);
        } catch (Fail f) {
            reply = json(f.status, obj("code", f.code, "error", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, obj("code", 500, "error", "服务器错误"));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.disposition != null) ex.getResponseHeaders().set("Content-Disposition", reply.disposition);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", utf8(Json.write(value)), null);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), "http://" + host);
        decodeForm(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type.startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            if (b < 0) throw new Fail(400, 2, "参数不全");
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            multipart(body, boundary, r);
        }
        return r;
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: text parts become fields, parts with a filename become files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = utf8("--" + boundary);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, utf8("\r\n\r\n"), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, utf8("\r\n--" + boundary), headEnd + 4);
            if (next < 0) break;
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = null;
            String filename = null;
            for (String line : head.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                name = param(line, "name");
                filename = param(line, "filename");
            }
            if (name != null) {
                if (filename != null) r.files.put(name, new Part(filename, data));
                else r.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String param(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v.replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- state helpers

    void save() throws IOException {
        File tmp = new File(dataDir, "state.json.tmp");
        Files.write(tmp.toPath(), utf8(Json.write(state)));
        Files.move(tmp.toPath(), new File(dataDir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> m(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> l(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    static String s(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? "" : v.toString();
    }

    static long n(Map<String, Object> map, String key) {
        Object v = map.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A top-level list of the state, made on first use. */
    List<Object> list(String name) {
        Object v = state.get(name);
        if (v == null) state.put(name, v = new ArrayList<>());
        return l(v);
    }

    /** A top-level map of the state, made on first use. */
    Map<String, Object> map(String name) {
        Object v = state.get(name);
        if (v == null) state.put(name, v = new LinkedHashMap<>());
        return m(v);
    }

    long nextId() {
        long id = Math.max(n(state, "seq"), 10000) + 1;
        state.put("seq", id);
        return id;
    }

    static String randomKey(int length) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(utf8(s))) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return Instant.now().toString();
    }

    // ---------------------------------------------------------------- accounts

    Map<String, Object> accountById(long id) {
        for (Object o : list("accounts")) if (n(m(o), "id") == id) return m(o);
        return null;
    }

    /** By phone number, or by e-mail address (any case). */
    Map<String, Object> accountByName(String account) {
        if (account == null || account.isEmpty()) return null;
        for (Object o : list("accounts")) {
            Map<String, Object> a = m(o);
            if (account.equals(s(a, "mobile")) || account.equalsIgnoreCase(s(a, "mail"))) return a;
        }
        return null;
    }

    /** The account of the token the request carries (field token or usertoken), or 401. */
    Map<String, Object> user(Req r) {
        Map<String, Object> a = userOrNull(r);
        if (a == null) throw new Fail(401, 401, "登录已失效，请重新登录");
        return a;
    }

    /** As user(), but a request without a token is anonymous (null); a wrong token is still refused. */
    Map<String, Object> userOrNull(Req r) {
        String token = r.p("token");
        if (token == null || token.isEmpty()) token = r.p("usertoken");
        if (token == null || token.isEmpty()) return null;
        Object id = map("tokens").get(token);
        Map<String, Object> a = id == null ? null : accountById(((Number) id).longValue());
        if (a == null) throw new Fail(401, 401, "登录已失效，请重新登录");
        return a;
    }

    private String newToken(Map<String, Object> a) {
        String token = randomKey(32);
        map("tokens").put(token, n(a, "id"));
        return token;
    }

    private void dropTokens(long id) {
        map("tokens").values().removeIf(v -> ((Number) v).longValue() == id);
    }

    /** The User the app reads: no password, VIP only as stored (nothing here ever grants it). */
    Map<String, Object> userJson(Map<String, Object> a, String token) {
        Map<String, Object> c = cloud.usage(a);
        return obj("id", n(a, "id"), "name", s(a, "name"), "mobile", s(a, "mobile"), "mail", s(a, "mail"),
                "token", token, "avatar", s(a, "avatar"), "qycloud", Boolean.TRUE.equals(a.get("qycloud")),
                "cadseeVip", false, "beforeVip", false, "cadseeEndTime", null,
                "cloud", obj("usage", (int) Math.min(Integer.MAX_VALUE, n(c, "usage")),
                        "total", (int) Math.min(Integer.MAX_VALUE, n(c, "total"))));
    }

    private String tokenOf(Req r) {
        String t = r.p("token");
        return t == null || t.isEmpty() ? r.p("usertoken") : t;
    }

    private Object login(Req r) {
        Map<String, Object> a = accountByName(r.need("mobile"));
        if (a == null || s(a, "mobile").isEmpty()) throw new Fail(400, 3, "用户不存在");
        if (!s(a, "password").equalsIgnoreCase(r.need("password"))) throw new Fail(400, 4, "账号或密码错误");
        return userJson(a, newToken(a));
    }

    private Object emailLogin(Req r) {
        Map<String, Object> a = accountByName(r.need("email"));
        if (a == null) throw new Fail(400, 3, "用户不存在");
        if (!s(a, "password").equalsIgnoreCase(md5(r.need("password")))) throw new Fail(400, 4, "账号或密码错误");
        return userJson(a, newToken(a));
    }

    private Object logout(Req r) {
        dropTokens(r.num("userid", -1));
        return obj("code", 1);
    }

    private Object sendCode(Req r) throws IOException {
        String mobile = r.need("mobile");
        String type = r.p("type", "register");
        if (!mobile.matches("1\\d{10}")) throw new Fail(400, 2, "请输入正确的手机号");
        boolean exists = accountByName(mobile) != null;
        if ("register".equals(type) && exists) throw new Fail(400, 3, "该手机号已注册");
        if (!"register".equals(type) && !exists) throw new Fail(400, 3, "该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        map("codes").put(mobile, obj("code", code, "type", type, "time", System.currentTimeMillis()));
        String line = now() + " " + mobile + " " + type + " " + code;
        System.out.println("[stubserver] verification code for " + mobile + " (" + type + "): " + code);
        try (Writer w = new FileWriter(new File(dataDir, "codes.log"), StandardCharsets.UTF_8, true)) {
            w.write(line + "\n");
        }
        return null;
    }

    /** Checks the code last sent to the phone (and, when given, for which purpose); 400 when it does not match. */
    private void checkCode(String mobile, String code, String type) {
        Object o = map("codes").get(mobile);
        Map<String, Object> c = o == null ? null : m(o);
        if (c == null || !s(c, "code").equals(code) || System.currentTimeMillis() - n(c, "time") > CODE_LIFE
                || (type != null && !type.equals(s(c, "type")))) {
            throw new Fail(400, 5, "验证码错误或已过期");
        }
    }

    private Object verifyCode(Req r) {
        checkCode(r.need("mobile"), r.need("code"), null);
        return null;
    }

    private Object register(Req r) {
        String mobile = r.need("mobile");
        checkCode(mobile, r.need("code"), "register");
        if (accountByName(mobile) != null) throw new Fail(400, 3, "该手机号已注册");
        Map<String, Object> a = obj("id", nextId(), "mobile", mobile, "mail", "", "password", r.need("password").toLowerCase(),
                "name", mobile, "avatar", "", "qycloud", false, "team", "", "created", now());
        list("accounts").add(a);
        map("codes").remove(mobile);
        return userJson(a, newToken(a));
    }

    private Object reset(Req r) {
        String mobile = r.need("mobile");
        checkCode(mobile, r.need("code"), "reset");
        Map<String, Object> a = accountByName(mobile);
        if (a == null) throw new Fail(400, 3, "该手机号未注册");
        a.put("password", r.need("password").toLowerCase());
        map("codes").remove(mobile);
        dropTokens(n(a, "id"));
        return null;
    }

    private Object modifyName(Req r) {
        Map<String, Object> a = user(r);
        a.put("name", r.need("name"));
        return userJson(a, tokenOf(r));
    }

    private Object modifyPassword(Req r) {
        Map<String, Object> a = user(r);
        if (!s(a, "password").equalsIgnoreCase(r.need("password"))) throw new Fail(400, 4, "原密码不正确");
        a.put("password", r.need("newPassword").toLowerCase());
        return null;
    }

    private Object cancelAccount(Req r) throws IOException {
        String account = r.p("account");
        String password = r.p("password");
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) throw new Fail(400, 2, "参数不全");
        Map<String, Object> a = accountByName(account);
        if (a == null) throw new Fail(400, 3, "账号不存在");
        if (!s(a, "password").equalsIgnoreCase(password)) throw new Fail(400, 4, "密码不正确");
        long id = n(a, "id");
        list("accounts").remove(a);
        dropTokens(id);
        cloud.dropAccount(id);
        market.dropAccount(id);
        return obj("code", "1");
    }

    private Object isAccount(Req r) {
        String account = r.p("account");
        if (account == null || account.isEmpty()) return obj("code", "2");
        return obj("code", accountByName(account) != null ? "1" : "3");
    }

    // ---------------------------------------------------------------- support, ads, statistics

    private Object customMessage(Req r) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
        for (Object line : l(catalogue.get("customMessage"))) {
            xml.append("  <line>");
            for (Object word : l(line)) xml.append("<word>").append(xmlText(word.toString())).append("</word>");
            xml.append("</line>\n");
        }
        xml.append("</root>\n");
        return new Reply(200, "application/xml; charset=utf-8", utf8(xml.toString()), null);
    }

    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Stores the named fields of the request under the given list; answers with how many are stored. */
    private Object record(String name, Req r, String... keys) {
        Map<String, Object> e = obj("time", now());
        for (String k : keys) e.put(k, r.p(k));
        List<Object> list = list(name);
        list.add(e);
        return obj("code", 1, "count", list.size());
    }

    /** The ad as the data file has it; an image address there that starts with "/" is one of this server's. */
    private Object ad(String which, Req r) {
        Object ad = m(catalogue.get("ads")).get(which);
        if (ad == null) return obj("is_on", 0);
        Map<String, Object> out = new LinkedHashMap<>(m(ad));
        if (s(out, "ad_url").startsWith("/")) out.put("ad_url", r.base + s(out, "ad_url"));
        return out;
    }

    /** Records a show or a click of an ad and answers the counts stored for that ad. */
    private Object adStat(String which, Req r) {
        long adId = r.num("ad_id", 0);
        List<Object> stats = list("adStats");
        stats.add(obj("time", now(), "ad", which, "account", r.p("account"), "ad_id", adId, "kind", r.p("kind")));
        int shows = 0;
        int clicks = 0;
        for (Object o : stats) {
            Map<String, Object> e = m(o);
            if (!which.equals(s(e, "ad")) || n(e, "ad_id") != adId) continue;
            if ("click".equals(s(e, "kind"))) clicks++;
            else shows++;
        }
        return obj("code", 1, "ad_id", adId, "show", shows, "click", clicks);
    }

    /** Counts one use of a service by the user; times is what is left of the free uses in the data file. */
    private Object serviceUse(Req r) {
        Map<String, Object> a = user(r);
        String service = r.p("service", "");
        String key = n(a, "id") + "|" + service;
        Map<String, Object> uses = map("serviceUse");
        long used = n(uses, key) + 1;
        uses.put(key, used);
        long free = n(catalogue, "freeTimes");
        return obj("service", service, "times", Math.max(0, free - used));
    }

    /** PDF to CAD: the PDF is kept as a job; the job's result says the stand-in cannot convert it. */
    private Object pdfJob(Req r) throws IOException {
        Part part = r.files.get("file");
        if (part == null) throw new Fail(400, 2, "参数不全");
        String job = randomKey(16);
        File dir = new File(dataDir, "pdf");
        dir.mkdirs();
        Files.write(new File(dir, job + ".pdf").toPath(), part.data);
        return job;
    }

    private Object pdfJobResult(Req r) {
        String name = r.path.substring(9);
        String job = name.replaceFirst("\\.(txt|dwg)$", "");
        if (!new File(new File(dataDir, "pdf"), job + ".pdf").isFile() || job.contains("/")) throw new Fail(404, 3, "转换任务不存在");
        if (name.endsWith(".txt")) return "服务器替身不能把PDF转换为CAD图纸";
        throw new Fail(404, 3, "没有转换结果");
    }

    /** Removes every entry of a list for which the test holds. */
    static void removeIf(List<Object> list, java.util.function.Predicate<Map<String, Object>> test) {
        for (Iterator<Object> it = list.iterator(); it.hasNext(); ) {
            if (test.test(m(it.next()))) it.remove();
        }
    }
}
