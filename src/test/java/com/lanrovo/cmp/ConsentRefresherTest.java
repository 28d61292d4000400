/*
 * Runs a ConsentRefresher against a local server whose first answer fails. It checks that the
 * refresher reports one error, retries, and then delivers the raw vendor list and the German
 * purposes text in one onResult. The events list records the order of the callbacks.
 */
package com.lanrovo.cmp;

import static org.junit.Assert.*;

import com.lanrovo.cmp.consent.consentUtils.Language;
import com.lanrovo.cmp.refresh.ConsentRefresher;
import com.lanrovo.cmp.refresh.RefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servers.VendorListServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentRefresherTest {

    @Test
    public void retriesAfterAFailedFetchAndSucceedsNextTime() throws Exception {
        VendorListServer server = new VendorListServer().start();
        // Only the first request fails.
        server.failNext(1);
        final List<String> events = new ArrayList<>();
        ConsentRefresher refresher = new ConsentRefresher(new RefreshListener() {
            @Override
            public void onResult(String lastRaw, String current) {
                // Counts as "result" only when both the raw list and the purposes text look right,
                // so a wrong payload still shows in the assertion.
                events.add(lastRaw.startsWith("{\"vendorListVersion\"") && current.contains("Messung") ? "result" : "bad result");
            }

            @Override
            public void onError(Exception ex) {
                events.add("error");
            }
        }, 60000, 50, new Language("de"));
        try {
            refresher.start(false);
            // Waits for both callbacks, for at most ten seconds.
            ConsentTestSupport.await(() -> events.size() >= 2);
            assertEquals(Arrays.asList("error", "result"), events);
            // The failed fetch and its retry, then the purposes for "de", fetched only after the
            // list succeeded.
            assertEquals(Arrays.asList("/vendorlist.json", "/vendorlist.json", "/purposes-de.json"), server.requests());
        } finally {
            // Stopped in finally so no retry outlives the test.
            refresher.stop();
            server.stop();
        }
    }
}
