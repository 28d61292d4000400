/*
 * Every request goes through handle, which holds the same lock as the setters while it logs the
 * path and raw query and picks a body, then writes the answer outside that lock. A noFill mark
 * beats a stored ad and ad() clears it, so the later call wins. When handle builds placeholderAd
 * for an unknown ad space, its requestId counts the logged requests including the current one, so
 * the first request gives request-1. Empty bodies go out with length -1, and the ad request URL
 * setting exists only once start() has run.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad request server of the ad SDK (com.soltebex), on 127.0.0.1 at a free port;
 * it points the setting soltebex.request.url at itself. GET /?s={adSpace}&... answers the ad of
 * that ad space in the JSON the SDK reads: one set with ad(), else a plain HTML placeholder ad
 * that names the network and the ad space; an ad space set with noFill() gets 204. It also
 * serves the documents set with document() (VAST XML, HTML, scripts) under their paths, and
 * answers 200 to /track/... (impression and tracking pixels). All requests are recorded.
 */
public class AdRequestServer {

    private final HttpServer server;
    private final Map<String, String> ads = new HashMap<>();
    private final Set<String> noFill = new HashSet<>();
    private final Map<String, String> documents = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    public AdRequestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public AdRequestServer start() {
        server.start();
        System.setProperty("soltebex.request.url", url("/"));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** An absolute URL of this server for the path. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers requests for the ad space with this ad response JSON. */
    public synchronized void ad(String adSpace, String json) {
        ads.put(adSpace, json);
        noFill.remove(adSpace);
    }

    /** Answers requests for the ad space with 204: no ad. */
    public synchronized void noFill(String adSpace) {
        noFill.add(adSpace);
    }

    /** Serves the text under the path, e.g. "/vast/inline.xml". */
    public synchronized void document(String path, String text) {
        documents.put(path, text);
    }

    /** Path and query of each request served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Requests served so far whose path and query start with the prefix. */
    public synchronized int count(String prefix) {
        int count = 0;
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /** The JSON of a plain HTML ad that shows the network's name and the ad space. */
    public String placeholderAd(String adSpace) {
        String html = "<html><body style=\"margin:0;background:#263238;color:#ffffff;font-family:sans-serif\">"
                + "<a href=\"" + url("/click?s=" + adSpace) + "\" style=\"color:#ffffff\">"
                + "<h3>Soltebex ad</h3><p>" + adSpace + "</p></a></body></html>";
        return "{\"adId\":" + Math.abs(adSpace.hashCode() % 10000) + ",\"creativeId\":\"creative-" + adSpace + "\","
                + "\"campaignId\":\"stand-in\",\"requestId\":\"request-" + requests.size() + "\",\"format\":\"html\","
                + "\"content\":" + quote(html) + ",\"baseUrl\":" + quote(url("/")) + ",\"backgroundColor\":\"#263238\","
                + "\"impressionUrls\":[" + quote(url("/track/impression?s=" + adSpace + "&ad={adid}")) + "]}";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            requests.add(path + (query != null ? "?" + query : ""));
            if (path.equals("/")) {
                String adSpace = parameter(query, "s");
                body = noFill.contains(adSpace) ? null : ads.containsKey(adSpace) ? ads.get(adSpace) : placeholderAd(adSpace);
                status = body == null ? 204 : 200;
            } else if (documents.containsKey(path)) {
                body = documents.get(path);
                type = path.endsWith(".xml") ? "application/xml" : path.endsWith(".js") ? "application/javascript" : "text/html";
            } else if (path.startsWith("/track/") || path.equals("/click")) {
                body = null;
            } else {
                status = 404;
                body = "not found";
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String parameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), "UTF-8").equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
