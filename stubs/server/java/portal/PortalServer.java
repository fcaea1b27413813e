/*
 * Stands in for the portal server the app talks to (<host>/ipad/default.aspx?method=<Name>),
 * which can't be had here. A plain HTTP server on the JDK's com.sun.net.httpserver: it routes on
 * the method name, answers from stubs/server/data.json (see Portal) and also serves the update
 * .ini, the web pages and the media/image files the data names (stubs/server/files).
 * Start: PortalServer.start(port) in-process (0 = a free port), or main with the port as argument.
 */
package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PortalServer {

    /** The key the app's utils.Operator encrypts with (AES/ECB/PKCS5Padding, then Base64). */
    static final String KEY = "yunnan-portal-k1";
    static final String COOKIE = "ASP.NET_SessionId";

    private static HttpServer server;
    static Portal portal;
    static final Map<String, String> sessions = new LinkedHashMap<>();

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with fresh seed data; returns the port. */
    public static int start(int port) throws IOException {
        stop();
        synchronized (PortalServer.class) {
            File dir = new File(System.getProperty("yunnan.server.dir", "stubs/server"));
            portal = new Portal(dir);
            sessions.clear();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", PortalServer::handle);
            server.start();
            return server.getAddress().getPort();
        }
    }

    /** Stops outside the lock: a request being handled takes it, and stopping waits for that. */
    public static void stop() {
        HttpServer old;
        synchronized (PortalServer.class) {
            old = server;
            server = null;
        }
        if (old != null) {
            old.stop(0);
        }
    }

    /** The last SMS code the server made for a mobile number or account (the SMS itself goes nowhere). */
    public static synchronized String smsCode(String to) {
        return portal.codes.get(to);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Portal stand-in listening on http://127.0.0.1:" + port);
    }

    /** One request as the handlers see it: params (case-insensitive names), JSON body, uploads, session. */
    static class Req {
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json;
        String sid;
        String base;
        String setCookie;

        String get(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A value the app may send through Operator.encrypt: decrypted if it is a cipher text, else as sent. */
        String dec(String k) {
            String v = get(k);
            String d = decrypt(v);
            return d != null ? d : v;
        }

        String sessionUser() {
            return sid == null ? null : sessions.get(sid);
        }

        void openSession(String userId) {
            sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, userId);
            setCookie = COOKIE + "=" + sid + "; path=/; HttpOnly";
        }
    }

    static String decrypt(String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        try {
            // A raw '+' in a form body or query arrives as ' ': Base64 holds no spaces, so put it back.
            byte[] raw = Base64.getDecoder().decode(v.trim().replace(' ', '+').replace("%2B", "+"));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Req r = new Req();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        r.sid = kv[1];
                    }
                }
            }
            parseQuery(ex.getRequestURI().getRawQuery(), r);
            readBody(ex, r);
            Object out;
            String type = "application/json; charset=utf-8";
            synchronized (PortalServer.class) {
                if (path.equalsIgnoreCase("/ipad/default.aspx")) {
                    out = portal.call(r);
                    if (out instanceof String) {
                        type = "text/html; charset=utf-8";
                    }
                } else if (path.equalsIgnoreCase("/article/padarticle.aspx")) {
                    out = portal.articlePage(r.get("id"));
                    type = "text/html; charset=utf-8";
                } else {
                    out = portal.file(path);
                    if (out == null) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    sendFile(ex, path, (byte[]) out);
                    return;
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            }
            String text = out instanceof JsonElement ? Portal.GSON.toJson((JsonElement) out) : String.valueOf(out);
            send(ex, 200, type, text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Lenient parse of k=v pairs: values are often not percent-encoded, so decode %XX only where present. */
    static void parseQuery(String q, Req r) {
        if (q == null) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = unescape(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : unescape(pair.substring(eq + 1));
            if (k.equalsIgnoreCase("method")) {
                // "GetNoticeInfoContent?id=5": the name is the text before the first '?', the rest more params.
                int qm = v.indexOf('?');
                if (qm >= 0) {
                    parseQuery(v.substring(qm + 1), r);
                    v = v.substring(0, qm);
                }
            }
            r.p.put(k, v);
        }
    }

    static String unescape(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("multipart/form-data")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            r.json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    r.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            parseQuery(text, r);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                r.files.put(m.group(1), bytes);
            } else {
                r.p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Files with Range support (the player seeks, the downloader resumes). */
    private static void sendFile(HttpExchange ex, String path, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg"
                : ext.equals("html") ? "text/html; charset=utf-8" : ext.equals("ini") ? "text/plain; charset=utf-8" : "application/octet-stream";
        if (range != null && range.startsWith("bytes=") && data.length > 0) {
            String[] se = range.substring(6).split("-", 2);
            int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
            int end = se.length < 2 || se[1].trim().isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(se[1].trim()));
            if (start <= end) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                byte[] part = new byte[end - start + 1];
                System.arraycopy(data, start, part, 0, part.length);
                send(ex, 206, type, part);
                return;
            }
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }
}
