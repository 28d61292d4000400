/*
 * A process-wide singleton over the default SharedPreferences that holds the fetched and localized
 * vendor lists, the remote configuration and the user's choices, and rebuilds model objects from
 * them. Getters throw when their key is absent, mostly with IllegalAccessException, and the
 * internal readers catch that to fall back to an empty list or to no localization. getVendors
 * combines the vendor list, the AuthorizedVendors configuration entry and the unchecked purposes
 * to decide which vendors appear and whether each is enabled. saveConsentData moves the three
 * placeholder vendor ids into their own key before encoding the remaining consent.
 */
package com.lanrovo.cmp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrovo.cmp.consent.consentUtils.ConsentData;
import com.lanrovo.cmp.consent.consentUtils.ConsentStringEncoder;
import com.lanrovo.cmp.model.Feature;
import com.lanrovo.cmp.model.Purpose;
import com.lanrovo.cmp.model.Vendor;
import com.lanrovo.cmp.refresh.VendorFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class responsible for storing the data received from the fetched
 * vendor list as a form of Preferences.
 */
public class ConsentPreferences {
    /**
     * Created by the first getInstance call and cleared by release.
     */
    private static ConsentPreferences instance;
    private SharedPreferences preferences;

    private ConsentPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only the first context passed matters; later contexts are ignored while an instance exists.
     */
    public static ConsentPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentPreferences(context);
        }

        return instance;
    }

    /**
     * True when no id in stored appears in tracked, and an empty stored list gives true. Example:
     * tracked [2] with stored [1,3] gives true; stored [1,2] gives false.
     */
    private boolean containsNoneOf(List<Integer> tracked, List<Integer> stored) {
        for (int i = 0; i < stored.size(); i++) {
            if (tracked.contains(stored.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes the ids as a bracketed comma list, for example [-10,-30]. With no ids the builder is
     * still empty, so a lone [ is added before ], giving [].
     */
    private void saveFakeAuthorisedVendors(List<Integer> fakeAuthorisedVendors) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Integer vendorId : fakeAuthorisedVendors) {
            if (stringBuilder.length() == 0) {
                stringBuilder.append("[").append(vendorId);
            } else {
                stringBuilder.append(",").append(vendorId);
            }
        }

        if (stringBuilder.length() == 0) {
            stringBuilder.append("[");
        }

        stringBuilder.append("]");

        preferences.edit()
                .putString("madvertise_fake_authorised_vendors", stringBuilder.toString())
                .apply();
    }

    /**
     * A missing cache entry throws IllegalAccessException and malformed JSON throws JSONException;
     * the localized loader below behaves the same way.
     */
    private JSONObject loadVendorList() throws IllegalAccessException, JSONException {
        final String fetchedVendorList =
                preferences.getString("cache_manager_vendor_list", null);

        if (fetchedVendorList == null) {
            throw new IllegalAccessException("Vendor list is not available.");
        }

        return new JSONObject(fetchedVendorList);
    }

    private JSONObject loadLocalizedVendorList() throws IllegalAccessException, JSONException {
        final String fetchedVendorList =
                preferences.getString("cache_manager_localized_vendor_list", null);

        if (fetchedVendorList == null) {
            throw new IllegalAccessException("Localized vendor list is not available.");
        }

        return new JSONObject(fetchedVendorList);
    }

    public Vendor getVendor(Integer vendorId) throws Exception {
        // Searches the list including the placeholder vendors, so ids -10, -20 and -30 are found
        // when authorised.
        List<Vendor> cached = getVendors(true);

        for (int i = 0; i < cached.size(); i++) {
            if (cached.get(i).getId().equals(vendorId)) {
                return cached.get(i);
            }
        }

        throw new IllegalAccessException("The vendor requested does not exist.");
    }

    public String saveConsentData(ConsentData consentData) {
        List<Integer> fakeAuthorisedVendors = new ArrayList<>();

        // The placeholder ids are removed from consentData itself, so the caller's object no
        // longer holds them and the encoded string covers only the other vendors. Example: ids
        // [1,-10,5,-30] store [-10,-30] and encode [1,5].
        if (consentData.getVendorIds().contains(-10)) {
            fakeAuthorisedVendors.add(Integer.valueOf(-10));
            consentData.removeVendorId(Integer.valueOf(-10));
        }

        if (consentData.getVendorIds().contains(-20)) {
            fakeAuthorisedVendors.add(Integer.valueOf(-20));
            consentData.removeVendorId(Integer.valueOf(-20));
        }

        if (consentData.getVendorIds().contains(-30)) {
            fakeAuthorisedVendors.add(Integer.valueOf(-30));
            consentData.removeVendorId(Integer.valueOf(-30));
        }

        // Save the faked authorised vendors in a separate field
        saveFakeAuthorisedVendors(fakeAuthorisedVendors);

        //Continue to save consent for real vendors
        String consentString = ConsentStringEncoder.encode(consentData);

        // Each key is written by its own edit, so the three values are not updated as one unit.
        preferences.edit()
                .putString("IABConsent_ConsentString", consentString)
                .apply();

        preferences.edit()
                .putString("IABConsent_ParsedPurposeConsent", consentData.toPurposesBits())
                .apply();

        preferences.edit()
                .putString("IABConsent_ParsedVendorConsent", consentData.toVendorBits())
                .apply();

        return consentString;
    }

    public List<Purpose> getPurposes() throws Exception {
        JSONObject fetchedVendorList = loadVendorList();
        // Stays null when no localized list is cached or it has no purposes array, and is then
        // passed to Purpose as null.
        JSONArray localizedPurposes = null;

        try {
            JSONObject localizedVendorList = loadLocalizedVendorList();

            localizedPurposes = localizedVendorList.getJSONArray("purposes");
        } catch (Exception ex) {
            //no-op
        }

        JSONArray purposes = fetchedVendorList.getJSONArray("purposes");

        List<Purpose> parsedPurposes = new ArrayList<>();

        for (int i = 0; i < purposes.length(); i++) {
            JSONObject purpose = purposes.getJSONObject(i);
            Purpose parsedPurpose = new Purpose(purpose, localizedPurposes);

            parsedPurposes.add(parsedPurpose);
        }

        return parsedPurposes;
    }

    public List<Vendor> getVendors(boolean withDefaults) throws Exception {
        JSONObject fetchedVendorList = loadVendorList();
        List<Integer> uncheckedPurposes = null;
        try {
            uncheckedPurposes = getUncheckedPurposes();
        } catch (Exception ex) {
            // A missing or unreadable entry counts as no unchecked purposes, so vendors default to
            // enabled.
            uncheckedPurposes = new ArrayList<>();
            //Safe to ignore this
        }

        JSONArray localizedVendors = null;

        try {
            JSONObject localizedVendorList = loadLocalizedVendorList();

            localizedVendors = localizedVendorList.getJSONArray("vendors");
        } catch (Exception ex) {
            //no-op
        }

        JSONArray vendors = fetchedVendorList.getJSONArray("vendors");

        List<Integer> authorisedVendors = null;
        try {
            authorisedVendors = getAuthorizedVendors();
        } catch (Exception e) {
            // An empty list, whether it comes from the configuration or from a read failure, means
            // no filtering and every vendor is kept.
            authorisedVendors = new ArrayList<>();
            //Safe to ignore this
        }

        List<Vendor> parsedVendors = new ArrayList<>();

        for (int i = 0; i < vendors.length(); i++) {
            JSONObject vendor = vendors.getJSONObject(i);
            Vendor parsedVendor = new Vendor(vendor, localizedVendors);

            if (authorisedVendors.isEmpty() || authorisedVendors.contains(parsedVendor.getId())) {
                /*
                 * The vendor is accepted for user's consent through remote configurations
                 */
                parsedVendor.setEnabled(containsNoneOf(uncheckedPurposes, parsedVendor.getPurposeIds()));
                parsedVendors.add(parsedVendor);
            }
        }

        // Placeholder vendors are appended after the parsed ones and follow the same authorisation
        // and enabled rules.
        if (withDefaults) {
            Vendor mopub = VendorFactory.createMopubVendor();
            Vendor doubleClick = VendorFactory.createDoubleClickVendor();
            Vendor adColony = VendorFactory.createAdColonyVendor();

            if (authorisedVendors.isEmpty() || authorisedVendors.contains(mopub.getId())) {
                mopub.setEnabled(containsNoneOf(uncheckedPurposes, mopub.getPurposeIds()));
                parsedVendors.add(mopub);
            }

            if (authorisedVendors.isEmpty() || authorisedVendors.contains(doubleClick.getId())) {
                doubleClick.setEnabled(containsNoneOf(uncheckedPurposes, doubleClick.getPurposeIds()));
                parsedVendors.add(doubleClick);
            }

            if (authorisedVendors.isEmpty() || authorisedVendors.contains(adColony.getId())) {
                adColony.setEnabled(containsNoneOf(uncheckedPurposes, adColony.getPurposeIds()));
                parsedVendors.add(adColony);
            }
        }

        return parsedVendors;
    }

    public void setBackgroundResId(int resId) {
        preferences.edit()
                .putInt("cache_manager_configuration_bg_res_id", resId)
                .apply();
    }

    /**
     * Replaces the whole stored list, which getUncheckedPurposes reads back and getVendors uses to
     * set each vendor's enabled flag.
     */
    public void setUncheckedPurposes(List<Integer> uncheckedPurposes) {
        JSONArray uncheckedPurposesJSON = new JSONArray();

        for (int i = 0; i < uncheckedPurposes.size(); i++) {
            uncheckedPurposesJSON.put(uncheckedPurposes.get(i));
        }

        preferences.edit()
                .putString("cache_manager_unchecked_purposes", uncheckedPurposesJSON.toString())
                .apply();
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    public List<Feature> getFeatures() throws Exception {
        JSONObject fetchedVendorList = loadVendorList();
        JSONArray localizedFeatures = null;

        try {
            JSONObject localizedVendorList = loadLocalizedVendorList();

            localizedFeatures = localizedVendorList.getJSONArray("features");
        } catch (Exception ex) {
            //no-op
        }

        JSONArray features = fetchedVendorList.getJSONArray("features");

        List<Feature> parsedFeatures = new ArrayList<>();

        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            Feature parsedFeature = new Feature(feature, localizedFeatures);

            parsedFeatures.add(parsedFeature);
        }

        return parsedFeatures;
    }

    public void setConsentToolHeight(int height) {
        preferences.edit()
                .putInt("cache_manager_consent_configurations_tool_height", height)
                .apply();
    }

    public void disableVendor(Integer vendorId) {
        List<Integer> disabledVendors = null;
        try {
            disabledVendors = getDisabledVendors();
        } catch (Exception ex) {
            // Without a stored list a new one is started.
            disabledVendors = new ArrayList<>();
            //Safe to ignore this
        }

        // The id is added only if absent, so repeated calls do not duplicate it.
        if (!disabledVendors.contains(vendorId))
            disabledVendors.add(vendorId);

        final String disabledVendorsJSON = (new JSONArray(disabledVendors)).toString();

        preferences.edit()
                .putString("cache_manager_disabled_vendors", disabledVendorsJSON)
                .apply();
    }

    public void setVendorList(String jsonVendorList) {
        preferences.edit()
                .putString("cache_manager_vendor_list", jsonVendorList)
                .apply();
    }

    public void disableVendors(List<Integer> vendorsIds) {
        List<Integer> disabledVendors;
        try {
            disabledVendors = getDisabledVendors();
        } catch (Exception ex) {
            disabledVendors = new ArrayList<>();
            //Safe to ignore this
        }

        // Same merge as disableVendor, applied to each id in turn and saved with a single write.
        for (Integer vendorId : vendorsIds) {
            if (!disabledVendors.contains(vendorId))
                disabledVendors.add(vendorId);
        }

        final String disabledVendorsJSON = (new JSONArray(disabledVendors)).toString();

        preferences.edit()
                .putString("cache_manager_disabled_vendors", disabledVendorsJSON)
                .apply();
    }

    public int getVendorListVersion() throws Exception {
        JSONObject jsonVendorList = loadVendorList();

        // getInt throws JSONException when the key is missing or not numeric.
        return jsonVendorList.getInt("vendorListVersion");
    }

    public void setConsentToolWidth(int width) {
        preferences.edit()
                .putInt("cache_manager_configurations_consent_tool_width", width)
                .apply();
    }

    public void enableVendor(Integer vendorId) {
        List<Integer> disabledVendors;

        try {
            disabledVendors = getDisabledVendors();
        } catch (Exception ex) {
            // Without a stored list there is nothing to remove, so nothing is written.
            return;
        }

        if (disabledVendors == null) {
            return;
        }

        // vendorId is an Integer, so this calls remove(Object) and removes by value, not by index.
        disabledVendors.remove(vendorId);

        JSONArray disabledVendorsJSON = new JSONArray(disabledVendors);

        preferences.edit()
                .putString("cache_manager_disabled_vendors", disabledVendorsJSON.toString())
                .apply();
    }

    public void setLocalizedVendorList(String localizedVendorList) {
        preferences.edit()
                .putString("cache_manager_localized_vendor_list", localizedVendorList)
                .apply();
    }

    public List<Integer> getUncheckedPurposes() throws Exception {
        String uncheckedPurposes = preferences.getString("cache_manager_unchecked_purposes", null);

        if (uncheckedPurposes == null) {
            throw new IllegalAccessException("There are no unchecked purposes.");
        }

        JSONArray uncheckedPurposesJSON = new JSONArray(uncheckedPurposes);

        List<Integer> parsedUncheckedPurposes = new ArrayList<>();

        for (int i = 0; i < uncheckedPurposesJSON.length(); i++) {
            // getInt throws if an entry is not numeric, which getVendors treats as no unchecked
            // purposes.
            parsedUncheckedPurposes.add(uncheckedPurposesJSON.getInt(i));
        }

        return parsedUncheckedPurposes;
    }

    public void setConfigurations(String configurations) {
        preferences.edit()
                .putString("cache_manager_configurations", configurations)
                .apply();
    }

    /**
     * Parses the stored configuration on every call and throws if none is stored or the key is
     * absent.
     */
    public Object getConfigValue(String key) throws Exception {
        String configurations = getConfigurations();

        JSONObject configurationsJSON = new JSONObject(configurations);

        return configurationsJSON.get(key);
    }

    public List<Integer> getDisabledVendors() throws Exception {
        String disabledVendors = preferences.getString("cache_manager_disabled_vendors", null);

        if (disabledVendors == null) {
            throw new IllegalAccessException("There are no disabled vendors.");
        }

        JSONArray disabledVendorsJSON = new JSONArray(disabledVendors);

        List<Integer> parsedVendorIds = new ArrayList<>();

        for (int i = 0; i < disabledVendorsJSON.length(); i++) {
            parsedVendorIds.add(disabledVendorsJSON.getInt(i));
        }

        return parsedVendorIds;
    }

    public String getConsentString() throws Exception {
        String consentString = preferences.getString("IABConsent_ConsentString", null);

        if (consentString == null) {
            throw new IllegalAccessException("No consent string is available.");
        }

        return consentString;
    }

    /**
     * Only the user's selections are removed; the consent string, the parsed bit strings and the
     * cached lists stay.
     */
    public void clearConsent() {
        preferences.edit()
                .remove("cache_manager_unchecked_purposes")
                .remove("cache_manager_disabled_vendors")
                .remove("madvertise_fake_authorised_vendors")
                .apply();
    }

    public String getConfigurations() throws Exception {
        String str = preferences.getString("cache_manager_configurations", null);

        if (str == null) {
            throw new IllegalAccessException("No configuration was found");
        }

        return str;
    }

    public List<Integer> getAuthorizedVendors() throws Exception {
        List<Integer> authorizedVendors = new ArrayList<>();
        // The cast throws ClassCastException if the entry is not a JSON array; getVendors treats
        // any failure here as no filter.
        JSONArray authorizedVendorsJSON = (JSONArray) getConfigValue("AuthorizedVendors");

        for (int i = 0; i < authorizedVendorsJSON.length(); i++) {
            authorizedVendors.add(authorizedVendorsJSON.getInt(i));
        }

        return authorizedVendors;
    }

    public int getBackgroundResId() throws Exception {
        final int backgroundResId =
                preferences.getInt("cache_manager_configuration_bg_res_id", -1);

        // -1 is the unset marker, so a stored -1 also reads as unavailable.
        if (backgroundResId == -1)
            throw new Exception("Resource id not available.");

        return backgroundResId;
    }

    public int getConsentToolWidth() throws Exception {
        final int width =
                preferences.getInt("cache_manager_configurations_consent_tool_width", -100);

        // -100 is the unset marker here and for the height, so a stored -100 reads as unavailable.
        if (width == -100)
            throw new Exception("Resource id not available.");

        return width;
    }

    public int getConsentToolHeight() throws Exception {
        final int height =
                preferences.getInt("cache_manager_consent_configurations_tool_height", -100);

        if (height == -100)
            throw new Exception("Resource id not available.");

        return height;
    }

    public void markCmpPresent() {
        boolean isPresent = preferences.getBoolean("IABConsent_CMPPresent", false);

        // Writes only when the flag is not already true.
        if (!isPresent) {
            preferences.edit().putBoolean("IABConsent_CMPPresent", true).apply();
        }
    }

    public void release() {
        preferences = null;
        preferences = null;
        // Dropping the instance lets the next getInstance build a new one from the context it is
        // given.
        instance = null;
    }
}
