/*
 * Base for configuration models that wrap a JsonInterface node. Subclasses declare through
 * getPaths which parts of the JSON matter, and equals compares two models only at those paths, so
 * change detection ignores everything else. The serialization methods delegate to the node.
 */
package com.obrorio.android.configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the parent class for configuration models backed by Json.
 */
public abstract class ComponentConfig {
    /** The Json backing this model */
    public JsonInterface node;
    public ComponentConfig(JsonInterface node) {
        // A null node is replaced by an empty DummyJson so the other methods never dereference
        // null.
        this.node = (node == null) ? new DummyJson() : node;
    }

    /** The paths that are compared when testing two configurations for equality */
    public abstract JSONObject getPaths();

    /**
     * This is used to find out whether the model that this class represents should be changed
     * as a result of a config change or not
     *
     * @param obj - The class associated with the event
     * @return - Whether the configuration has changed or not
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        ComponentConfig that = (ComponentConfig) obj;
        // Check if the other configuration has the same values at the given paths as this one.
        // Before this check, both objects should already be certified as the same class.
        if (this.node.getClass() != that.node.getClass()) {
            // Nodes of different classes count as unequal before any path is compared.
            return false;
        }
        // The paths come from this object and the comparison runs on the other node, so the two
        // need to agree only where this subclass looks.
        return that.node.arePathsEqual(node, getPaths());
    }

    /**
     * The string returned is the JSON that this class was built on
     *
     * @return - A json string
     */
    public String toJSONString() {
        return node.toJSONString();
    }

    /**
     * The string returned is the JSON that this class was built on
     *
     * @param indentFactor - The first argument that is passed to toString on JSONObjects
     * @return - A json string with factors of the indent factor for indentation
     */
    public String toJSONString(int indentFactor) {
        try {
            return node.toJSONObject().toString(indentFactor);
        } catch (JSONException e) {
            e.printStackTrace();
            return node.toJSONString();
        }
    }

    /**
     * The method returns a string representation of the configuration objects
     */
    @Override
    public String toString() {
        return node.toString();
    }
}
