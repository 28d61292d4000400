/*
 * Holds user profile values (age, gender, payer profile, level, per-currency balances, user
 * creation time) and two visit-history arrays, each trimmed to its newest five entries. HeartBeat
 * writes the creation time and appends one visit timestamp and one length for each closed session.
 * isAffected checks every key listed in PATHS against a server section and a patch.
 */
package com.obrorio.android.state;

import com.obrorio.android.State;
import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//
// This class contains all user-related extended parameters
//

public class StateExtendedParamsConfig extends ComponentConfig {

    private final static String CONFIG_KEY_AGE = "age";
    private final static String CONFIG_KEY_BALANCE = "balance";
    private final static String CONFIG_KEY_GENDER = "gender";
    private final static String CONFIG_KEY_LEVEL = "level";
    private final static String CONFIG_KEY_PAYER_PROFILE = "payer_profile";
    private final static String CONFIG_USER_CREATION_TIME = "user_creation_time";
    private final static String CONFIG_VISIT_LENGTHS = "visit_lengths";
    private final static String CONFIG_VISIT_TIMESTAMPS = "visit_timestamps";

    /**
     * Caps on stored history; older entries drop off the front.
     */
    private static final int MAX_TIMESTAMPS = 5;
    private static final int MAX_LENGTHS = 5;

    public static final JSONObject PATHS = new JSONObject();

    static {
        try {
            PATHS.put(CONFIG_KEY_AGE, new JSONObject());
            PATHS.put(CONFIG_KEY_GENDER, new JSONObject());
            PATHS.put(CONFIG_KEY_PAYER_PROFILE, new JSONObject());
            PATHS.put(CONFIG_KEY_LEVEL, new JSONObject());
            PATHS.put(CONFIG_KEY_BALANCE, new JSONObject());
            PATHS.put(CONFIG_USER_CREATION_TIME, new JSONObject());
            PATHS.put(CONFIG_VISIT_TIMESTAMPS, new JSONObject());
            PATHS.put(CONFIG_VISIT_LENGTHS, new JSONObject());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public StateExtendedParamsConfig(JsonInterface config) {
        super(config);
    }

    public static boolean isAffected(JSONObject serverConfigSection, JSONObject configPatch) {
        // Returns at the first PATHS key found in either object, and false only after all keys
        // miss.
        Iterator<String> iter = PATHS.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            if (serverConfigSection.has(key) || configPatch.has(key)) return true;
        }

        return false;
    }

    public void addVisitLength(int length) {
        Integer[] lengths = this.getVisitLengths();

        // Example: [10,20,30,40,50] plus 60 gives six slots, and copyOfRange(1, 6) keeps
        // [20,30,40,50,60].
        Integer[] result = Arrays.copyOf(lengths, lengths.length + 1); // append a slot
        result[lengths.length] = length; // set the added slot

        if (result.length > MAX_LENGTHS) {
            result = Arrays.copyOfRange(result, result.length - MAX_LENGTHS, result.length);
        }

        this.node.setArray(CONFIG_VISIT_LENGTHS, result);
    }

    /**
     * Trimmed the same way as lengths; the two arrays stay paired only because closeSession always
     * appends one of each.
     */
    public void addVisitTimestamp(long timestamp) {
        Long[] timestamps = this.getVisitTimestamps();

        Long[] result = Arrays.copyOf(timestamps, timestamps.length + 1); // append a slot
        result[timestamps.length] = timestamp; // set the added slot

        if (result.length > MAX_TIMESTAMPS) {
            result = Arrays.copyOfRange(result, result.length - MAX_TIMESTAMPS, result.length);
        }

        this.node.setArray(CONFIG_VISIT_TIMESTAMPS, result);
    }

    public StateExtendedParamsConfig cloneConfig() {
        return new StateExtendedParamsConfig(this.node.cloneFiltered(this.getPaths()));
    }

    public synchronized Integer getAge() {
        return node.getInteger(CONFIG_KEY_AGE, null);
    }

    public synchronized int getBalance(String currency) {
        // Balances live in a nested JSON object keyed by currency; an absent balance object or
        // currency gives 0.
        return node.getJson(CONFIG_KEY_BALANCE, "{}").getInteger(currency, 0);
    }

    public synchronized Set<String> getBalanceCurrencies() {
        return node.getJson(CONFIG_KEY_BALANCE, "{}").getKeys();
    }

    public synchronized String getBalancesAsJsonString() {
        return node.getJson(CONFIG_KEY_BALANCE, "{}").toJSONObject().toString();
    }

    public synchronized State.Gender getGender() {
        String defaultValue = String.valueOf(State.Gender.UNKNOWN.getConfigChar());
        // Only the first character of the stored string is resolved; a missing value falls back to
        // UNKNOWN's config char.
        return State.Gender.resolve(node.getString(CONFIG_KEY_GENDER, defaultValue).charAt(0));
    }

    public synchronized Integer getLevel() {
        return node.getInteger(CONFIG_KEY_LEVEL, null);
    }

    @Override
    public JSONObject getPaths() {
        return PATHS;
    }

    public synchronized State.PayerProfile getPayerProfile() {
        // A missing value falls back to UNKNOWN's value before resolving.
        return State.PayerProfile.resolveByValue(node.getString(CONFIG_KEY_PAYER_PROFILE, State.PayerProfile.UNKNOWN.getValue()));
    }

    /**
     * Null until first set; HeartBeat relies on this to set the time only once.
     */
    public Long getUserCreationTime() {
        return node.getLong(CONFIG_USER_CREATION_TIME, null);
    }

    public Integer[] getVisitLengths() {
        // A missing key yields an empty array, so the first addVisitLength stores a single
        // element.
        return this.node.getArray(CONFIG_VISIT_LENGTHS, new Integer[0], Integer.class);
    }

    public Long[] getVisitTimestamps() {
        return this.node.getArray(CONFIG_VISIT_TIMESTAMPS, new Long[0], Long.class);
    }

    public synchronized void setAge(int age) {
        node.setInteger(CONFIG_KEY_AGE, age);
    }

    public synchronized void setBalance(String currency, int value) {
        // Writes the currency entry inside the nested balance object.
        node.getJson(CONFIG_KEY_BALANCE, "{}").setInteger(currency, value);
    }

    public synchronized void setGender(State.Gender gender) {
        node.setString(CONFIG_KEY_GENDER, String.valueOf(gender.getConfigChar()));
    }

    public synchronized void setLevel(int level) {
        node.setInteger(CONFIG_KEY_LEVEL, level);
    }

    public synchronized void setPayerProfile(State.PayerProfile payerProfile) {
        node.setString(CONFIG_KEY_PAYER_PROFILE, String.valueOf(payerProfile.getValue()));
    }

    public void setUserCreationTime(long epoch) {
        node.setLong(CONFIG_USER_CREATION_TIME, epoch);
    }

}
