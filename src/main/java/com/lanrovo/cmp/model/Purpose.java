/*
 * Holds a purpose's id, name and description parsed from JSON. The name and description can be
 * overridden by an entry with the same id in an optional custom array.
 */
package com.lanrovo.cmp.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purpose {

    private Integer id;
    private String name;
    private String description;

    public Purpose(JSONObject json, JSONArray purposesList) throws JSONException {
        // The id, name and description keys are required; a missing key or a wrong type throws
        // JSONException out of the constructor.
        this.id = json.getInt("id");
        this.name = json.getString("name");
        this.description = json.getString("description");
        // override purpose names and descriptions based on custom array
        if (purposesList != null) {
            try {
                for(int j=0; j< purposesList.length(); j++) {
                    JSONObject jo = purposesList.getJSONObject(j);
                    // The boxed id is unboxed, so this compares numeric values. A later matching
                    // entry overwrites an earlier one.
                    if(jo.getInt("id") == id) {
                        name = jo.getString("name");
                        description = jo.getString("description");
                    }
                }
            } catch(Exception ignored) {}
        }
    }

    public Integer getId() {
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
        return "Purpose{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
