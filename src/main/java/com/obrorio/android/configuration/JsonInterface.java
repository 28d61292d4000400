/*
 * Contract for a mutable JSON node used across the configuration: typed reads with fallbacks,
 * writes and removals by key, child nodes by key, filtered clones and path comparisons, and
 * conversion back to org.json or to a string.
 */
package com.obrorio.android.configuration;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A typed view over one JSON object of the configuration. Getters return the fallback when the
 * key is absent or holds another type; setters given null remove the key.
 */
public interface JsonInterface {
    <T> void appendArray(String key, T value);

    boolean arePathsEqual(JsonInterface other, JSONObject filter);

    JsonInterface cloneFiltered(JSONObject filter);

    boolean contains(String key);

    Object get(String key, Object fallback);

    <T> T[] getArray(String key, T[] fallback, Class<T> arrayType);

    Boolean getBoolean(String key, Boolean fallback);

    Double getDouble(String key, Double fallback);

    Integer getInteger(String key, Integer fallback);

    /**
     * A missing child is created from fallbackJson and stored under the key; a null fallback
     * returns null instead.
     */
    JsonInterface getJson(String key, String fallbackJson);

    Set<String> getKeys();

    Long getLong(String key, Long fallback);

    String getString(String key, String fallback);

    boolean isJson(String key);

    void removeChild(String key);

    void setArray(String key, JSONArray array);

    <T> void setArray(String key, T[] array);

    void setBoolean(String key, Boolean value);

    void setDouble(String key, Double value);

    void setInteger(String key, Integer value);

    void setJson(String key, JSONObject json);

    void setLong(String key, Long value);

    void setString(String key, String value);

    /**
     * Gives the node as org.json's own type; TouchpointInfo walks its keys through this.
     */
    JSONObject toJSONObject();

    String toJSONString();
}
