/*
 * Merges one ad-server record into a JSON array of per-placement tracking objects and returns the
 * updated array as a string. Existing text is parsed into PlacementAnalytics objects. The record
 * is counted under the placement with the same name, or under a newly appended one, and every
 * placement is serialized again.
 */
package com.soltebex.util.analytics;

import com.soltebex.sdk.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsFormatter {

    public static String addTrackingData(String json, AnalyticsData data) {
        Logger.debug("AnalyticsFormatterTAG", "+++Adding tracking data: placement: " + data.getPlacement() + ", adServer: " + data.getAdServerName());
        // This stays empty if serialization or parsing fails, so a caller storing the result would
        // replace its data with "".
        String result = "";
        // json must be non-null; "" and "[]" both start a fresh array holding one placement.
        if (json.isEmpty() || json.equals("[]")) {
            PlacementAnalytics placement = new PlacementAnalytics(data.getPlacement());
            placement.recordAd(data);
            JSONArray array = new JSONArray();
            try {
                array.put(placement.toJson());
                result = array.toString();
            } catch (JSONException e) {
                Logger.error("AnalyticsFormatterTAG", "Adding tracking data error: " + e);
            }

        } else {
            try {
                ArrayList<PlacementAnalytics> placements = parseTrackingData(json);
                boolean recorded = false;
                for (int i = 0; i < placements.size(); i++) {
                    // Only the first placement with an equal name is updated, and it goes back at
                    // the same index. For stored "home" and "feed", a "feed" record updates the
                    // second entry, while a "menu" record appends a third.
                    if (placements.get(i).getPlacement().equals(data.getPlacement())) {
                        PlacementAnalytics placement = placements.get(i);
                        placements.remove(i);
                        placement.recordAd(data);
                        placements.add(i, placement);
                        recorded = true;
                        break;
                    }
                }
                if (!recorded) {
                    PlacementAnalytics placement = new PlacementAnalytics(data.getPlacement());
                    placement.recordAd(data);
                    placements.add(placement);
                }
                JSONArray array = new JSONArray();
                for (int i = 0; i < placements.size(); i++) {
                    array.put(placements.get(i).toJson());
                }
                result = array.toString();
                Logger.debug("AnalyticsFormatterTAG","Added tracking elements successfully");
            } catch (JSONException e) {
                Logger.error("AnalyticsFormatterTAG", "Adding tracking data error: " + e);
            }
        }
        return result;
    }

    /**
     * Parse a string JSON and return an ArrayList of PlacementAnalytics
     */
    public static ArrayList<PlacementAnalytics> parseTrackingData(String json) throws JSONException {
        ArrayList<PlacementAnalytics> result = new ArrayList<PlacementAnalytics>();
        JSONArray array = new JSONArray(json);
        // Each element is turned into a PlacementAnalytics, whose constructor needs the p and e
        // keys; one malformed element throws and fails the whole parse.
        for(int i=0; i<array.length(); i++) {
            result.add(new PlacementAnalytics((JSONObject)array.get(i)));
        }
        return result;
    }

}
