// Stand-in for the reward API and the ad API that the SDK's settings name (neither can be had here): a small HTTP/1.1 server on this machine. The reward side keeps real state; the ad side is a plain ad stand-in.
package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw-socket HTTP/1.1 server: reward API (/api/, /portal, ...) and ad API (/adsdk/).
 */
public final class StubApiServer {

    // action code, name, instruction, notification type, point
    private static final String[][] MISSIONS = {
        {"LOGIN", "Daily login", "Open the game", "modal", "10"},
        {"CLEAR", "Stage clear", "Clear a stage", "banner", "5"},
        {"SHARE", "Share", "Share your score", "none", "3"},
    };

    // item id, name, price, discount
    private static final String[][] ITEMS = {
        {"item001", "Green tea 500ml", "150", "30"},
        {"item002", "Rice cracker set", "980", "200"},
        {"item003", "Tea cup", "1200", "300"},
    };

    private static final class Member {
        int point, unclaimed;
        final Set<String> achieved = new HashSet<>();
        final Set<String> claimed = new HashSet<>();
    }

    private static final class Request {
        String method, path, query;
        String body = "";
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
    }

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final ServerSocket server;
    private final String appCode;
    private final int port;
    private final List<String> requests = new ArrayList<>();
    private final List<String[]> bodies = new ArrayList<>();
    private final Map<String, Member> members = new HashMap<>();

    private StubApiServer(ServerSocket server, String appCode) {
        this.server = server;
        this.appCode = appCode;
        this.port = server.getLocalPort();
    }

