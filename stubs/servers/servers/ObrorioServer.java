package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the rewards SDK's servers (com.obrorio.android), on 127.0.0.1 at free ports: the
 * config server (default, per-app and per-user config, the brain script, the font), the offer wall and
 * rewards pages with the reward ack, impression and video pixels, the offer videos, and the
 * message bus (a UDP beacon and the HTTP message store at "/"). Completing an offer announces a
 * completion to its user over the bus. Points the settings obrorio.config.url and
 * obrorio.fontawesome.url at itself.
 */
public class ObrorioServer {

    /** The brain: picks an event's first available flow; the rewards flow only when announced. */
    static final String BRAIN_JS = "function obrorioInput(id) { return JSON.parse(Android.getInputParams(id))[0]; }\n"
            + "function get_current_flow_android(id) {\n"
            + "  var input = obrorioInput(id), event = (input.config.events || {})[input.event.name] || {};\n"
            + "  var flows = event.flows || {}, chosen = null;\n"
            + "  for (var name in flows) {\n"
            + "    var available = flows[name].is_available;\n"
            + "    if (name == '__default_flow__' ? available === true : available !== false) { chosen = flows[name]; break; }\n"
            + "  }\n"
            + "  Android.onResult(id, JSON.stringify(chosen ? {output: chosen} : {error: 'no flow for ' + input.event.name}));\n"
            + "}\n"
            + "function on_state_change_android(id) { Android.onResult(id, JSON.stringify({dirty_events: []})); }\n";

    private final HttpServer http;
    private final DatagramSocket beacon;
    private final String base;
    private final List<String> requests = new ArrayList<>();
    /** Per user: message id to its data, in id order. */
    private final Map<String, LinkedHashMap<Long, JSONObject>> messages = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    /** Per user: completion id to amount, until acked. */
    private final Map<String, LinkedHashMap<Long, Integer>> completions = new HashMap<>();
    private final List<Long> acked = new ArrayList<>();
    private final Map<String, SocketAddress> waitingPings = new HashMap<>();
    private long nextId = 1;
    private String appConfig;
    private byte[] video = new byte[4096];

