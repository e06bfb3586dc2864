/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server that answers every
 * api.php/<Controller>/<action> call the app makes, keeps its data in memory (reference data and one demo
 * member from data.json beside this class), stores uploads and serves them back, and serves the web pages the
 * app opens, and each member's invite QR code. It is not the real service.
 *
 * Start it as its own process (port defaults to 8089, the app's server_url setting http://127.0.0.1:8089/):
 *     java -cp <classes, gson and zxing> standin.backend.Backend [port]
 * or in the same JVM with Backend.start(port).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Backend {

    /** One request's decrypted parameters, and the address the app reached this server at. */
    static class P {
        final JsonObject map;
        final String base;

        P(JsonObject map, String base) {
            this.map = map;
            this.base = base;
        }

        String s(String key) {
            JsonElement e = map.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        int i(String key, int def) {
            return Data.toInt(s(key), def);
        }
    }

    /** The reply {"code":..,"message":..,"data":..}. */
    static class Reply {
        int code;
        String message;
        JsonElement data;

        static Reply ok(String message, JsonElement data) {
            Reply r = new Reply();
            r.code = 200;
            r.message = message;
            r.data = data;
            return r;
        }

        static Reply fail(int code, String message) {
            Reply r = new Reply();
            r.code = code;
            r.message = message;
            return r;
        }
    }

    private static Backend running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Data data;
    private final HttpServer server;
    private final int port;
    /** Uploaded and generated files by path. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int uploads;

    private Backend(int port, boolean serve) {
        this.port = port;
        if (!serve) {
            data = null;
            server = null;
            return;
        }
        try {
            data = Data.load();
            for (String path : referenceImages()) files.put(path, png(path, 120, 120));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend could not start on port " + port, e);
        }
        server.createContext("/", this::handle);
    }

    /** Starts the backend in this JVM (its threads don't keep the JVM alive); a second call returns it. */
    public static synchronized Backend start(int port) {
        if (running == null) {
            // A copy of this class in another class loader of the JVM (e.g. a test sandbox) may serve the port already.
            String key = "standin.backend.running." + port;
            synchronized (System.getProperties()) {
                running = System.getProperty(key) == null ? launch(port, true) : new Backend(port, false);
                System.setProperty(key, "true");
            }
        }
        return running;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Backend b = launch(port, false);
        System.out.println("Stand-in backend listening at " + b.address());
    }

    public String address() {
        return "http://127.0.0.1:" + port + "/";
    }

    private static Backend launch(int port, boolean daemon) {
        final Backend b = new Backend(port, true);
        try {
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    b.server.start();
                }
            });
            t.setDaemon(daemon);
            t.start();
            t.join();
            return b;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") == null
                    ? "127.0.0.1:" + port : ex.getRequestHeaders().getFirst("Host")) + "/";
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            synchronized (data) {
                if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/")
                        && path.toLowerCase().endsWith("upload")) {
                    send(ex, 200, "application/json; charset=utf-8", json(upload(type, body)));
                    return;
                }
                int api = path.indexOf("api.php/");
                if (api >= 0) {
                    String[] parts = path.substring(api + 8).split("/");
                    if (parts.length >= 2 && parts[0].equals("Detail")) {
                        page(ex, Pages.detail(data, parts, base));
                        return;
                    }
                    Reply r = parts.length < 2 ? Reply.fail(404, "接口不存在") : call(parts[0], parts[1], form(body, query), base);
                    send(ex, 200, "application/json; charset=utf-8", json(r));
                    return;
                }
                int idx = path.indexOf("index.php/Index/");
                if (idx >= 0) {
                    page(ex, Pages.share(data, path.substring(idx + 16), params(query), base));
                    return;
                }
                byte[] file = file(path, base);
                if (file != null) {
                    send(ex, 200, contentType(path, file), file);
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private Reply call(String controller, String action, String parameter, String base) {
        JsonObject map;
        try {
            map = JsonParser.parseString(decrypt(parameter)).getAsJsonObject();
        } catch (Exception e) {
            return Reply.fail(400, "参数错误");
        }
        P p = new P(map, base);
        Reply r = null;
        if (controller.equals("Login")) r = LoginApi.call(action, p, data);
        else if (controller.equals("Index")) r = IndexApi.call(action, p, data);
        else if (controller.equals("User")) r = UserApi.call(action, p, data);
        else if (controller.equals("Vip")) r = VipApi.call(action, p, data);
        return r == null ? Reply.fail(404, "接口不存在") : r;
    }

    private String json(Reply r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("message", r.message);
        if (r.data != null) o.add("data", r.data);
        return gson.toJson(o);
    }

    private void page(HttpExchange ex, String html) throws IOException {
        if (html == null) send(ex, 404, "text/html; charset=utf-8", Pages.html("未找到", "<p>内容不存在</p>").getBytes("UTF-8"));
        else send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The form field "parameter" of a URL-encoded body (or of the query). */
    private static String form(byte[] body, String query) throws IOException {
        String v = params(new String(body, "ISO-8859-1")).get("parameter");
        if (v == null) v = params(query).get("parameter");
        return v == null ? "" : v;
    }

    static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    /** Decrypts as com.telsabex.kuaimiao.util.AESCrypt encrypts: AES/CBC, zero IV, key SHA-256 of its seed. */
    static String decrypt(String base64) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(com.telsabex.kuaimiao.util.AESCrypt.SEED_16_CHARACTER.getBytes("UTF-8"));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
    }

    // ---------------------------------------------------------------- files

    /** Stores the file part of a multipart upload and answers its path. */
    private Reply upload(String contentType, byte[] body) throws IOException {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return Reply.fail(400, "上传失败");
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
            if (headEnd < 0) break;
            String head = new String(body, headStart, headEnd - headStart, "UTF-8");
            int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), headEnd + 4);
            if (next < 0) break;
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                String ext = "";
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && name.length() - dot <= 6) ext = name.substring(dot).toLowerCase();
                else if (head.toLowerCase().contains("video/")) ext = ".mp4";
                else if (head.toLowerCase().contains("image/")) ext = ".jpg";
                byte[] bytes = new byte[next - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
                String path = "Uploads/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                        + System.currentTimeMillis() + "_" + (++uploads) + ext;
                files.put(path, bytes);
                JsonObject d = new JsonObject();
                d.addProperty("path", path);
                return Reply.ok("上传成功", d);
            }
            pos = next + 2;
        }
        return Reply.fail(400, "没有上传文件");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * A stored file by its path; paths may come with a prefix before "Uploads/" or "public/". A member's
     * Uploads/qr/<memberId>.png is made on first asking: the QR code of the member's invite link.
     */
    private byte[] file(String rawPath, String base) throws IOException {
        String path = URLDecoder.decode(rawPath, "UTF-8");
        while (path.startsWith("/")) path = path.substring(1);
        for (String root : new String[]{"Uploads/", "public/"}) {
            int i = path.indexOf(root);
            if (i > 0) path = path.substring(i);
        }
        byte[] f = files.get(path);
        int member = path.matches("Uploads/qr/\\d+\\.png") ? Data.toInt(path.replaceAll("\\D", ""), -1) : -1;
        if (f == null && data.member(member) != null) {
            f = qr(UserApi.inviteLink(base, member), 240);
            files.put(path, f);
        }
        return f;
    }

    /** The picture paths that the reference data names. */
    private java.util.Set<String> referenceImages() {
        java.util.Set<String> paths = new java.util.LinkedHashSet<>(data.images);
        for (Data.Member m : data.members) {
            paths.add(m.image_head);
            paths.addAll(m.strength_image);
        }
        for (int g = 1; g <= 4; g++) paths.add("public/grade/" + g + ".png");
        for (Data.Rent r : data.rents) paths.addAll(r.images);
        for (Data.News n : data.news) paths.add(n.image_path);
        for (Data.Slide s : data.slides) paths.add(s.image_path);
        for (Data.Vip v : data.vips) paths.add(v.image_path);
        for (Data.Notice n : data.notices) paths.add(n.image_path);
        paths.add(data.settings.guanggao);
        paths.remove(null);
        paths.remove("");
        return paths;
    }

    /** A plain one-colour PNG, its colour taken from the path. */
    private static byte[] png(String path, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.8f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, c.getRGB());
        return png(img);
    }

    /** The text as a QR code, black on white, size by size pixels with its quiet zone. */
    private static byte[] qr(String text, int size) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String contentType(String path, byte[] bytes) {
        String p = path.toLowerCase();
        if (p.endsWith(".png") || (bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G')) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }
}
