/*
 * Serves every path from one handler, which records the path and query before answering. The offer
 * path returns a JSON list of count offers, or code 124 with no ads when posid is missing or count
 * is not positive. /click redirects with a 302 to a market URL built from the pkg parameter.
 * /creative/ paths ending in .png return a 16x16 image filled with a colour taken from the path's
 * hash, and other /creative/ paths return the path's own bytes as video/mp4. Any other path gets
 * ok.
 */
package adserver;

// Stand-in for the in-house ad exchange server (the host AdmixerAdapter points the com.sdk
// loader at). A plain local HTTP server on 127.0.0.1; the port comes from the system property
// "stubs.adserver.port" (0 or unset: any free port). Point the SDK at it with
// com.sdk.imp.internal.loader.a_2.b = host(), a_2.c = OFFER_PATH and Const.BASE_URL = baseUrl().
// Each offer is computed from the request's own parameters (posid, count, template, bidf);
// every request it gets is recorded.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServerStandIn {

    public static final String OFFER_PATH = "/sdk.aspx";

    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    public synchronized String start() throws IOException {
        int port = Integer.getInteger("stubs.adserver.port", 0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + host();
    }

    /** Path and query of each request, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
        }
        Map<String, String> q = parse(query);
        if (path.equals(OFFER_PATH)) {
            send(ex, 200, "application/json", offers(q).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/click")) {
            ex.getResponseHeaders().add("Location", "market://details?id=" + q.get("pkg"));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.startsWith("/creative/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/creative/")) {
            send(ex, 200, "video/mp4", path.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String offers(Map<String, String> q) {
        String posId = q.getOrDefault("posid", "");
        int count = parseInt(q.get("count"), 1);
        int template = parseInt(q.get("template"), 1);
        double floor = q.containsKey("bidf") ? Double.parseDouble(q.get("bidf")) : 0;
        if (posId.isEmpty() || count <= 0) {
            return "{\"code\":124,\"ads\":[]}";
        }
        String base = baseUrl();
        StringBuilder sb = new StringBuilder("{\"code\":0,\"ads\":[");
        for (int i = 0; i < count; i++) {
            String id = posId + "-" + i;
            String pkg = "offer." + posId.replaceAll("[^A-Za-z0-9]", "_").toLowerCase() + ".app" + i;
            String click = base + "/click?ad=" + enc(id) + "&pkg=" + enc(pkg);
            String pic = base + "/creative/pic-" + enc(id) + ".png";
            String html = "<html><body style=\"margin:0\"><a href=\"" + click + "\"><img src=\"" + pic
                    + "\" width=\"320\" height=\"50\"/></a></body></html>";
            if (i > 0) {
                sb.append(',');
            }
            sb.append('{')
                    .append(field("id", id)).append(',')
                    .append("\"show_type\":").append(template).append(',')
                    .append("\"format\":").append(template == 2 ? 2 : template).append(',')
                    .append("\"width\":320,\"height\":").append(template == 2 ? 50 : 180).append(',')
                    .append(field("title", "Offer " + (i + 1) + " for " + posId)).append(',')
                    .append(field("desc", "Offer " + (i + 1) + " of " + count + " for " + posId)).append(',')
                    .append(field("button_txt", "Install")).append(',')
                    .append(field("app_name", "App " + (i + 1))).append(',')
                    .append(field("pkg", pkg)).append(',')
                    .append(field("icon_url", base + "/creative/icon-" + enc(id) + ".png")).append(',')
                    .append(field("pic_url", pic)).append(',')
                    .append(field("click_url", click)).append(',')
                    .append(field("click_tracking_url", base + "/track?ad=" + enc(id))).append(',')
                    .append(field("impression_url", base + "/impression?ad=" + enc(id))).append(',')
                    .append(field("download_url", template == 3 ? base + "/creative/video-" + enc(id) + ".mp4" : "")).append(',')
                    .append(field("html", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)))).append(',')
                    .append("\"mt_type\":1,")
                    .append("\"price\":").append(floor > 0 ? floor + 0.01 * (count - i) : 0.5 + 0.1 * (count - i))
                    .append('}');
        }
        return sb.append("]}").toString();
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(path.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String field(String name, String value) {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (IOException | IllegalArgumentException e) {
                // skip the malformed pair
            }
        }
        return map;
    }
}
