/*
 * Vendors are kept as prebuilt JSON objects keyed by id in insertion order, and every addVendor
 * call, replacements included, raises vendorListVersion, so the four constructor calls leave
 * version 5. Each request first waits on the current latch, which hold() swaps for a closed one
 * and release() opens. It is then answered under the object lock, in this order: pending failNext
 * failures as 500 on any path, then 405 for methods other than GET, then the vendor list or the en
 * or de purposes file, and otherwise 404. The purposes file carries the same version and reads
 * names from column 2×language.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the IAB vendor list server that the consent tool polls (com.lanrovo.cmp): serves
 * GET /vendorlist.json (the global vendor list, version 1 format) and GET /purposes-{lang}.json
 * (purpose and feature texts in one language) on 127.0.0.1 at a free port, and points the
 * setting cmp.vendorlist.url at itself.
 */
public class VendorListServer {

    /** Per entry: English name and description, then German name and description. */
    static final String[][] PURPOSES = {
            {"Information storage and access", "Storing information on the device, or reading it.",
                    "Informationsspeicherung und -zugriff", "Speichern von Informationen auf dem Gerät oder Lesen davon."},
            {"Personalisation", "Adapting ads and content to what is known of the user.",
                    "Personalisierung", "Anpassen von Werbung und Inhalten an das, was über den Nutzer bekannt ist."},
            {"Ad selection, delivery, reporting", "Choosing, showing and counting ads.",
                    "Anzeigenauswahl, -bereitstellung, -bericht", "Auswählen, Anzeigen und Zählen von Werbung."},
            {"Content selection, delivery, reporting", "Choosing, showing and counting content.",
                    "Inhaltsauswahl, -bereitstellung, -bericht", "Auswählen, Anzeigen und Zählen von Inhalten."},
            {"Measurement", "Measuring how ads and content are used.",
                    "Messung", "Messen, wie Werbung und Inhalte genutzt werden."},
    };
    static final String[][] FEATURES = {
            {"Matching Data to Offline Sources", "Combining data with data collected offline.",
                    "Abgleich von Daten mit Offline-Quellen", "Verbinden von Daten mit offline erhobenen Daten."},
            {"Linking Devices", "Treating several devices as one user's.",
                    "Verknüpfung von Geräten", "Behandeln mehrerer Geräte als die eines Nutzers."},
            {"Precise Geographic Location Data", "Using the device's precise location.",
                    "Genaue geografische Standortdaten", "Nutzen des genauen Standorts des Geräts."},
    };
    static final List<String> LANGUAGES = java.util.Arrays.asList("en", "de");

    private final HttpServer server;
    private final Map<Integer, String> vendors = new LinkedHashMap<>();
    private int vendorListVersion = 1;
    private int failuresLeft;
    private final List<String> requests = new ArrayList<>();
    private volatile CountDownLatch gate = new CountDownLatch(0);

    public VendorListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        addVendor(1, "Zeta Media", new int[]{1, 2, 3}, new int[]{}, new int[]{2});
        addVendor(2, "alpha Analytics", new int[]{1, 5}, new int[]{}, new int[]{});
        addVendor(4, "Beta Ads", new int[]{1, 2, 3, 4}, new int[]{5}, new int[]{1, 3});
        addVendor(7, "Gamma Exchange", new int[]{3}, new int[]{1}, new int[]{});
    }

    public VendorListServer start() {
        server.start();
        System.setProperty("cmp.vendorlist.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds or replaces a vendor; the list's version goes up, as a new global list would. */
    public synchronized void addVendor(int id, String name, int[] purposeIds, int[] legIntPurposeIds, int[] featureIds) {
        vendors.put(id, "{\"id\":" + id + ",\"name\":" + quote(name)
                + ",\"policyUrl\":" + quote("https://vendor" + id + ".example/privacy")
                + ",\"purposeIds\":" + ids(purposeIds) + ",\"legIntPurposeIds\":" + ids(legIntPurposeIds)
                + ",\"featureIds\":" + ids(featureIds) + "}");
        vendorListVersion++;
    }

    /** The next count requests are answered with HTTP 500. */
    public synchronized void failNext(int count) {
        failuresLeft = count;
    }

    /** Requests wait unanswered until release(). */
    public void hold() {
        gate = new CountDownLatch(1);
    }

    public void release() {
        gate.countDown();
    }

    /** Paths, with their queries, of the requests served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            gate.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        answer(exchange);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        String body = null;
        int status = 200;
        if (failuresLeft > 0) {
            failuresLeft--;
            status = 500;
            body = "server error";
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "GET only";
        } else if (path.equals("/vendorlist.json")) {
            body = vendorList();
        } else if (path.matches("/purposes-[a-z]{2}\\.json") && LANGUAGES.contains(path.substring(10, 12))) {
            body = localized(LANGUAGES.indexOf(path.substring(10, 12)));
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String vendorList() {
        return "{\"vendorListVersion\":" + vendorListVersion + ",\"lastUpdated\":\"2026-12-01T16:00:00Z\""
                + ",\"purposes\":" + texts(PURPOSES, 0) + ",\"features\":" + texts(FEATURES, 0)
                + ",\"vendors\":[" + String.join(",", vendors.values()) + "]}";
    }

    private String localized(int language) {
        return "{\"version\":" + vendorListVersion + ",\"purposes\":" + texts(PURPOSES, language)
                + ",\"features\":" + texts(FEATURES, language) + "}";
    }

    private static String texts(String[][] names, int language) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < names.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1)
                    .append(",\"name\":").append(quote(names[i][2 * language]))
                    .append(",\"description\":").append(quote(names[i][2 * language + 1])).append("}");
        }
        return json.append("]").toString();
    }

    private static String ids(int[] ids) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < ids.length; i++) json.append(i > 0 ? "," : "").append(ids[i]);
        return json.append("]").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
