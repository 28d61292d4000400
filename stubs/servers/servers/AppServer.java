/*
 * handle merges the query and form body into one parameter map, serves /images/ and /pages/
 * itself, and passes other calls to route under the instance lock that the public setters also
 * take. route serves the /api/user/ calls and tune without a token; every other call needs an
 * Auth-Token found in sessions. Email accounts need the mailed confirm link before login returns a
 * token, while Facebook registration is confirmed at once. credit is the only path that raises
 * credits and balance. A non-canceled impression is credited once per access key, the MD5 of the
 * reversed package#signature#id followed by displayedAt, up to MAX_ADS_PER_DAY a day.
 */
package servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Replacement of the app's own server, in-process on 127.0.0.1 at a free port: it registers users
 * (confirmed through the link it mails), logs them in and issues tokens, answers password recovery
 * and Facebook check/register/login by Facebook token, keeps profiles, balances, credits history,
 * payout settings and the newsletter flag, serves the config, and credits each impression it
 * accepts. It answers in the envelope the app reads ({"success","message","response","errors"},
 * always HTTP 200) under /api, and points the setting mylockscreen.api.url at itself. Mail is not
 * sent: it lands in an outbox that outbox(email) reads.
 */
public class AppServer {

    static final String PACKAGE_NAME = "com.symedex.mylockscreen";
    static final int MAX_ADS_PER_DAY = 60;
    static final int PROFILE_BONUS = 50;
    static final int FACEBOOK_BONUS = 50;
    static final int INVITE_BONUS = 100;
    /** Level name, minimum credits, share of the ad revenue paid out. */
    static final Object[][] LEVELS = {
            {"Level 1", 0, 0.1}, {"Level 2", 500, 0.15}, {"Level 3", 2000, 0.2}, {"Level 4", 5000, 0.25}};
    /** Ad format id, ad network id, priority. */
    static final int[][] AD_FORMATS = {
            {1, 1, 5}, {3, 2, 6}, {4, 2, 6}, {5, 3, 4}, {6, 3, 4}, {7, 4, 1}, {8, 4, 1}, {9, 4, 8}, {10, 4, 8},
            {11, 5, 3}, {12, 6, 3}, {13, 7, 7}, {14, 8, 9}, {16, 9, 2}, {17, 9, 2}};
    static final int[] AD_NETWORKS = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    private static final Gson GSON = new Gson();
    private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);

    private final HttpServer server;
    private final String appSignature;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Integer> confirmations = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Map<Integer, String> settings = new LinkedHashMap<>();
    private int[][] adFormats = AD_FORMATS;
    private int nextUserId = 1;
    private volatile boolean down;

    static class User {
        int id;
        String email;
        String password;
        boolean confirmed;
        int privacy;
        int newsletter;
        String facebookToken;
        boolean facebookLogin;
        String gender = "";
        String birthdate = "";
        String zipcode = "";
        boolean profileBonus;
        boolean facebookBonus;
        boolean invited;
        int credits;
        double balance;
        double paidTotal;
        final List<Map<String, Object>> history = new ArrayList<>();
        final List<Map<String, Object>> payouts = new ArrayList<>();
        Map<String, Object> paypal;
        Map<String, Object> bank;
        final Set<String> accessKeys = new HashSet<>();
        final Map<String, Integer> adsPerDay = new HashMap<>();
    }

    /**
     * @param appSignature the app's signing certificate as the app reports it (Base64 of its
     *                     SHA-1), which every impression's access key is built from
     */
    public AppServer(String appSignature) throws IOException {
        this.appSignature = appSignature;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public AppServer start() {
        server.start();
        System.setProperty("mylockscreen.api.url", baseUrl() + "/api/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** While down, every request is dropped without an answer, as by a lost connection. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Mails sent to the address, oldest first. */
    public synchronized List<String> outbox(String email) {
        List<String> mails = outbox.get(email);
        return mails == null ? Collections.<String>emptyList() : new ArrayList<>(mails);
    }

    /** Every login token stops being valid, as after their expiry. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** A new privacy policy: no user's consent holds until the user gives it again. */
    public synchronized void renewPrivacyPolicy() {
        for (User user : users.values()) user.privacy = 0;
    }

    /** Sets a config setting that the config call serves from now on (1 the seconds between ads, 2 the ads a day, ...). */
    public synchronized void setSetting(int id, String value) {
        settings.put(id, value);
    }

    /** The ad formats the config lists from now on, each {format id, ad network id, priority}; impressions of others are refused. */
    public synchronized void setAdFormats(int[]... formats) {
        adFormats = formats;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String token = exchange.getRequestHeaders().getFirst("Auth-Token");
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/images/")) {
            // Small image files beside this class, one solid colour each.
            body = Files.readAllBytes(Paths.get("stubs/servers/servers", path.substring("/images/".length())));
            type = "image/png";
        } else if (path.startsWith("/pages/")) {
            body = ("<html><body><h1>" + path.substring(7).replace(".html", "") + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Object answer;
            synchronized (this) {
                answer = route(exchange.getRequestMethod() + " " + path, params, token);
            }
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String call, Map<String, String> p, String token) {
        if (call.startsWith("GET /api/user/confirm/")) return confirm(call.substring("GET /api/user/confirm/".length()));
        switch (call) {
            case "POST /api/user/register": return register(p);
            case "POST /api/user/login": return login(p);
            case "POST /api/user/password-recovery": return recover(p.get("email"));
            case "POST /api/user/facebook/check": return ok(map("userExists", findByFacebook(p.get("facebookToken")) != null), null);
            case "POST /api/user/facebook/register": return facebookRegister(p);
            case "POST /api/user/facebook/login": return facebookLogin(p.get("facebookToken"));
            case "POST /api/tracking/tune": return ok(null, null);
            default: break;
        }
        User user = token == null ? null : users.get(sessions.get(token));
        if (user == null) return fail("token", "Your session has expired. Please log in again.");
        switch (call) {
            case "GET /api/account/balance": return ok(balance(user), null);
            case "GET /api/account/credits": return ok(map("credits", page(user.history, p)), null);
            case "GET /api/account/profile": return ok(profile(user), null);
            case "POST /api/account/profile": return updateProfile(user, p);
            case "POST /api/account/facebook": return linkFacebook(user, p.get("facebookToken"));
            case "POST /api/account/privacy":
                user.privacy = number(p.get("privacy"));
                user.newsletter = number(p.get("newsletter"));
                return ok(null, null);
            case "POST /api/account/payout": return payout(user, p);
            case "POST /api/account/newsletter":
                user.newsletter = number(p.get("newsletter"));
                return ok(payoutMethods(user), null);
            case "GET /api/account/settings": return ok(payoutMethods(user), null);
            case "POST /api/tracking/invite": return invite(user, p);
            case "POST /api/impressions": return impression(user, p);
            case "GET /api/config": return ok(config(), null);
            default: return fail("user", Arrays.asList("Unknown call: " + call));
        }
    }

    private Object register(Map<String, String> p) {
        String email = p.get("email");
        String password = p.get("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}")) {
            return fail("email", Arrays.asList("The email must be a valid email address."));
        }
        User existing = findByEmail(email);
        if (existing != null && existing.confirmed) {
            return fail("email", Arrays.asList("The email has already been taken."));
        }
        if (password == null || password.length() < 6) {
            return fail("password", Arrays.asList("The password must be at least 6 characters."));
        }
        if (number(p.get("terms")) != 1 || number(p.get("privacy")) != 1) {
            return fail("user", Arrays.asList("The terms and the privacy policy must be accepted."));
        }
        User user = existing != null ? existing : newUser(email);
        user.password = password;
        user.privacy = 1;
        user.newsletter = number(p.get("newsletter"));
        String code = UUID.randomUUID().toString();
        confirmations.put(code, user.id);
        mail(email, "Confirm your account: " + baseUrl() + "/api/user/confirm/" + code);
        return ok(null, existing != null
                ? "A new confirmation link was sent to your new email address."
                : "Your account was created. You must confirm your email address.");
    }

    private Object confirm(String code) {
        User user = users.get(confirmations.remove(code));
        if (user == null) return fail("user", Arrays.asList("This confirmation link is not valid."));
        user.confirmed = true;
        return ok(null, "Your account was confirmed.");
    }

    private Object login(Map<String, String> p) {
        User user = findByEmail(p.get("email"));
        if (user == null || user.password == null) {
            return fail("email", Arrays.asList("These credentials do not match our records."));
        }
        if (!user.password.equals(p.get("password"))) {
            return fail("password", Arrays.asList("The password is wrong."));
        }
        if (!user.confirmed) {
            return fail("user", Arrays.asList("Your account was not confirmed."));
        }
        return ok(session(user), null);
    }

    private Object recover(String email) {
        User user = findByEmail(email);
        if (user == null) return fail("email", Arrays.asList("We can't find a user with that e-mail address."));
        mail(email, "Reset your password: " + baseUrl() + "/api/user/password/" + UUID.randomUUID());
        return ok(null, "We have e-mailed your password reset link!");
    }

    private Object facebookRegister(Map<String, String> p) {
        String facebookToken = p.get("facebookToken");
        if (facebookToken == null || facebookToken.isEmpty()) {
            return fail("token", "A Facebook token is required.");
        }
        if (findByFacebook(facebookToken) != null) {
            return fail("user", Arrays.asList("Facebook user already registered"));
        }
        String email = p.get("email");
        if (email == null || !email.contains("@")) {
            return fail("email", Arrays.asList("The email must be a valid email address."));
        }
        if (findByEmail(email) != null) return fail("email", Arrays.asList("The email has already been taken."));
        if (number(p.get("terms")) != 1 || number(p.get("privacy")) != 1) {
            return fail("user", Arrays.asList("The terms and the privacy policy must be accepted."));
        }
        User user = newUser(email);
        user.confirmed = true;
        user.facebookToken = facebookToken;
        user.facebookLogin = true;
        user.privacy = 1;
        user.newsletter = number(p.get("newsletter"));
        return ok(session(user), null);
    }

    private Object facebookLogin(String facebookToken) {
        User user = findByFacebook(facebookToken);
        if (user == null) return fail("user", Arrays.asList("Facebook user not registered"));
        return ok(session(user), null);
    }

    private Object linkFacebook(User user, String facebookToken) {
        User owner = findByFacebook(facebookToken);
        if (owner != null && owner != user) return fail("user", Arrays.asList("Facebook user already registered"));
        user.facebookToken = facebookToken;
        if (!user.facebookBonus) {
            user.facebookBonus = true;
            credit(user, FACEBOOK_BONUS, 0, "bonus_facebook", new Date());
        }
        return ok(profile(user), null);
    }

    private Object updateProfile(User user, Map<String, String> p) {
        Map<String, Object> errors = new LinkedHashMap<>();
        String gender = p.containsKey("gender") ? p.get("gender") : user.gender;
        String birthdate = p.containsKey("birthdate") ? p.get("birthdate") : user.birthdate;
        String zipcode = p.containsKey("zipcode") ? p.get("zipcode") : user.zipcode;
        if (!gender.isEmpty() && !gender.equals("male") && !gender.equals("female")) {
            errors.put("gender", Arrays.asList("The gender must be male or female."));
        }
        if (!birthdate.isEmpty() && !birthdate.matches("\\d{2}\\.\\d{2}\\.\\d{4}")) {
            errors.put("birthdate", Arrays.asList("The birthdate must be a date like 31.12.1990."));
        }
        if (!zipcode.isEmpty() && !zipcode.matches("\\d{5}")) {
            errors.put("zipcode", Arrays.asList("The zipcode must be 5 digits."));
        }
        if (!errors.isEmpty()) return envelope(false, null, null, errors);
        user.gender = gender;
        user.birthdate = birthdate;
        user.zipcode = zipcode;
        if (profileCompleted(user) && !user.profileBonus) {
            user.profileBonus = true;
            credit(user, PROFILE_BONUS, 0, "bonus_profile", new Date());
        }
        return ok(profile(user), "Your profile was saved.");
    }

    private Object payout(User user, Map<String, String> p) {
        if ("paypal".equals(p.get("type"))) {
            String email = p.get("email");
            if (email == null || !email.contains("@")) {
                return fail("email", Arrays.asList("The PayPal email must be a valid email address."));
            }
            user.paypal = map("name", p.get("name"), "email", email);
        } else if ("bank".equals(p.get("type"))) {
            String iban = p.get("bankIban") == null ? "" : p.get("bankIban").replace(" ", "").toUpperCase(Locale.ROOT);
            String bic = p.get("bankBic") == null ? "" : p.get("bankBic").toUpperCase(Locale.ROOT);
            if (!validIban(iban)) return fail("bankIban", Arrays.asList("The IBAN is not valid."));
            if (!bic.matches("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?")) return fail("bankBic", Arrays.asList("The BIC is not valid."));
            user.bank = map("name", p.get("name"), "bankIban", iban, "bankBic", bic);
        } else {
            return fail("user", Arrays.asList("Unknown payout type."));
        }
        return ok(payoutMethods(user), "Your payout settings were saved.");
    }

    private Object invite(User user, Map<String, String> p) {
        int inviterId = number(p.get("spaceId"));
        User inviter = users.get(inviterId);
        if (inviter != null && inviter != user && !user.invited) {
            user.invited = true;
            credit(inviter, INVITE_BONUS, 0, "invite", new Date());
        }
        return ok(null, null);
    }

    private Object impression(User user, Map<String, String> p) {
        String result = p.get("result");
        String displayedAt = p.get("displayedAt");
        String accessKey = p.get("accessKey");
        int format = number(p.get("adFormatId"));
        boolean knownFormat = false;
        for (int[] adFormat : adFormats) knownFormat |= adFormat[0] == format;
        if (!knownFormat || !Arrays.asList("clicked", "unlocked", "canceled").contains(result) || displayedAt == null) {
            return fail("impression", Arrays.asList("The impression is not valid."));
        }
        if (!md5(new StringBuilder(PACKAGE_NAME + "#" + appSignature + "#" + user.id).reverse() + displayedAt).equals(accessKey)) {
            return fail("impression", Arrays.asList("The access key is wrong."));
        }
        // The app sends an impression again when it got no answer: each is counted once.
        if (!user.accessKeys.add(accessKey)) return ok(null, null);
        String day = displayedAt.substring(0, 10);
        int today = user.adsPerDay.containsKey(day) ? user.adsPerDay.get(day) : 0;
        if (!"canceled".equals(result) && today < MAX_ADS_PER_DAY) {
            user.adsPerDay.put(day, today + 1);
            // One credit, and the user's share of the ad's revenue (a cent an ad) at the user's level.
            credit(user, 1, 0.01 * (Double) level(user.credits)[2], "impression", parse(displayedAt));
        }
        return ok(null, null);
    }

    /**
     * Adds credits (and their money) to the balance and to the history, where the entries of one
     * type on one day are summed into one.
     */
    private void credit(User user, int credits, double money, String type, Date at) {
        user.credits += credits;
        user.balance += money;
        String when = DATE_TIME.format(at);
        for (Map<String, Object> entry : user.history) {
            if (type.equals(entry.get("type")) && ((String) entry.get("updated_at")).startsWith(when.substring(0, 10))) {
                entry.put("credits", (Integer) entry.get("credits") + credits);
                entry.put("credits_double", (Double) entry.get("credits_double") + credits);
                entry.put("money", String.format(Locale.ROOT, "%.3f", Double.parseDouble((String) entry.get("money")) + money));
                entry.put("updated_at", when);
                return;
            }
        }
        user.history.add(0, map("credits", credits, "credits_double", (double) credits,
                "money", String.format(Locale.ROOT, "%.3f", money), "type", type, "updated_at", when));
    }

    private Map<String, Object> balance(User user) {
        Object[] current = level(user.credits);
        Object[] next = null;
        for (Object[] level : LEVELS) {
            if ((Integer) level[1] > user.credits) {
                next = level;
                break;
            }
        }
        Map<String, Object> info = map("creditsBalance", user.balance, "creditsTotal", user.paidTotal,
                "credits", user.credits, "currentLevel", level(current), "history", user.payouts);
        if (next != null) info.put("nextLevel", level(next));
        if (!user.history.isEmpty()) {
            info.put("creditsNewestEntry", user.history.get(0).get("updated_at"));
            info.put("creditsOldestEntry", user.history.get(user.history.size() - 1).get("updated_at"));
        }
        return info;
    }

    private static Object[] level(int credits) {
        Object[] current = LEVELS[0];
        for (Object[] level : LEVELS) if ((Integer) level[1] <= credits) current = level;
        return current;
    }

    private static Map<String, Object> level(Object[] level) {
        return map("name", level[0], "minPoints", level[1], "rate", level[2]);
    }

    private Map<String, Object> profile(User user) {
        return map("id", user.id, "email", user.email, "gender", user.gender, "birthdate", user.birthdate,
                "zipcode", user.zipcode, "profileCompleted", profileCompleted(user),
                "facebookConnected", user.facebookToken != null, "facebookLogin", user.facebookLogin,
                "totalTodayAds", user.adsPerDay.containsKey(DATE_TIME.format(new Date()).substring(0, 10))
                        ? user.adsPerDay.get(DATE_TIME.format(new Date()).substring(0, 10)) : 0,
                "newsletter", user.newsletter == 1, "privacyAccepted", user.privacy == 1);
    }

    private static boolean profileCompleted(User user) {
        return !user.gender.isEmpty() && !user.birthdate.isEmpty() && !user.zipcode.isEmpty();
    }

    private static Map<String, Object> payoutMethods(User user) {
        Map<String, Object> methods = new LinkedHashMap<>();
        if (user.paypal != null) methods.put("paypal", user.paypal);
        if (user.bank != null) methods.put("bank", user.bank);
        return methods;
    }

    private Map<String, Object> config() {
        List<Object> networks = new ArrayList<>();
        for (int network : AD_NETWORKS) networks.add(map("id", network));
        List<Object> formats = new ArrayList<>();
        for (int[] format : adFormats) formats.add(map("id", format[0], "adNetworkId", format[1], "priority", format[2]));
        String[][] defaults = {{"1", "60"}, {"2", "" + MAX_ADS_PER_DAY}, {"11", baseUrl() + "/pages/faq.html"},
                {"12", baseUrl() + "/pages/privacy.html"}, {"13", baseUrl() + "/pages/agb.html"},
                {"14", baseUrl() + "/pages/imprint.html"}, {"15", "0"}, {"17", "" + PROFILE_BONUS},
                {"18", "" + FACEBOOK_BONUS}};
        Map<Integer, String> values = new LinkedHashMap<>();
        for (String[] item : defaults) values.put(Integer.parseInt(item[0]), item[1]);
        values.putAll(settings);
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Integer, String> item : values.entrySet()) items.add(map("id", item.getKey(), "value", item.getValue()));
        List<Object> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) images.add(map("image", baseUrl() + "/images/placeholder_" + i + ".png"));
        return map("adNetworks", networks, "adFormats", formats, "settings", items, "placeholderAds", images);
    }

    private Map<String, Object> session(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return map("user", map("token", token));
    }

    private User newUser(String email) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        users.put(user.id, user);
        return user;
    }

    private User findByEmail(String email) {
        for (User user : users.values()) if (user.email.equalsIgnoreCase(String.valueOf(email))) return user;
        return null;
    }

    private User findByFacebook(String facebookToken) {
        for (User user : users.values()) {
            if (facebookToken != null && facebookToken.equals(user.facebookToken)) return user;
        }
        return null;
    }

    private void mail(String email, String text) {
        if (!outbox.containsKey(email)) outbox.put(email, new ArrayList<String>());
        outbox.get(email).add(text);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> entries, Map<String, String> p) {
        int offset = Math.max(0, number(p.get("offset")));
        int limit = p.containsKey("limit") ? number(p.get("limit")) : 30;
        return new ArrayList<>(entries.subList(Math.min(offset, entries.size()), Math.min(offset + limit, entries.size())));
    }

    /** ISO 13616: the number made of the rearranged IBAN is 1 modulo 97. */
    private static boolean validIban(String iban) {
        if (!iban.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}")) return false;
        String rearranged = iban.substring(4) + iban.substring(0, 4);
        int remainder = 0;
        for (char c : rearranged.toCharArray()) {
            int value = Character.isDigit(c) ? c - '0' : c - 'A' + 10;
            remainder = (value > 9 ? remainder * 100 : remainder * 10) + value;
            remainder %= 97;
        }
        return remainder == 1;
    }

    private static Map<String, Object> ok(Object response, String message) {
        return envelope(true, message, response, null);
    }

    private static Map<String, Object> fail(String field, Object error) {
        return envelope(false, null, null, map(field, error));
    }

    private static Map<String, Object> envelope(boolean success, String message, Object response, Object errors) {
        return map("success", success, "message", message, "response", response, "errors", errors);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Date parse(String dateTime) {
        try {
            return DATE_TIME.parse(dateTime);
        } catch (Exception e) {
            return new Date();
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
