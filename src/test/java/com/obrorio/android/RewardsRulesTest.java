/*
 * Checks how reward reports are matched against announced completion ids. Two completions are
 * announced, and reports are fed straight into UiControllerBufferedDecorator, as the rewards page
 * would send them. The completion_ids_issued and completion_ids_ignored lists in the config, the
 * reward callbacks and the count of ack requests show which claims were granted, withheld or
 * skipped. A forced bus announcement and a no-rewards report then show how the default flow's
 * availability follows the ignored list.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrorio.android.rewards.RewardsManager;
import com.obrorio.android.views.UiControllerBufferedDecorator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsRulesTest {
    private final ObrorioServer server;
    private final List<String> rewards = Collections.synchronizedList(new ArrayList<String>());

    public RewardsRulesTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        server.stop();
    }

    /**
     * Reads completion_ids_<list> from the rewards event, drops repeats and sorts, so the result
     * reads like "[3, 5]" whatever the arrival order. A missing list gives "[]".
     */
    private static String ids(String list) throws Exception {
        JSONArray ids = config().getJSONObject("events").getJSONObject("rewards").optJSONArray("completion_ids_" + list);
        List<Long> sorted = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) if (!sorted.contains(ids.getLong(i))) sorted.add(ids.getLong(i));
        Collections.sort(sorted);
        return sorted.toString();
    }

    private static void pageReports(String completionIds, String rewardId) throws Exception {
        UiControllerBufferedDecorator.getInstance().onWebViewRewardReceived(new JSONObject()
                .put("rewards", new JSONArray().put(new JSONObject().put("completion_ids", completionIds)
                        .put("amount", 50).put("reward_id", rewardId))));
    }

    /** Acks the server got, once the SDK is done with the last one. */
    private long acks(BaseObrorioManager manager) throws Exception {
        Object rewardsManager = ObrorioTestSupport.field(manager, "rewardsManager");
        // -1 while an ack download is still held, so an awaited count matches only once the SDK
        // has finished acking.
        return ObrorioTestSupport.field(rewardsManager, "ackDownloader") != null ? -1
                : server.requests().stream().filter(r -> r.startsWith("/rewards/ack")).count();
    }

    @Test
    public void aRewardIsGrantedOnceAndUnclaimedOrClashingIdsAreIgnored() throws Exception {
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        manager.setRewardsListener(new RewardsManager.RewardsListener() {
            public void onRewardAvailable() { }
            public void onReward(String rewardId, int amount) { rewards.add(rewardId + " " + amount); }
        });
        await(() -> config().getJSONObject("combus_config").has("last_id"));
        long first = server.completeOffer("42", 50);
        long second = server.completeOffer("42", 20);
        await(() -> ids("announced").equals("[" + first + ", " + second + "]"));

        // an id that does not parse is skipped, not taken for 0
        pageReports(first + ",x", "coins");
        // One reward granted and one ack sent, though "x" was in the list.
        await(() -> rewards.size() == 1 && acks(manager) == 1);
        assertEquals("[" + first + "]", ids("issued"));
        assertEquals("the announced id the reward did not claim", "[" + second + "]", ids("ignored"));

        pageReports("" + first, "coins");
        // The repeated claim moves the id to ignored and is still acked, as the second ack shows.
        await(() -> ids("ignored").contains("" + first) && acks(manager) == 2);
        assertEquals("a reward that claims an issued id is withheld", 1, rewards.size());

        // a forced announcement offers an ignored id again; no rewards re-enables without an ack
        server.queueMessage("42", "rewards_available", new JSONObject().put("completion_ids", new JSONObject().put("" + second, "f")));
        await(() -> !ids("ignored").contains("" + second));
        // The forced announcement maps the id to "f" and makes the rewards default flow available
        // again.
        assertTrue(config().getJSONObject("events").getJSONObject("rewards").getJSONObject("flows")
                .getJSONObject("__default_flow__").getBoolean("is_available"));
        pageReports("", "__NO_REWARDS__");
        await(() -> ids("ignored").contains("" + second));
        // The ack count stays at 2, so the no-rewards report sent no ack.
        assertEquals(2, acks(manager));
        assertFalse(config().getJSONObject("events").getJSONObject("rewards").getJSONObject("flows")
                .getJSONObject("__default_flow__").getBoolean("is_available"));
    }
}
