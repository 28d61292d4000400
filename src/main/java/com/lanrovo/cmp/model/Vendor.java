/*
 * Describes a vendor: its id, name, policy URL, and id lists for purposes, legitimate-interest
 * purposes and features. It is built either from ready values or from JSON. In the JSON case, only
 * the name can be overridden by a matching entry in an optional custom list. The enabled flag
 * starts true and changes only through setEnabled.
 */
package com.lanrovo.cmp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vendor {

    private Integer id;
    private String name;
    private String policyUrl;
    private List<Integer> purposeIds;
    private List<Integer> legIntPurposeIds;
    private List<Integer> featureIds;
    private boolean enabled = true;

    /**
     * The lists are stored as given, not copied, so later changes made through the caller's
     * references show up here.
     */
    public Vendor(Integer id, String name, String policyUrl, List<Integer> purposeIds, List<Integer> legIntPurposeIds, List<Integer> featureIds) {
        this.id = id;
        this.name = name;
        this.policyUrl = policyUrl;
        this.purposeIds = purposeIds;
        this.legIntPurposeIds = legIntPurposeIds;
        this.featureIds = featureIds;
    }

    public Vendor(JSONObject json, JSONArray vendorsList) throws JSONException {
        this.id = json.getInt("id");
        this.name = json.getString("name");
        this.policyUrl = json.getString("policyUrl");
        // The three id arrays are required; a missing key or a non-integer element throws
        // JSONException. Each loop copies the elements in order, so [1, 3] becomes a list of 1 and
        // 3.
        JSONArray purposesJsonArray = (json.getJSONArray("purposeIds"));
        this.purposeIds = new ArrayList<>();
        for (int i=0; i<purposesJsonArray.length(); i++) {
            purposeIds.add(purposesJsonArray.getInt(i));
        }
        JSONArray legintJsonArray = (json.getJSONArray("legIntPurposeIds"));
        this.legIntPurposeIds = new ArrayList<>();
        for (int i=0; i<legintJsonArray.length(); i++) {
            legIntPurposeIds.add(legintJsonArray.getInt(i));
        }
        JSONArray featuresJsonArray = (json.getJSONArray("featureIds"));
        this.featureIds = new ArrayList<>();
        for (int i=0; i<featuresJsonArray.length(); i++) {
            featureIds.add(featuresJsonArray.getInt(i));
        }
        this.id = json.getInt("id");
        this.name = json.getString("name");
        // Only the name is overridden; the policy URL and id lists keep their JSON values. The
        // last matching entry wins, and any failure stops the scan but keeps the names already
        // applied.
        if (vendorsList != null) {
            try {
                for(int j=0; j< vendorsList.length(); j++) {
                    JSONObject jo = vendorsList.getJSONObject(j);
                    if(jo.getInt("id") == id) {
                        name = jo.getString("name");
                    }
                }
            } catch(Exception ignored) {}
        }
    }

    public Integer getId() {
        return id;
    }

    /**
     * Neither constructor sets this flag, so it stays true unless changed here.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this vendor's
     * purposes.
     */
    public List<Integer> getPurposeIds() {
        return purposeIds;
    }

    /**
     * Like getPurposeIds, exposes the stored list rather than a copy.
     */
    public List<Integer> getFeatureIds() {
        return featureIds;
    }


    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "Vendor{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", policyUrl='" + policyUrl + '\'' +
                ", purposeIds=" + purposeIds +
                ", legIntPurposeIds=" + legIntPurposeIds +
                ", featureIds=" + featureIds +
                '}';
    }
}
