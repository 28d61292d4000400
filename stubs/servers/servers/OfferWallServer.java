package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the offer wall API that the offer wall SDK (com.privinex.sdk) calls, on 127.0.0.1
 * at a free port; start() points the setting privinex.api.url at it. Under
 * /v1/publisher/{publisher}/ it serves the wall profile, offers (filtered by category, sorted,
 * paged by offset and limit, 204 past the end), categories, click tracking, rewarded video offers
 * with their postbacks and images, the surveys that fit a user's profile (404 for a user without
 * one), profile submission (409 for an email another user holds), the offer history, and support
 * messages. Everything is kept in memory.
 */
public class OfferWallServer {

    private static final Pattern PUBLISHER = Pattern.compile("/v1/publisher/([^/]+)/(.+)");
    private static final int HISTORY_PAGE_SIZE = 20;

    private final HttpServer server;
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final List<JsonObject> offers = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final List<JsonObject> surveys = new ArrayList<>();
    private final Map<String, String> currencies = new HashMap<>();
    /** Per publisher and user: the submitted profile. */
    private final Map<String, JsonObject> profiles = new HashMap<>();
    /** Per publisher and user: the offer history, newest last. */
    private final Map<String, List<JsonObject>> transactions = new HashMap<>();
    private final List<JsonObject> supportMessages = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int failuresLeft;
    private String base;

