/*
 * Every path goes through one synchronized handle method, which logs the request URI, decodes the
 * query into appid and uid, and picks a response by path: known videos and numeric offer pages
 * first, then 400 for the four main endpoints when either value is missing or empty, otherwise the
 * matching HTML or JSON. setInterstitialOffers and setCellularDownloads change later answers; the
 * first turns /interstitial into an empty 204, and the second sets the cellular flag in the cache
 * settings. Each interstitial answer takes the next adId from a running counter (ad-1, ad-2, …),
 * and its links, like the wall's, embed base().
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers of the offer wall SDK part (com.sponsorpay), on 127.0.0.1 at a free
 * port: the offer wall page (GET /mobile), interstitial offers (GET /interstitial, 204 when there
 * is none), event tracking (GET /tracker), the video cache settings (GET /video-cache), the videos
 * they list (GET /videos/{name}) and the offers' pages (GET /offers/{id}). Each request needs the
 * appid and uid parameters, except for videos and offer pages. start() points the settings
 * sponsorpay.offerwall.url, sponsorpay.interstitial.url, sponsorpay.tracker.url and
 * sponsorpay.cache.url at itself.
 */
public class SponsorPayServer {

    /** The offers of the wall: id and title. */
    static final String[][] OFFERS = {{"1", "Install Puzzle Land"}, {"2", "Take a short survey"}};
    /** The videos that the cache settings list: name and priority. */
    static final String[][] VIDEOS = {{"trailer.mp4", "1"}, {"gameplay.mp4", "5"}};

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private boolean interstitialOffers = true;
    private boolean cellularDownloads;
    private int adCount;

    public SponsorPayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public SponsorPayServer start() {
        server.start();
        String base = base();
        System.setProperty("sponsorpay.offerwall.url", base + "/mobile");
        System.setProperty("sponsorpay.interstitial.url", base + "/interstitial");
        System.setProperty("sponsorpay.tracker.url", base + "/tracker");
        System.setProperty("sponsorpay.cache.url", base + "/video-cache");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Paths, with their queries, of the requests served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void setInterstitialOffers(boolean available) {
        interstitialOffers = available;
    }

    public synchronized void setCellularDownloads(boolean enabled) {
        cellularDownloads = enabled;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String appId = query.get("appid");
        String userId = query.get("uid");
        boolean identified = appId != null && !appId.isEmpty() && userId != null && !userId.isEmpty();
        int status = 200;
        String type = "text/html; charset=utf-8";
        String body;
        if (path.startsWith("/videos/") && videoExists(path.substring(8))) {
            type = "video/mp4";
            body = "video " + path.substring(8);
        } else if (path.matches("/offers/\\d+")) {
            body = "<html><body>Offer " + path.substring(8) + "</body></html>";
        } else if (!identified && path.matches("/(mobile|interstitial|tracker|video-cache)")) {
            status = 400;
            body = "appid and uid are needed";
        } else if (path.equals("/mobile")) {
            body = offerWall(userId);
        } else if (path.equals("/interstitial")) {
            if (!interstitialOffers) {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            }
            type = "application/json";
            body = interstitial(appId, userId, query.get("placement_id"));
        } else if (path.equals("/tracker")) {
            body = "ok";
        } else if (path.equals("/video-cache")) {
            type = "application/json";
            body = videoCache();
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String offerWall(String userId) {
        StringBuilder html = new StringBuilder("<html><body><h1>Offers</h1><ul>");
        for (String[] offer : OFFERS) {
            html.append("<li><a href=\"sponsorpay://exit?url=")
                    .append(encode(base() + "/offers/" + offer[0] + "?uid=" + userId))
                    .append("\">").append(offer[1]).append("</a></li>");
        }
        return html.append("</ul><a href=\"sponsorpay://exit\">Close</a></body></html>").toString();
    }

    private String interstitial(String appId, String userId, String placementId) {
        adCount++;
        String html = "<html><body><a href=\"sponsorpay://click?url=" + encode(base() + "/offers/1?uid=" + userId)
                + "\">" + OFFERS[0][1] + "</a> <a href=\"sponsorpay://offerwall?id=" + encode(appId)
                + "&amp;userId=" + encode(userId) + (placementId == null ? "" : "&amp;placementId=" + encode(placementId))
                + "\">More offers</a></body></html>";
        return "{\"adId\":\"ad-" + adCount + "\",\"userId\":" + quote(userId) + ",\"data\":{\"html\":" + quote(html) + "}}";
    }

    private String videoCache() {
        StringBuilder videos = new StringBuilder();
        for (String[] video : VIDEOS) {
            videos.append(videos.length() > 0 ? "," : "").append("{\"url\":")
                    .append(quote(base() + "/videos/" + video[0])).append(",\"priority\":").append(video[1]).append("}");
        }
        return "{\"name\":\"default\",\"expiration\":3600,\"wifi\":{\"enabled\":true,\"maxAge\":86400},"
                + "\"cellular\":{\"enabled\":" + cellularDownloads + ",\"maxAge\":604800},\"videos\":[" + videos + "]}";
    }

    private static boolean videoExists(String name) {
        for (String[] video : VIDEOS) {
            if (video[0].equals(name)) return true;
        }
        return false;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) return values;
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