    /** Binds the loopback address on the port (0 = any) and starts accepting. */
    public static StubApiServer start(int port, String appCode) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        StubApiServer s = new StubApiServer(socket, appCode);
        daemon(s::acceptLoop, "stub-api-accept");
        return s;
    }

    /** Closes the server socket; the accept thread ends. */
    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** "METHOD path?query" of every request so far, in order (a copy). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Body of the last request whose path starts with the prefix, or null. */
    public String lastBody(String pathPrefix) {
        synchronized (requests) {
            for (int i = bodies.size() - 1; i >= 0; i--) {
                if (bodies.get(i)[0].startsWith(pathPrefix)) {
                    return bodies.get(i)[1];
                }
            }
            return null;
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            daemon(() -> serve(socket), "stub-api-conn");
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // One request per connection, then close.
    private void serve(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(10000);
            Request req = read(socket.getInputStream());
            if (req == null) {
                return;
            }
            synchronized (requests) {
                requests.add(req.method + " " + req.path + (req.query == null ? "" : "?" + req.query));
                bodies.add(new String[] {req.path, req.body});
            }
            Response res;
            try {
                res = handle(req);
            } catch (Exception | Error e) {
                res = status(500);
            }
            write(socket.getOutputStream(), res);
        } catch (IOException ignored) {
            // client went away
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1];
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        req.query = q < 0 ? null : target.substring(q + 1);
        // A header that appears more than once keeps only its last value in this stub, whereas
        // HTTP/1.1 treats repeated fields as one comma-joined list.
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) {
                req.headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
            }
        }
        // Only a Content-Length body is read here. A chunked request body, which HTTP/1.1 also
        // allows, is not decoded by this stub, so such a request keeps an empty body.
        String length = req.headers.get("content-length");
        if (length != null) {
            byte[] body = new byte[Integer.parseInt(length.trim())];
            new DataInputStream(in).readFully(body);
            req.body = new String(body, StandardCharsets.UTF_8);
        }
        pairs(req.query, "&", req.params);
        pairs(req.headers.get("cookie"), ";", req.cookies);
        return req;
    }

    // "a=b<sep>c=d" into the map, names and values URL-decoded.
    private static void pairs(String s, String sep, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String pair : s.split(sep)) {
            int e = pair.indexOf('=');
            if (!pair.trim().isEmpty()) {
                String value = e < 0 ? "" : dec(pair.substring(e + 1).trim());
                into.put(dec((e < 0 ? pair : pair.substring(0, e)).trim()), value);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                buf.write(b);
            }
        }
        if (b < 0 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void write(OutputStream out, Response res) throws IOException {
        String reason = res.status == 200 ? "OK" : res.status == 400 ? "Bad Request"
                : res.status == 404 ? "Not Found" : "Internal Server Error";
        String head = "HTTP/1.1 " + res.status + " " + reason + "\r\nContent-Type: " + res.type
                + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n"
                + (res.cookie == null ? "" : "set-cookie: " + res.cookie + "\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    private static Response status(int status) {
        return new Response(status, "text/plain", new byte[0]);
    }

    private static Response json(Object value) {
        return new Response(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Response html(String title, String content) {
        String page = "<!DOCTYPE html><html><head><title>" + title + "</title></head><body>"
                + content + "</body></html>";
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private String base() {
        return "http://localhost:" + port;
    }

    private Response handle(Request req) throws JSONException, IOException {
        String p = req.path;
        boolean get = "GET".equals(req.method);
        boolean post = "POST".equals(req.method);
        if (p.startsWith("/api/")) {
            if (!appCode.equals(req.cookies.get("appCode"))) {
                return status(400);
            }
            synchronized (members) {
                if (get && p.equals("/api/memberinfo")) {
                    return memberInfo(req);
                } else if (post && p.equals("/api/action")) {
                    return action(req);
                } else if (post && p.equals("/api/claim")) {
                    return claim(req);
                }
            }
        } else if (get && (p.equals("/portal") || p.equals("/signin") || p.equals("/home"))) {
            return page(req);
        } else if (get && p.startsWith("/image/") && p.endsWith(".png")) {
            return image(p.substring(7, p.length() - 4));
        } else if (p.startsWith("/adsdk/")) {
            return ad(req, get, post);
        }
        return status(404);
    }

    // --- reward side ---

    private static JSONObject memberJson(Member m) throws JSONException {
        return new JSONObject().put("signin", false).put("anonymous", m != null)
                .put("point", m == null ? 0 : m.point).put("unclaimed", m == null ? 0 : m.unclaimed);
    }

    private Response memberInfo(Request req) throws JSONException {
        String id = req.cookies.get("rpga");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            members.put(id, new Member());
            Response res = json(memberJson(members.get(id)));
            res.cookie = "rpga=" + id + "; Path=/";
            return res;
        }
        return json(memberJson(members.get(id)));
    }

    private static String[] mission(String code) {
        for (String[] m : MISSIONS) {
            if (m[0].equals(code)) {
                return m;
            }
        }
        return null;
    }

    private Response action(Request req) throws JSONException {
        Member m = members.get(req.cookies.get("rpga"));
        JSONObject o = new JSONObject();
        if (m == null) {
            return json(o.put("success", false));
        }
        String code = req.params.get("actioncode");
        String[] mi = mission(code);
        o.put("success", true);
        if (mi != null && m.achieved.add(code)) {
            m.unclaimed++;
            o.put("achieved", true).put("mission", new JSONObject().put("name", mi[1]).put("actionCode", code)
                    .put("iconurl", base() + "/image/icon.png").put("instruction", mi[2])
                    .put("notificationtype", mi[3]).put("point", Integer.parseInt(mi[4]))
                    .put("achieveddatestr", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
        } else {
            o.put("achieved", false).put("mission", JSONObject.NULL);
        }
        return json(o.put("member", memberJson(m)));
    }

    private Response claim(Request req) throws JSONException {
        Member m = members.get(req.cookies.get("rpga"));
        String code = req.params.get("actioncode");
        String[] mi = mission(code);
        if (m == null || mi == null || !m.achieved.contains(code) || !m.claimed.add(code)) {
            return status(400);
        }
        m.unclaimed--;
        m.point += Integer.parseInt(mi[4]);
        return json(memberJson(m));
    }

    private Response page(Request req) {
        if (!req.path.equals("/portal")) {
            String t = req.path.equals("/signin") ? "Sign in" : "Home";
            return html(t, "<h1>" + t + "</h1><p>Stub page.</p>");
        }
        synchronized (members) {
            Member m = members.get(req.cookies.get("rpga"));
            return html("Portal", "<h1>Portal</h1>" + (m == null ? "<p>Unknown member.</p>"
                    : "<p>Points: " + m.point + "</p><p>Unclaimed: " + m.unclaimed + "</p>"));
        }
    }

    private static Response image(String name) throws IOException {
        // pixels set directly: no Graphics2D, so no display is ever needed
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.7f, 0.85f);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                double dx = x + 0.5 - 16, dy = y + 0.5 - 16;
                img.setRGB(x, y, dx * dx + dy * dy <= 144 ? colour : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Response(200, "image/png", out.toByteArray());
    }

    // --- ad side ---

    private Response ad(Request req, boolean get, boolean post) throws JSONException {
        String p = req.path;
        if (get && p.equals("/adsdk/coupons")) {
            return coupons(req.params.get("keyword"));
        }
        if (get && p.equals("/adsdk/v2/info")) {
            if (!appCode.equals(req.params.get("appcode"))) {
                return status(400);
            }
            String loc = req.params.get("locationId");
            if (loc == null || !loc.startsWith("web")) {
                return json(new JSONObject().put("success", false));
            }
            String size = req.params.get("size");
            JSONObject c = new JSONObject().put("typeId", 3).put("size", size == null ? "" : size)
                    .put("url", base() + "/adsdk/v2/ad").put("params", new JSONObject().put("slot", loc));
            return json(new JSONObject().put("success", true).put("content", c));
        }
        if (get && p.equals("/adsdk/v2/ad")) {
            return html("Ad", "<a href=\"rewardsdk://inapp/" + base() + "/portal\">Collect rewards</a>");
        }
        String[] seg = p.split("/"); // "", "adsdk", api, appKey, version, platform
        boolean info = get && seg.length >= 4 && seg[2].equals("info");
        boolean track = post && seg.length >= 4 && (seg[2].equals("impression") || seg[2].equals("click"));
        if (!info && !track) {
            return status(404);
        }
        if (!appCode.equals(dec(seg[3]))) {
            return status(400);
        }
        if (track) {
            return json(new JSONObject().put("success", true));
        }
        return json(new JSONObject().put("success", true).put("content", adContent(req.params.get("locationId"))));
    }

    private JSONObject adContent(String loc) throws JSONException {
        JSONObject content = new JSONObject();
        JSONArray all = new JSONArray();
        int type;
        String url = "";
        if ("dfp".equals(loc) || "disabled".equals(loc)) {
            type = 0;
        } else if ("coupon".equals(loc) || "search".equals(loc)) {
            type = "coupon".equals(loc) ? 1 : 2;
            url = base() + "/adsdk/coupons";
        } else if ("default".equals(loc)) {
            type = 99;
        } else {
            return content.put("current", JSONObject.NULL).put("all", all);
        }
        JSONObject params = type == 0 ? new JSONObject().put("adUnitId", "/stub/dfp/banner") : new JSONObject();
        JSONObject current = new JSONObject().put("adName", type == 0 ? "dfp" : loc).put("url", url)
                .put("adType", type).put("params", params);
        for (int t : new int[] {0, 1, 2, 99}) {
            all.put(new JSONObject().put("adType", t).put("enabled", !(t == 0 && "disabled".equals(loc))));
        }
        return content.put("current", current).put("all", all);
    }

    private Response coupons(String keyword) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        long now = System.currentTimeMillis();
        JSONArray items = new JSONArray();
        for (String[] it : ITEMS) {
            if (keyword != null && !it[1].toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                continue;
            }
            items.put(new JSONObject().put("item_id", it[0]).put("item_name", it[1])
                    .put("item_price", Integer.parseInt(it[2]))
                    .put("item_image_url", base() + "/image/" + it[0] + ".png")
                    .put("redirect_url", base() + "/coupon/" + it[0])
                    .put("discount_type", 1).put("discount_amount", Integer.parseInt(it[3]))
                    .put("shop_id", "shop01").put("shop_mng_id", "mng01").put("shop_name", "Stub Shop")
                    .put("start_time", f.format(new Date(now - 86400000L)))
                    .put("end_time", f.format(new Date(now + 30 * 86400000L)))
                    .put("sc_clid", "clid-" + it[0]));
        }
        return json(new JSONObject().put("status", "ok").put("items", items));
    }
}
