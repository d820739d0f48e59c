// Portal server stand-in (stubs/portal): replaces the app's REST backend in tests and the start command.
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's portal backend (all its api.*.example / file.*.example hosts): one small
 * in-memory HTTP server on 127.0.0.1:80, and with TLS on 127.0.0.1:443 when system property
 * portal.keystore names a JKS keystore (password changeit). It routes on the part of the path from
 * "/portal/" on, whatever the host and the first segments (query parameters join the request body's
 * fields; a path under a route's path goes to that route, the rest in the field "_path"; an answer with
 * the reserved field "_html" is sent as that HTML page); "/file/upload/<ext>" stores a multipart
 * upload and GET ".../file/<name>" serves it back. Tests and the start command call {@link #start()};
 * a test reads an SMS code with {@code PortalServer.store().smsCode(phone, type)}.
 */
public class PortalServer {

    /** 一个接口：收到请求体（JSON 对象），给出回答 */
    public interface Route {
        JsonObject answer(JsonObject body);
    }

    private static final Map<String, Route> routes = new HashMap<>();
    /** 每个接口最近一次请求所走的协议："http" 或 "https"（TLS） */
    public static final Map<String, String> schemes = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson(); // 回答里为 null 的字段不写出
    private static Store store;

    /** 以 "/portal/" 之后的路径登记一个接口，如 "system/student/login" */
    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /** 以路径登记的接口，没有则为 null */
    public static Route route(String path) {
        return routes.get(path);
    }

    /** 通用回答 {"status":..,"msg":..}；status 1 为成功 */
    public static JsonObject answer(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** 网页回答：handle() 把保留字段 _html 的内容作为 text/html 发出 */
    public static JsonObject page(String html) {
        JsonObject o = new JsonObject();
        o.addProperty("_html", html);
        return o;
    }

    /** 放进网页的文字 */
    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Store store() {
        return store;
    }

    /** 每个 JVM 启动一次；端口已被占用说明它已在运行，安静返回 */
    public static void start() {
        start(80, 443);
    }

    public static synchronized void start(int httpPort, int httpsPort) {
        if (store != null) {
            return;
        }
        try {
            store = new Store(System.getProperty("portal.data", "stubs/portal/data.json"));
            Accounts.register(store);
            Posts.register(store);
            Comments.register(store);
            Notices.register(store);
            Mall.register(store);
            Wallet.register(store);
            Me.register(store);
            Circles.register(store);
            final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            http.createContext("/", PortalServer::handle);
            final HttpsServer https;
            String keystore = System.getProperty("portal.keystore");
            if (keystore != null) {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
                https.createContext("/", PortalServer::handle);
            } else {
                https = null;
            }
            // 服务线程继承启动线程的 daemon 属性：从 daemon 线程启动，JVM 退出时不必等它
            Thread starter = new Thread(() -> {
                http.start();
                if (https != null) {
                    https.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("[portal] listening on 127.0.0.1:" + httpPort + (https != null ? " and :" + httpsPort + " (TLS)" : ""));
        } catch (BindException e) {
            System.out.println("[portal] port " + httpPort + " already bound: the portal runs");
        } catch (Exception e) {
            throw new IllegalStateException("portal stand-in did not start", e);
        }
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            int portal = path.indexOf("/portal/");
            if (portal >= 0) {
                String key = path.substring(portal + "/portal/".length());
                if (key.endsWith("/")) {
                    key = key.substring(0, key.length() - 1);
                }
                Route route = routes.get(key);
                String rest = ""; // 没有完全对上的接口时，用最长的前缀接口，其后的路径段作为请求的 "_path"
                for (int cut = key.lastIndexOf('/'); route == null && cut > 0; cut = key.lastIndexOf('/', cut - 1)) {
                    route = routes.get(key.substring(0, cut));
                    rest = key.substring(cut + 1);
                }
                if (route == null) {
                    send(ex, 404, "application/json;charset=UTF-8", json(answer(0, "no such interface: " + key)));
                    return;
                }
                schemes.put(key, ex instanceof HttpsExchange ? "https" : "http");
                JsonObject in = parse(body);
                String query = ex.getRequestURI().getQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    in.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
                }
                if (!rest.isEmpty()) {
                    in.addProperty("_path", rest);
                }
                JsonObject answer;
                synchronized (store) {
                    answer = route.answer(in);
                }
                if (answer.has("_html")) {
                    // 页面（如通知页）：回答里保留字段 _html 的内容作为 text/html 发出
                    send(ex, 200, "text/html;charset=UTF-8", answer.get("_html").getAsString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, 200, "application/json;charset=UTF-8", json(answer));
            } else if (path.contains("/file/upload/")) {
                upload(ex, path, body);
            } else if (ex.getRequestMethod().equals("GET") && path.contains("/file/")) {
                String name = path.substring(path.lastIndexOf("/file/") + "/file/".length());
                byte[] bytes = store.file(name);
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(name);
                    send(ex, 200, type != null ? type : "application/octet-stream", bytes);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** 上传：存下 multipart 里的文件，回答 {status, url}，url 指回本服务器 */
    private static void upload(HttpExchange ex, String path, byte[] body) throws IOException {
        int at = path.indexOf("/file/upload/");
        String ext = path.substring(at + "/file/upload/".length()).replace("/", "");
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = contentType == null ? null : filePart(body, contentType);
        JsonObject answer;
        if (ext.isEmpty() || file == null) {
            answer = answer(0, "上传失败");
        } else {
            String name = store.putFile(ext, file);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            String scheme = ex instanceof HttpsExchange ? "https" : "http";
            answer = answer(1, "上传成功");
            answer.addProperty("url", scheme + "://" + host + path.substring(0, at) + "/file/" + name);
        }
        send(ex, 200, "application/json;charset=UTF-8", json(answer));
    }

    /** multipart/form-data 里带 filename 的那一段（没有则第一段）的内容 */
    private static byte[] filePart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = contentType.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] first = null;
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int head = indexOf(body, headEnd, start);
            int end = head < 0 ? -1 : indexOf(body, next, head + headEnd.length);
            if (end < 0) {
                break;
            }
            byte[] content = Arrays.copyOfRange(body, head + headEnd.length, end);
            if (new String(body, start, head - start, StandardCharsets.ISO_8859_1).contains("filename=")) {
                return content;
            }
            if (first == null) {
                first = content;
            }
            pos = end + 2;
        }
        return first;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] json(JsonObject answer) {
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
