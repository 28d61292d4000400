/*
 * Gson model of the balance answer. Each field is filled from the JSON key in its annotation; a
 * missing number stays 0 and a missing object or list stays null. The nested Level describes one
 * step for both currentLevel and nextLevel.
 */
package com.symedex.mylockscreen.responses.account;

import com.symedex.mylockscreen.net.model.PaymentRecord;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Balance, paid total, level and latest payouts of the signed-in user.
 */
public class CreditsInfo {
    @SerializedName("creditsBalance")
    public double creditsBalance;
    @SerializedName("creditsTotal")
    public float creditsTotal;
    @SerializedName("credits")
    public int credits;
    @SerializedName("currentLevel")
    public Level currentLevel;
    /**
     * Null at the top level.
     */
    @SerializedName("nextLevel")
    public Level nextLevel;
    /**
     * Latest payouts first.
     */
    @SerializedName("history")
    public List<PaymentRecord> history;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    @SerializedName("creditsOldestEntry")
    public String creditsOldestEntry;
    /**
     * Uses the same text format as creditsOldestEntry. Both stay strings, so any date parsing is
     * left to the reader.
     */
    @SerializedName("creditsNewestEntry")
    public String creditsNewestEntry;

    /**
     * A level is reached at minPoints credits; rate is the share of ad revenue paid at it, e.g.
     * 0.2.
     */
    public static class Level {
        @SerializedName("name")
        public String name;
        /**
         * A float, so a threshold of 1000 is read as 1000.0.
         */
        @SerializedName("minPoints")
        public float minPoints;
        @SerializedName("rate")
        public float rate;
    }
}
