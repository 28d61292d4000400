package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dispatcher of the ad SDK (com.soltebex), on 127.0.0.1 at a free port; it
 * points the setting soltebex.dispatcher.url at itself. It serves GET /v2.13/{appId} (the app's
 * config: placements and their ad servers, tracking end point and sync state, beacons and
 * tracking integrations; 404 for an app it doesn't know), and takes POST
 * /v2.13/adrequest-adn/{endPoint} (analytics; answers with the header Adrequest-Rsync-Interval)
 * and POST /v2.13/event/{endPoint} (device events).
 */
public class DispatcherServer {

    /** The config served to the app id that MyLockscreen initializes the SDK with. */
    public static final String APP_CONFIG = "{\"trackingEndPoint\":\"lockscreen\",\"syncState\":-1,"
            + "\"placements\":{"
            + "\"YOUR_MNG_MEDIUM_RECTANGLE_PLACEMENT_ID\":{\"refresh\":30,\"adServers\":[{\"name\":\"mng\",\"priority\":1,\"adSpace\":\"medium-rectangle\"}]},"
            + "\"YOUR_MNG_FULL_PLACEMENT_ID\":{\"refresh\":60,\"adServers\":[{\"name\":\"mng\",\"priority\":1,\"adSpace\":\"full\"}]}},"
            + "\"beacons\":\"[{\\\"b4s-lockscreen\\\":{\\\"priority\\\":1,\\\"adapter\\\":\\\"b4s\\\",\\\"params\\\":{\\\"zone\\\":\\\"home\\\"}}}]\","
            + "\"data\":[{\"vectaury\":{\"params\":{\"apiKey\":\"vectaury-key\"}}},"
            + "{\"retency-data\":{\"params\":{\"placementId\":\"retency-publisher\"}}},"
            + "{\"madvertise-location\":{\"params\":{\"app_id\":\"location-app\"}}}]}";

    private final HttpServer server;
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, List<String>> posted = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private String syncInterval = "60";
    private int failuresLeft;

    public DispatcherServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        configs.put("YOUR_MNG_APP_ID", APP_CONFIG);
    }

    public DispatcherServer start() {
        server.start();
        System.setProperty("soltebex.dispatcher.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v2.13");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves this config to the app id from now on. */
    public synchronized void config(String appId, String json) {
        configs.put(appId, json);
    }

    /** The value of Adrequest-Rsync-Interval in answers to analytics. */
    public synchronized void syncInterval(String seconds) {
        syncInterval = seconds;
    }

    /** The next count requests are answered with HTTP 500. */
    public synchronized void failNext(int count) {
        failuresLeft = count;
    }

    /** Bodies posted to a path such as "/v2.13/adrequest-adn/lockscreen", oldest first. */
    public synchronized List<String> posted(String path) {
        return new ArrayList<>(posted.containsKey(path) ? posted.get(path) : new ArrayList<String>());
    }

    /** Method and path of each request served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        int status = 200;
        String body = "";
        if (failuresLeft > 0) {
            failuresLeft--;
            status = 500;
            body = "server error";
        } else if ("POST".equals(method) && path.matches("/v2\\.13/(adrequest-adn|event)/[^/]+")) {
            if (!posted.containsKey(path)) {
                posted.put(path, new ArrayList<String>());
            }
            posted.get(path).add(read(exchange.getRequestBody()));
            if (path.contains("/adrequest-adn/")) {
                exchange.getResponseHeaders().set("Adrequest-Rsync-Interval", syncInterval);
            }
        } else if ("GET".equals(method) && path.startsWith("/v2.13/") && configs.containsKey(path.substring(7))) {
            body = configs.get(path.substring(7));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
