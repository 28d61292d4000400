/*
 * Wraps a "rewards_available" bus message and parses its "completion_ids" object into a map from
 * numeric completion id to completion type. The constructor does the parsing once, and
 * getCompletionIds hands out a copy of the map. subscribe registers with a Router and turns each
 * raw (type, payload) pair it receives into this message before passing it to the delegate.
 */
package com.obrorio.android.rewards;

import com.obrorio.android.combus.ComBusMsg;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.Router;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ComBusRewardAnnouncementMsg extends ComBusMsg {

    private static final String KEY_COMPLETION_IDS = "completion_ids";

    private static final String KEY_ANNOUNCE = "announce";

    public enum CompletionType {
        Enqueued("e"),
        ForceEnqueued("f");

        String value;

        CompletionType(String val) {
            this.value = val;
        }

        /**
         * Scans the two codes in turn and returns null for an unknown code, and also for null,
         * because equals(null) is false.
         */
        static CompletionType resolve(String value) {
            for (CompletionType type : CompletionType.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }

    }

    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    private static final String TYPE_REWARD_AVAILABLE = "rewards_available";

    private HashMap<Long, CompletionType> completionIds = new HashMap<Long, CompletionType>();

    public ComBusRewardAnnouncementMsg(String t, JSONObject p) {
        super(t, p);

        // A JSON error or a non-numeric key ends the loop at that entry. Entries stored before it
        // stay, so the map can be partial or empty.
        try {
            JSONObject completionIdsObject = p.getJSONObject(KEY_COMPLETION_IDS);
            Iterator<String> idsIterator = completionIdsObject.keys();
            while (idsIterator.hasNext()) {
                String completionId = idsIterator.next();
                // A key such as "12" becomes 12. A key such as "a1" throws NumberFormatException,
                // which stops all further parsing.
                long id = Long.parseLong(completionId);

                String completionTypeString = completionIdsObject.getString(completionId);
                CompletionType completionType = CompletionType.resolve(completionTypeString);
                // An unknown code keeps the id instead of dropping it. For example, {"7":"x"}
                // gives 7 → Enqueued.
                if (completionType == null) {
                    logger.e("unable to resolve " + completionTypeString + " to CompletionType, use enqueue");
                    completionType = CompletionType.Enqueued;
                }

                completionIds.put(id, completionType);
            }
        } catch (JSONException e) {
            logger.e(e);
        } catch (NumberFormatException e) {
            logger.e(e);
        }
    }

    /**
     * This is a shallow copy, so changes a caller makes to the returned map do not reach the
     * parsed map.
     */
    public HashMap<Long, CompletionType> getCompletionIds() {
        return new HashMap<Long, CompletionType>(completionIds);
    }

    public static void subscribe(Router router, final Delegate delegate) {
        router.registerForMessage(TYPE_REWARD_AVAILABLE, new Router.Delegate() {

            @Override
            public void gotMessage(String t, JSONObject p) {
                delegate.gotMessage(new ComBusRewardAnnouncementMsg(t, p));
            }
        });
    }

    public interface Delegate {

        void gotMessage(ComBusRewardAnnouncementMsg msg);

    }
}
