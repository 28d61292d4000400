/*
 * Holds a feature's id, name and description parsed from JSON. The name and description can be
 * replaced by a matching entry in an optional custom array.
 */
package com.lanrovo.cmp.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feature {

    private int id;
    private String name;
    private String description;

    /**
     * The id, name and description keys are required; if any is missing or has the wrong type, a
     * JSONException leaves the constructor.
     */
    public Feature(JSONObject jsonObject, JSONArray featuresArray) throws JSONException {
        this.id = jsonObject.getInt("id");
        this.name = jsonObject.getString("name");
        this.description = jsonObject.getString("description");
        // override featureNames and descriptions based on custom array
        if (featuresArray != null) {
            // If several entries match the id, the last one wins. Any failure stops the scan but
            // keeps the overrides made so far, so an entry without a description can change the
            // name alone.
            try {
                for(int j=0; j< featuresArray.length(); j++) {
                    JSONObject jo = featuresArray.getJSONObject(j);
                    if(jo.getInt("id") == id) {
                        name = jo.getString("name");
                        description = jo.getString("description");
                    }
                }
            } catch(Exception ignored) {}
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "Feature{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
