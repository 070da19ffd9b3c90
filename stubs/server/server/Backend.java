// Stand-in for the app's PHP backend (which can't be had): a small HTTP server on the JDK's
// com.sun.net.httpserver. This file holds the core: start/stop, request parsing (query, form and
// multipart bodies), the route table, the JSON envelope that bean/BaseResult and bean/Head read,
// sessions, uploaded files and the payment-sign paths. Data lives in memory (Store).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.Store.Row;

public class Backend {

    /** A route answers the body of the envelope, or throws Fail for another head.scode. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The body of one answer, computed under the store lock. */
    interface Body {
        Object get() throws Exception;
    }

    /** A failure answered as head.scode with the Chinese and English messages. */
    static final class Fail extends Exception {
        final int code;
        final String en;

        Fail(int code, String msg, String en) {
            super(msg);
            this.code = code;
            this.en = en;
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String filename, type;
        final byte[] data;

        Upload(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final AtomicInteger answered = new AtomicInteger();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> asked = new CopyOnWriteArrayList<>();

    private Backend(int port) throws IOException {
        store = new Store();
        UserRoutes.register(this);
        ProfileRoutes.register(this);
        JobRoutes.register(this);
        TaskRoutes.register(this);
        DidiRoutes.register(this);
        GroupRoutes.register(this);
        MoneyRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Number of requests answered so far. */
    public int requestCount() {
        return answered.get();
    }

    /** The routes asked for so far, in order. */
    public List<String> routes() {
        return asked;
    }

    /** The last SMS code "sent" to this mobile (any zone), or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.lastCode(mobile);
        }
    }

    /** Test hook only: credits a wallet ("person"/"company" + id) without a payment. */
    public void addMoney(String idtype, String id, double amount) {
        synchronized (store) {
            Row owner = "company".equals(idtype) ? store.companies.get(id) : store.persons.get(id);
            if (owner == null) throw new IllegalArgumentException("no " + idtype + " " + id);
            store.credit(owner, amount, "测试入账", "", null);
        }
    }

    /** Test hook only: credits the active identity (last mode) of a user. */
    public void addMoney(String userId, double amount) {
        synchronized (store) {
            Row u = store.users.get(userId);
            if (u == null) throw new IllegalArgumentException("no user " + userId);
            Row owner = "company".equals(u.s("mode")) && store.companies.get(u.s("companyid")) != null
                    ? store.companies.get(u.s("companyid")) : store.persons.get(u.s("personid"));
            if (owner == null) owner = store.companies.get(u.s("companyid"));
            store.credit(owner, amount, "测试入账", "", null);
        }
    }

    public static void main(String[] a) {
        Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 8088);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + b.port() + "/");
    }

    void on(String route, Handler h) {
        routes.put(route, h);
    }

    Handler route(String route) {
        return routes.get(route);
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = parse(ex);
            if (path.endsWith("/index.php")) {
                answerJson(ex, dispatch(r));
            } else if (path.endsWith("/pay/alipay/request_sign.php")) {
                String sign;
                synchronized (store) {
                    sign = MoneyRoutes.aliSign(this, r);
                }
                answer(ex, 200, "text/plain; charset=utf-8", sign.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/pay/wxpay_open/app.php")) {
                Object out;
                synchronized (store) {
                    out = envelope(() -> MoneyRoutes.wxSign(this, r));
                }
                answerJson(ex, out);
            } else {
                Store.Blob f;
                synchronized (store) {
                    f = store.file(path.substring(1));
                }
                if (f == null) answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else answer(ex, 200, f.type, f.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(Req r) {
        asked.add(r.route);
        Handler h = routes.get(r.route);
        if (h == null) {
            return head(404, "没有这个接口: " + r.route, "No such route: " + r.route, null);
        }
        synchronized (store) {
            return envelope(() -> h.handle(r));
        }
    }

    private Map<String, Object> envelope(Body h) {
        try {
            Object body = h.get();
            return head(200, "成功", "OK", body == null ? new LinkedHashMap<>() : body);
        } catch (Fail f) {
            return head(f.code, f.getMessage(), f.en, null);
        } catch (Exception e) {
            e.printStackTrace();
            return head(113, "服务器错误", "Server error: " + e, null);
        }
    }

    static Map<String, Object> head(int code, String msg, String en, Object body) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("scode", code);
        head.put("msg", msg);
        head.put("msg_en", en);
        head.put("error", code == 200 ? "" : en);
        head.put("errorcode", code == 200 ? 0 : code);
        head.put("needupdate", "no");
        if (body instanceof Store.NeedUpdate) {
            head.put("needupdate", ((Store.NeedUpdate) body).yes ? "yes" : "no");
            body = ((Store.NeedUpdate) body).body;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("head", head);
        if (body != null) out.put("body", body);
        return out;
    }

    private void answerJson(HttpExchange ex, Object json) throws IOException {
        answer(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
        answered.incrementAndGet();
    }

    // ---------------------------------------------------------------- request parsing

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(this);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            if (type.startsWith("multipart/")) multipart(body, boundary(type), r);
            else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String route = r.params.get("r");
        r.route = route == null ? "" : route.trim();
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) return part.substring(9).replace("\"", "");
        }
        return "";
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
            String name = null, filename = null, ctype = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    ctype = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) r.files.put(name, new Upload(filename, ctype, content));
                else r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.startsWith(key + "=")) {
                String v = part.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- one request

    /** One request: its fields, files, and the session checks the routes share. */
    static final class Req {
        final Backend b;
        final Store st;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        String route = "";

        Req(Backend b) {
            this.b = b;
            this.st = b.store;
        }

        /** A field, "" when absent. */
        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !p(k).isEmpty();
        }

        String need(String k) throws Fail {
            if (!has(k)) throw new Fail(1001, "缺少参数 " + k, "Missing field " + k);
            return p(k);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k) throws Fail {
            try {
                return Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                throw new Fail(1002, "金额格式不对: " + k, "Bad amount: " + k);
            }
        }

        Upload file(String k) {
            return files.get(k);
        }

        /** The session user: userid + sessionToken must match, else scode 1009; a guest sends neither (1001). */
        Row user() throws Fail {
            if (!has("userid") && !has("sessionToken")) {
                throw new Fail(1001, "请先登录", "Please log in first");
            }
            Row u = st.users.get(p("userid"));
            if (u == null || !has("sessionToken") || !p("sessionToken").equals(u.s("sessionToken"))) {
                throw new Fail(1009, "登录已过期，请重新登录", "Session expired, please log in again");
            }
            return u;
        }

        /** A user when a token is sent, null for a guest (idtype=guest or no token). */
        Row userOrGuest() throws Fail {
            if ("guest".equals(p("idtype")) || !has("sessionToken")) return null;
            return user();
        }

        /** The session user's person identity. */
        Row person() throws Fail {
            Row p = st.persons.get(user().s("personid"));
            if (p == null) throw new Fail(1018, "该账号没有个人身份", "This account has no person identity");
            return p;
        }

        /** The session user's company. */
        Row company() throws Fail {
            Row c = st.companies.get(user().s("companyid"));
            if (c == null) throw new Fail(1017, "您还没有企业", "You have no company yet");
            return c;
        }

        /** The identity named by id/idtype (person unless idtype=company); a stated id must be the session's. */
        Row me() throws Fail {
            Row who = "company".equals(p("idtype")) ? company() : person();
            String id = Store.isCompany(who) ? who.s("companyid") : who.s("personid");
            if (has("id") && !p("id").equals("0") && !p("id").equals(id)) {
                throw new Fail(1011, "身份不符，请重新登录", "Identity mismatch, please log in again");
            }
            return who;
        }

        /** The identity of id/idtype; null for a guest or an account without that identity (read-only routes). */
        Row meOrGuest() throws Fail {
            if (userOrGuest() == null) return null;
            try {
                return me();
            } catch (Fail f) {
                if (f.code == 1017 || f.code == 1018) return null;
                throw f;
            }
        }

        int page() {
            return Math.max(0, i("page", 0));
        }

        int perpage(int def) {
            int n = i("perpage", def);
            return n <= 0 ? def : n;
        }

        <T> List<T> slice(List<T> all, int perpage) {
            int from = Math.min(all.size(), page() * perpage);
            return new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + perpage)));
        }
    }

    static Fail fail(int code, String msg, String en) {
        return new Fail(code, msg, en);
    }
}