    public OfferWallServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        addCategory("games", "Games");
        addCategory("apps", "Apps");
        addCategory("shopping", "Shopping");
        String[] kinds = {"games", "apps", "shopping"};
        for (int i = 1; i <= 25; i++) {
            String kind = kinds[i % 3];
            addOffer("o" + i, categories.get(kind) + " offer " + i, "Install and open, reach step " + i, kind, 5 * i);
        }
        addVideo("v1", "Puzzle Quest", 4, 1200, 15);
        addVideo("v2", "Road Racer", 5, 860, 20);
        addSurvey("s1", "Everyday shopping", 10, 120, null, 18, null);
        addSurvey("s2", "Women's health", 15, 200, "f", 18, null);
        addSurvey("s3", "German car owners", 8, 90, null, 18, "Germany");
        addSurvey("s4", "Retirement plans", 20, 300, null, 55, null);
    }

    public OfferWallServer start() {
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("privinex.api.url", base);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addCategory(String id, String name) {
        categories.put(id, name);
    }

    public synchronized void addOffer(String id, String name, String description, String category, int payout) {
        JsonObject offer = new JsonObject();
        offer.addProperty("id", id);
        offer.addProperty("name", name);
        offer.addProperty("description", description);
        offer.addProperty("category", category);
        offer.addProperty("payout", payout);
        offers.add(offer);
    }

    public synchronized void addVideo(String id, String name, int stars, long ratings, int payout) {
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("name", name);
        video.addProperty("stars", stars);
        video.addProperty("count", ratings);
        video.addProperty("payout", payout);
        videos.add(video);
    }

    /** A survey for users of the given gender ("m", "f" or null for all), age and country (or null). */
    public synchronized void addSurvey(String id, String title, int minutes, int payout, String gender, int minimumAge,
                                       String country) {
        JsonObject survey = new JsonObject();
        survey.addProperty("id", id);
        survey.addProperty("title", title);
        survey.addProperty("minutes", minutes);
        survey.addProperty("payout", payout);
        survey.addProperty("gender", gender);
        survey.addProperty("min_age", minimumAge);
        survey.addProperty("country", country);
        surveys.add(survey);
    }

    public synchronized void setCurrencyName(String publisherId, String name) {
        currencies.put(publisherId, name);
    }

    /** The next count requests are answered with HTTP 500. */
    public synchronized void failNext(int count) {
        failuresLeft = count;
    }

    /** Paths, with their queries, of the requests served so far, each after its method. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The profile a user submitted, or null. */
    public synchronized JsonObject profile(String publisherId, String userId) {
        return profiles.get(publisherId + "/" + userId);
    }

    /** The support messages taken so far. */
    public synchronized List<JsonObject> supportMessages() {
        return new ArrayList<>(supportMessages);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        requests.add(method + " " + exchange.getRequestURI());
        Matcher matcher = PUBLISHER.matcher(path);
        Answer answer;
        if (failuresLeft > 0) {
            failuresLeft--;
            answer = new Answer(500, null);
        } else if (!matcher.matches()) {
            answer = new Answer(404, null);
        } else {
            answer = route(method, matcher.group(1), matcher.group(2).split("/"), query, body);
        }
        byte[] bytes = answer.bytes != null ? answer.bytes
                : answer.json != null ? answer.json.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", answer.bytes != null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(String method, String publisher, String[] path, Map<String, String> query, String body) {
        String get = "GET".equals(method) ? path[0] : null;
        String post = "POST".equals(method) ? path[0] : null;
        if (path.length == 2 && "profile".equals(get)) {
            JsonObject profile = new JsonObject();
            profile.addProperty("currency_name", currencies.getOrDefault(publisher, "Coins"));
            return new Answer(200, profile);
        } else if (path.length == 3 && "adwall".equals(get) && path[2].equals("offers.json")) {
            return offers(publisher, query);
        } else if (path.length == 3 && "adwall".equals(get) && path[2].equals("categories.json")) {
            return categories();
        } else if (path.length == 2 && ("click".equals(get) || "survey".equals(get))) {
            return click(publisher, get, path[1], query);
        } else if (path.length == 3 && "mobile-video".equals(get) && path[2].equals("offer.json")) {
            return video(publisher, path[1], query);
        } else if (path.length == 4 && "mobile-video".equals(post) && path[2].equals("postback")) {
            return postback(publisher, path[3], query);
        } else if (path.length == 3 && "creative".equals(get)) {
            return image(path[1], path[2]);
        } else if (path.length == 3 && "surveywall".equals(get) && path[2].equals("surveys.json")) {
            return surveys(publisher, query);
        } else if (path.length == 3 && "users".equals(post) && path[2].equals("profile.json")) {
            return submitProfile(publisher, path[1], body);
        } else if (path.length == 3 && "users".equals(get) && path[2].equals("transactions.json")) {
            return transactions(publisher, path[1], query);
        } else if (path.length == 3 && "adwall".equals(post) && path[2].equals("support.json")) {
            return support(publisher, path[1], query, body);
        }
        return new Answer(404, null);
    }

    private Answer offers(String publisher, Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject offer : offers) {
            if (!query.containsKey("category") || offer.get("category").getAsString().equals(query.get("category"))) {
                found.add(offer);
            }
        }
        String sort = query.getOrDefault("sort", "recommended");
        if (sort.equals("payout_desc")) {
            found.sort(Comparator.comparingInt((JsonObject offer) -> offer.get("payout").getAsInt()).reversed());
        } else if (sort.equals("payout_asc")) {
            found.sort(Comparator.comparingInt((JsonObject offer) -> offer.get("payout").getAsInt()));
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        if (offset >= found.size()) {
            return new Answer(204, null);
        }
        JsonArray page = new JsonArray();
        for (JsonObject offer : found.subList(offset, Math.min(found.size(), offset + limit))) {
            JsonObject item = offer.deepCopy();
            item.remove("category");
            item.addProperty("click_url", base + "/v1/publisher/" + publisher + "/click/" + offer.get("id").getAsString()
                    + "?subid1=" + query.getOrDefault("subid1", ""));
            page.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("offers", page);
        return new Answer(200, json);
    }

    private Answer categories() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> category : categories.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", category.getKey());
            item.addProperty("name", category.getValue());
            list.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("categories", list);
        return new Answer(200, json);
    }

    /** An offer, video or survey was opened: it stands in the user's history as pending. */
    private Answer click(String publisher, String kind, String id, Map<String, String> query) {
        List<JsonObject> all = new ArrayList<>(offers);
        all.addAll(videos);
        all.addAll(surveys);
        for (JsonObject offer : all) {
            if (offer.get("id").getAsString().equals(id)) {
                record(publisher, query.getOrDefault("subid1", ""), kind.equals("survey") ? "survey" : "offer",
                        offer.get(offer.has("title") ? "title" : "name").getAsString(), offer.get("payout").getAsInt(), "pending");
                return new Answer(200, new JsonObject());
            }
        }
        return new Answer(404, null);
    }

    /** The first video this user has not been rewarded for yet; 204 when none is left. */
    private Answer video(String publisher, String app, Map<String, String> query) {
        String user = query.getOrDefault("subid1", "");
        for (JsonObject video : videos) {
            String id = video.get("id").getAsString();
            if (!rewarded(publisher, user, id)) {
                String creative = base + "/v1/publisher/" + publisher + "/creative/" + id + "/";
                JsonObject json = new JsonObject();
                json.addProperty("name", video.get("name").getAsString());
                JsonObject rating = new JsonObject();
                rating.add("stars", video.get("stars"));
                rating.add("count", video.get("count"));
                json.add("rating", rating);
                json.addProperty("click_url", base + "/v1/publisher/" + publisher + "/click/" + id + "?subid1=" + user);
                json.addProperty("postback_url", base + "/v1/publisher/" + publisher + "/mobile-video/" + app
                        + "/postback/" + id + "?subid1=" + user + "&device=" + query.getOrDefault("device", ""));
                JsonObject creatives = new JsonObject();
                creatives.addProperty("video", creative + "video.mp4");
                creatives.addProperty("background", creative + "background.png");
                creatives.addProperty("icon", creative + "icon.png");
                json.add("creative_urls", creatives);
                return new Answer(200, json);
            }
        }
        return new Answer(204, null);
    }

    /** A video was watched to its end: the user is credited once for it. */
    private Answer postback(String publisher, String videoId, Map<String, String> query) {
        String user = query.getOrDefault("subid1", "");
        for (JsonObject video : videos) {
            if (video.get("id").getAsString().equals(videoId)) {
                if (rewarded(publisher, user, videoId)) {
                    return new Answer(409, null);
                }
                JsonObject entry = record(publisher, user, "video", video.get("name").getAsString(),
                        video.get("payout").getAsInt(), "credited");
                entry.addProperty("video", videoId);
                return new Answer(200, new JsonObject());
            }
        }
        return new Answer(404, null);
    }

    private boolean rewarded(String publisher, String user, String videoId) {
        for (JsonObject entry : transactions.getOrDefault(publisher + "/" + user, new ArrayList<>())) {
            if (entry.has("video") && entry.get("video").getAsString().equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    /** A solid image in a colour of the video's own, for its icon or background. */
    private Answer image(String videoId, String name) {
        if (!name.equals("icon.png") && !name.equals("background.png")) {
            return new Answer(404, null);
        }
        int size = name.equals("icon.png") ? 48 : 160;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((videoId.hashCode() & 0xff) / 255f, 0.6f, name.equals("icon.png") ? 0.9f : 0.4f);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            return new Answer(500, null);
        }
        Answer answer = new Answer(200, null);
        answer.bytes = png.toByteArray();
        return answer;
    }

    /** The surveys whose gender, age and country fit the user's profile; 404 without a profile. */
    private Answer surveys(String publisher, Map<String, String> query) {
        JsonObject profile = profiles.get(publisher + "/" + query.getOrDefault("subid1", ""));
        if (profile == null) {
            return new Answer(404, null);
        }
        int age = age(profile.get("dob").getAsString());
        JsonArray list = new JsonArray();
        for (JsonObject survey : surveys) {
            if (fits(survey.get("gender"), profile.get("gender")) && age >= survey.get("min_age").getAsInt()
                    && fits(survey.get("country"), profile.get("country"))) {
                JsonObject item = survey.deepCopy();
                item.remove("gender");
                item.remove("min_age");
                item.remove("country");
                item.addProperty("click_url", base + "/v1/publisher/" + publisher + "/survey/" + survey.get("id").getAsString()
                        + "?subid1=" + query.get("subid1") + "&device=" + query.getOrDefault("device", ""));
                list.add(item);
            }
        }
        JsonObject json = new JsonObject();
        json.add("surveys", list);
        return new Answer(200, json);
    }

    private static boolean fits(JsonElement wanted, JsonElement value) {
        return wanted.isJsonNull() || (value != null && !value.isJsonNull() && wanted.getAsString().equals(value.getAsString()));
    }

    private static int age(String dob) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int age = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(dob.substring(0, 4));
        return today.substring(5).compareTo(dob.substring(5)) < 0 ? age - 1 : age;
    }

    /** Takes a profile with gender, birth date, names and email; 409 when another user has the email. */
    private Answer submitProfile(String publisher, String user, String body) {
        JsonObject profile;
        try {
            profile = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new Answer(400, null);
        }
        for (String field : new String[]{"gender", "dob", "first_name", "last_name", "email"}) {
            if (!profile.has(field) || profile.get(field).isJsonNull() || profile.get(field).getAsString().trim().isEmpty()) {
                return new Answer(400, null);
            }
        }
        String email = profile.get("email").getAsString().trim().toLowerCase(Locale.US);
        for (Map.Entry<String, JsonObject> other : profiles.entrySet()) {
            if (other.getKey().startsWith(publisher + "/") && !other.getKey().equals(publisher + "/" + user)
                    && other.getValue().get("email").getAsString().trim().toLowerCase(Locale.US).equals(email)) {
                return new Answer(409, null);
            }
        }
        profiles.put(publisher + "/" + user, profile);
        return new Answer(201, new JsonObject());
    }

    /** The user's history, newest first, of one type ("all" for any) and status ("all" for any), by page. */
    private Answer transactions(String publisher, String user, Map<String, String> query) {
        String type = query.getOrDefault("type", "all");
        String status = query.getOrDefault("filter", "all");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : transactions.getOrDefault(publisher + "/" + user, new ArrayList<>())) {
            if ((type.equals("all") || entry.get("type").getAsString().equals(type))
                    && (status.equals("all") || entry.get("status").getAsString().equals(status))) {
                found.add(0, entry);
            }
        }
        int from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * HISTORY_PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(found.size(), from + HISTORY_PAGE_SIZE); i++) {
            JsonObject item = found.get(i).deepCopy();
            item.remove("video");
            list.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("transactions", list);
        return new Answer(200, json);
    }

    private JsonObject record(String publisher, String user, String type, String name, int payout, String status) {
        List<JsonObject> history = transactions.computeIfAbsent(publisher + "/" + user, key -> new ArrayList<>());
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "t" + (history.size() + 1));
        entry.addProperty("type", type);
        entry.addProperty("name", name);
        entry.addProperty("payout", payout);
        entry.addProperty("status", status);
        entry.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        history.add(entry);
        return entry;
    }

    /**
     * Takes a message with a name, an email, a message and a subject (1 to 3); subject 1 (missing
     * credit) also needs the offer's name and the day it was completed.
     */
    private Answer support(String publisher, String adwall, Map<String, String> query, String body) {
        JsonObject message;
        try {
            message = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new Answer(400, null);
        }
        String subject = text(message, "subject");
        boolean valid = text(message, "name") != null && text(message, "email") != null && text(message, "email").contains("@")
                && text(message, "message") != null && subject != null && subject.matches("[1-3]")
                && (!subject.equals("1") || (text(message, "offer_name") != null
                && text(message, "completed_date") != null && text(message, "completed_date").matches("\\d{4}-\\d{2}-\\d{2}")));
        if (!valid) {
            return new Answer(400, null);
        }
        message.addProperty("publisher", publisher);
        message.addProperty("adwall", adwall);
        message.addProperty("user", query.getOrDefault("subid1", ""));
        supportMessages.add(message);
        JsonObject json = new JsonObject();
        json.addProperty("ticket", supportMessages.size());
        return new Answer(201, json);
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() && !json.get(key).getAsString().trim().isEmpty()
                ? json.get(key).getAsString() : null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private static final class Answer {
        final int status;
        final JsonObject json;
        byte[] bytes;

        Answer(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }
    }
}
