// Stand-in for the school's backend: a small HTTP server answering what the app sends.
package com.landedex.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Seeded logins (user name / password, role): parent / parent123 (4, two children), teacher / teacher123 (3),
 * principal8 / principal123 (8), principal9 / principal123 (9), driver / driver123 (12).
 * Every name is served at the root and under api/{CommonApi|ParentApi|TeacherApi|PrincipleApi}/.
 */
public class Backend {
    static final String SALT = "LandedexApiSalt";

    interface H {
        JsonElement h(Ctx c) throws Exception;
    }

    static final Map<String, H> API = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    static final Set<String> OPEN = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        Auth.reg(API);
        Classes.reg(API);
        Leave.reg(API);
        Fees.reg(API);
        Homework.reg(API);
        Notices.reg(API);
        Transport.reg(API);
        Online.reg(API);
        OPEN.addAll(Arrays.asList("GetLoginDynamicSalt", "Login", "Logout", "ForgotPassword", "UpdateForgotPassword", "GetMenuList",
                "GetBranchList", "ErrorReport", "LiveData", "AddFile", "UploadAttachment"));
    }

    private final HttpServer server;
    private final Store store;
    private final Map<String, Object[]> recent = new LinkedHashMap<String, Object[]>() {
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> e) {
            return size() > 50;
        }
    };
    private byte[] png;

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), Store.load());
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("backend.port", 8080));
    }

    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().replaceFirst("^/+", ""), ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        String[] p = path.split("/");
        String name = p[0].equalsIgnoreCase("api") && p.length > 2 ? p[2] : p.length == 1 ? p[0] : "";
        String type = "application/json; charset=utf-8";
        int http = 200;
        byte[] in = read(x.getRequestBody()), out;
        synchronized (store) {
            try {
                if (API.containsKey(name)) {
                    JsonObject b = new JsonObject();
                    List<Object[]> files = new ArrayList<>();
                    if (ct.startsWith("multipart/")) {
                        multipart(in, ct, b, files);
                    } else if (in.length > 0) {
                        JsonElement e = JsonParser.parseString(new String(in, UTF_8));
                        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(f -> b.add(f.getKey().trim(), f.getValue()));
                    }
                    String q = x.getRequestURI().getRawQuery();
                    for (String kv : q == null ? new String[0] : q.split("&")) {
                        String[] f = kv.split("=", 2);
                        b.addProperty(URLDecoder.decode(f[0], "UTF-8").trim(), f.length > 1 ? URLDecoder.decode(f[1], "UTF-8") : "");
                    }
                    if (p.length > 3) b.addProperty("Token", p[3]);
                    String host = x.getRequestHeaders().getFirst("Host");
                    out = call(name, new Ctx(store, b, "http://" + host + "/", x.getRequestMethod(), files)).toString().getBytes(UTF_8);
                } else {
                    JsonObject f = store.get("files", "Path", path);
                    String html = path.startsWith("App/Menu/") ? Auth.page(store, p[p.length - 1])
                            : path.startsWith("OnlineClass/Room/") ? Online.room(store, p[p.length - 1]) : null;
                    if (f != null) {
                        out = Base64.getDecoder().decode(Store.s(f, "Data"));
                        type = String.valueOf(URLConnection.guessContentTypeFromName(path)).replace("null", "application/octet-stream");
                    } else if (html != null) {
                        out = html.getBytes(UTF_8);
                        type = "text/html; charset=utf-8";
                    } else if (path.startsWith("Uploads/") || path.matches("(?i).*\\.(png|jpe?g|gif)")) {
                        out = png();
                        type = "image/png";
                    } else {
                        out = "Not found".getBytes(UTF_8);
                        type = "text/plain";
                        http = 404;
                    }
                }
            } catch (Exception e) {
                out = Ctx.r(500, String.valueOf(e)).toString().getBytes(UTF_8);
            }
        }
        if (Boolean.getBoolean("backend.log")) System.err.println(x.getRequestMethod() + " /" + path + " " + http);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(http, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private JsonElement call(String name, Ctx c) throws Exception {
        JsonObject ses = store.get("sessions", "UUID", c.uuid);
        c.user = ses == null ? null : store.get("users", "UserID", Store.s(ses, "UserID"));
        c.role = Store.s(c.user, "RoleID");
        if (c.user == null && !OPEN.contains(name)) {
            JsonObject r = Ctx.r(101, "Session expired. Please login again.");
            if (name.equalsIgnoreCase("GetConductorVehicleRoute")) r.addProperty("Data", "0-0");
            return r;
        }
        // Volley retries a slow write: an identical insert from the same device within 3 s gets the first answer.
        String key = name.matches("(?i)(Add(?!File)|Apply|Insert|Schedule).*") ? c.uuid + name + c.b : null;
        Object[] prev = key == null ? null : recent.get(key);
        if (prev != null && System.currentTimeMillis() - (Long) prev[0] < 3000) return (JsonElement) prev[1];
        JsonElement res = API.get(name).h(c);
        if (key != null) recent.put(key, new Object[]{System.currentTimeMillis(), res});
        return res;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Text parts go into the body, parts with a file name into files as {name, bytes}. */
    private static void multipart(byte[] in, String ct, JsonObject b, List<Object[]> files) {
        String all = new String(in, ISO_8859_1), bnd = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(Pattern.quote(bnd))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8), val = part.substring(h + 4);
            byte[] data = val.substring(0, val.endsWith("\r\n") ? val.length() - 2 : val.length()).getBytes(ISO_8859_1);
            String name = field(head, "name"), fn = field(head, "filename");
            if (fn != null) files.add(new Object[]{fn.replaceAll(".*[/\\\\]", ""), data});
            else if (name != null) b.addProperty(name.trim(), new String(data, UTF_8));
        }
    }

    private static String field(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, 0xDDDDDD);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }
}