    public ObrorioServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        beacon = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31 + i / 256);
        appConfig = "{\"ttl\": 3600, \"events\": {"
                + "\"button_clicked\": {\"reward_mode\": \"after\", \"auto_update_status_delay\": 500, \"flows\": {"
                + "  \"offer_wall\": {\"container\": \"fullscreen\", \"vic\": \"wall\", \"ttl\": 600,"
                + "    \"mobile_display_info\": {\"title\": \"Earn coins\"}, \"container_config\": {\"urls\": {"
                + "      \"flow\": {\"url\": \"" + base + "/wall/\", \"url_info\": [\"user\", \"app\"]},"
                + "      \"impression\": {\"url\": \"" + base + "/impression\", \"url_info\": [\"user\"]}}}}}},"
                + "\"show_ui\": {\"auto_update_status_delay\": 500, \"flows\": {"
                + "  \"trailer\": {\"container\": \"video\", \"vic\": \"v1\", \"ttl\": 600, \"subflows\": {\"o1\": {\"offer_rotation\": {"
                + "    \"video_trailer_data\": " + videoData("o1") + "}}}}}},"
                + "\"rewards\": {\"auto_update_status_delay\": 500, \"flows\": {"
                + "  \"__default_flow__\": {\"container\": \"popup\", \"vic\": \"rewards\", \"ttl\": 60, \"container_config\": {\"urls\": {"
                + "    \"flow\": {\"url\": \"" + base + "/rewards/\", \"url_info\": [\"user\", \"app\"]},"
                + "    \"ack\": {\"url\": \"" + base + "/rewards/ack\", \"url_info\": [\"user\", \"completions\"]}}}}}}}}";
    }

    private String videoData(String oid) {
        String pixel = base + "/pixel/%s?oid=" + oid + "&vic=%%25vic%%25";
        return "{\"dl_url\": \"" + base + "/videos/" + oid + ".mp4\", \"ck_url\": \"" + String.format(pixel, "click")
                + "\", \"cn_url\": \"" + String.format(pixel, "complete") + "\", \"toi_url\": \"" + String.format(pixel, "impression")
                + "\", \"ec_url\": \"" + base + "/endcap/" + oid + "\", \"ec_ck_url\": \"" + String.format(pixel, "endcap")
                + "\", \"ec_slcb\": 1, \"ec_to\": 10, \"app_id\": \"" + oid + "\", \"completion_time\": 5, \"exit_delay\": 3,"
                + " \"use_cd\": 1, \"cd_text\": \"Reward in\", \"tc\": \"\", \"exp\": 86400, \"oid\": \"" + oid + "\"}";
    }

    public ObrorioServer start() {
        http.start();
        Thread beaconThread = new Thread(this::serveBeacon, "ObrorioServer beacon");
        beaconThread.setDaemon(true);
        beaconThread.start();
        System.setProperty("obrorio.config.url", base + "/api/config/default/");
        System.setProperty("obrorio.fontawesome.url", base + "/fonts/fontawesome-webfont.ttf");
        return this;
    }

    public void stop() {
        http.stop(0);
        beacon.close();
    }

    public String url(String path) {
        return base + path;
    }

    /** Replaces the app config that /api/config/app/ serves. */
    public synchronized void setAppConfig(String json) {
        appConfig = json;
    }

    /** Paths, with their queries, of the HTTP requests served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Long> acked() {
        return new ArrayList<>(acked);
    }

    /** The user completed an offer: the completion is announced to them over the bus. */
    public synchronized long completeOffer(String sid, int amount) throws JSONException {
        long id = nextId++;
        completions.computeIfAbsent(sid, k -> new LinkedHashMap<>()).put(id, amount);
        queueMessage(sid, "rewards_available", new JSONObject().put("completion_ids", new JSONObject().put("" + id, "e")));
        return id;
    }

    /** Queues a bus message for the user and signals a waiting beacon ping at once. */
    public synchronized long queueMessage(String sid, String type, JSONObject body) throws JSONException {
        long id = nextId++;
        messages.computeIfAbsent(sid, k -> new LinkedHashMap<>()).put(id, new JSONObject()
                .put("header", new JSONObject().put("type", type)).put("body", body));
        lastIds.put(sid, id);
        SocketAddress waiting = waitingPings.remove(sid);
        if (waiting != null) {
            try {
                sendBeacon(new JSONObject().put("s", "r").put("message_id", id), waiting);
            } catch (IOException e) {
                // the next ping is told
            }
        }
        return id;
    }

    private void serveBeacon() {
        byte[] buffer = new byte[1024];
        while (!beacon.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                beacon.receive(packet);
                JSONObject ping = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                answerPing(ping.getString("sid"), ping.getLong("last_id"), packet.getSocketAddress());
            } catch (IOException | JSONException e) {
                // closed, or a broken ping: go on with the next
            }
        }
    }

    /** New messages are signalled; a stale or unknown last id gets the server's; else the ping waits. */
    private synchronized void answerPing(String sid, long lastId, SocketAddress from) throws JSONException, IOException {
        long serverLast = lastIds.getOrDefault(sid, 0L);
        if (serverLast > Math.max(lastId, 0)) {
            sendBeacon(new JSONObject().put("s", "r").put("message_id", serverLast), from);
        } else if (serverLast != lastId) {
            sendBeacon(new JSONObject().put("last_id", serverLast), from);
        } else {
            waitingPings.put(sid, from);
        }
    }

    private void sendBeacon(JSONObject reply, SocketAddress to) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        beacon.send(new DatagramPacket(bytes, bytes.length, to));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String type = "text/html; charset=utf-8";
        int status = 200;
        byte[] body;
        synchronized (this) {
            requests.add(exchange.getRequestURI().toString());
            try {
                if (path.equals("/") && query.containsKey("last_id")) {
                    type = "application/json";
                    body = msgstore(query.get("sid"), Long.parseLong(query.get("last_id")), query.get("ack")).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/api/config/default/")) {
                    type = "application/json";
                    body = defaultConfig().getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/api/config/app/")) {
                    type = "application/json";
                    body = appConfig.getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/api/config/user/")) {
                    type = "application/json";
                    body = "{}".getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/assets/event_handler.js")) {
                    type = "application/javascript";
                    body = BRAIN_JS.getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/fonts/fontawesome-webfont.ttf")) {
                    // A copy of a font this machine has (DejaVu Sans Mono Oblique), under the name the
                    // SDK asks for.
                    type = "font/ttf";
                    body = Files.readAllBytes(Paths.get("stubs/servers/servers/fontawesome-webfont.ttf"));
                } else if (path.startsWith("/videos/")) {
                    type = "video/mp4";
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
                    body = java.util.Arrays.copyOfRange(video, from, video.length);
                    if (range != null) {
                        status = 206;
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
                    }
                } else if (path.equals("/wall/")) {
                    body = page("Offers", "<p><a href=\"#\" onclick=\"fetch('/wall/complete?sid=" + query.get("sid")
                            + "&amount=50'); return false;\">Try our partner's app: 50 coins</a></p>"
                            + "<p><button onclick=\"Android.close()\">Close</button></p>");
                } else if (path.equals("/wall/complete")) {
                    completeOffer(query.get("sid"), Integer.parseInt(query.get("amount")));
                    body = "OK".getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/rewards/")) {
                    body = rewardsPage(query.get("sid"));
                } else if (path.equals("/rewards/ack")) {
                    for (String id : query.getOrDefault("completion_ids", "[]").replaceAll("[\\[\\]]", "").split(",")) {
                        if (id.length() > 0) acked.add(Long.parseLong(id));
                    }
                    body = "1".getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/pixel/endcap")) {
                    type = "application/json";
                    body = new JSONObject().put("url", base + "/store/" + query.get("oid")).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/pixel/") || path.equals("/impression")) {
                    body = "OK".getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/endcap/")) {
                    body = page("Like the game?", "<p><a href=\"" + base + "/store/" + path.substring(8) + "\">Get it now</a></p>");
                } else {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                }
            } catch (JSONException | RuntimeException e) {
                status = 400;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String defaultConfig() throws JSONException {
        return new JSONObject()
                .put("ttl", 3600)
                .put("ttl_app_config", 3600)
                .put("ttl_user_config", 3600)
                .put("urls", new JSONObject()
                        .put("default_config", urlConfig("/api/config/default/", "system", "device_ids", "user", "app"))
                        .put("app_config", urlConfig("/api/config/app/%app_id%/", "user", "app"))
                        .put("user_config", urlConfig("/api/config/user/", "user", "app")))
                .put("assets", new JSONObject().put("event_handler_js", new JSONObject()
                        .put("url", base + "/assets/event_handler.js").put("ttl", 3600)))
                .put("download", new JSONObject().put("retry_coefficient", 2).put("retry_initial_delay", 1)
                        .put("retry_max_count", 3).put("retry_max_delay", 5).put("timeout", 10))
                .put("combus_config", new JSONObject()
                        .put("beacons", new JSONObject().put("hosts", new JSONArray().put("127.0.0.1:" + beacon.getLocalPort()))
                                .put("ping_freq_secs", 2))
                        .put("msgstores", new JSONObject().put("hosts", new JSONArray().put("127.0.0.1:" + http.getAddress().getPort()))))
                .toString();
    }

    private JSONObject urlConfig(String path, String... urlInfo) throws JSONException {
        return new JSONObject().put("url", base + path).put("url_info", new JSONArray(java.util.Arrays.asList(urlInfo)));
    }

    /** Drops the acked messages and answers the ones after lastId, then the last id. */
    private String msgstore(String sid, long lastId, String ack) throws JSONException {
        LinkedHashMap<Long, JSONObject> queue = messages.computeIfAbsent(sid, k -> new LinkedHashMap<>());
        if (ack != null) {
            for (String id : ack.split("-")) queue.remove(Long.parseLong(id));
        }
        JSONArray answer = new JSONArray();
        long last = lastId;
        for (Map.Entry<Long, JSONObject> message : queue.entrySet()) {
            if (message.getKey() > lastId) {
                answer.put(new JSONObject().put("id", message.getKey()).put("should_ack", true).put("data", message.getValue()));
                last = Math.max(last, message.getKey());
            }
        }
        return answer.put(new JSONObject().put("last_id", Math.max(last, lastIds.getOrDefault(sid, 0L)))).toString();
    }

    /** Offers the user's unacked completions; the page hands them to the SDK and closes. */
    private byte[] rewardsPage(String sid) throws JSONException {
        StringBuilder ids = new StringBuilder();
        int amount = 0;
        for (Iterator<Map.Entry<Long, Integer>> it = completions.getOrDefault(sid, new LinkedHashMap<>()).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Integer> completion = it.next();
            if (acked.contains(completion.getKey())) continue;
            ids.append(ids.length() > 0 ? "," : "").append(completion.getKey());
            amount += completion.getValue();
        }
        JSONObject reward = new JSONObject().put("completion_ids", ids.toString()).put("amount", amount)
                .put("reward_id", ids.length() > 0 ? "coins" : "__NO_REWARDS__");
        String rewards = new JSONObject().put("rewards", new JSONArray().put(reward)).toString();
        return page("Your reward", "<p>" + amount + " coins</p><button onclick='Android.onRewardsReceived(JSON.stringify("
                + rewards + ")); Android.close()'>Collect</button>");
    }

    private static byte[] page(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
