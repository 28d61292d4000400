/*
 * An immutable holder whose priority is what BeaconComparator sorts by. The params map is kept as
 * passed in and getParams returns that same map, so changes made through it show in the beacon.
 */
package com.soltebex.util;

import java.util.HashMap;

/**
 * One beacon entry of the dispatcher config: its uuid, priority, the adapter (beacon SDK) that
 * handles it and that adapter's parameters.
 */
public class Beacon {

    private final int priority;
    private final String adapter;
    private final String uuid;
    private final HashMap<String, String> params;

    public Beacon(int priority, String adapter, String uuid, HashMap<String, String> params) {
        this.priority = priority;
        this.adapter = adapter;
        this.uuid = uuid;
        this.params = params;
    }

    public int getPriority() {
        return priority;
    }

    public String getAdapter() {
        return adapter;
    }

    public String getUuid() {
        return uuid;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
