/*
 * Gives read-only access to a reward-issue response held in a DummyJson node, returning the
 * amount, the reward id and the completion ids with fallback values.
 */
package com.obrorio.android.rewards;

import com.obrorio.android.configuration.DummyJson;
import com.obrorio.android.logger.Logger;

public class IssueRewardCommandData {

    private static final String RESPONSE_KEY_COMPLETION_IDS = "completion_ids";
    private static final String RESPONSE_KEY_AMOUNT = "amount";
    private static final String RESPONSE_KEY_REWARD_ID = "reward_id";

    private DummyJson node;

    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    IssueRewardCommandData(DummyJson node) {
        this.node = node;
    }

    /**
     * Reads the value as an integer first. If that returns the -1 default, it reads the value as a
     * string and parses it, so "25" gives 25 and a missing key gives -1. A non-numeric string
     * throws NumberFormatException.
     */
    public int getAmount() {
        int answer = node.getInteger(RESPONSE_KEY_AMOUNT, -1);
        if (answer == -1) {
            String answerStr = node.getString(RESPONSE_KEY_AMOUNT, "-1");
            int value = Integer.parseInt(answerStr);
            return value;
        }
        return answer;
    }

    /**
     * Expects a comma-separated string. For "3,x,5" the split gives three items, "x" is logged and
     * skipped, and copyOf trims the result to [3,5]. Items with spaces, such as " 5", fail to
     * parse and are skipped. A missing or empty value gives an empty array.
     */
    public long[] getCompletionIds() {
        long[] answer;
        String answerStr = node.getString(RESPONSE_KEY_COMPLETION_IDS, "");
        if (answerStr.length() == 0) {
            answer = new long[0];
        } else {
            String[] items = answerStr.split(",");
            answer = new long[items.length];
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                try {
                    long value = Long.parseLong(items[i]);
                    answer[count++] = value;
                } catch (NumberFormatException e) {
                    logger.e("unable to parse completion_id " + items[i] + ", skip");
                }
            }
            answer = java.util.Arrays.copyOf(answer, count);
        }
        return answer;
    }

    public String getRewardId() {
        // Returns null when the key is absent.
        return node.getString(RESPONSE_KEY_REWARD_ID, null);
    }

    public String toDebugString() {
        return node.toDebugString();
    }

    @Override
    public String toString() {
        return node.toString();
    }


}
