/*
 * Maps the configuration's log_level string to an android.util.Log priority for Logger, and tells
 * whether a config change touches that key.
 */
package com.obrorio.android.logger;

import android.util.Log;

import com.obrorio.android.configuration.ComponentConfig;
import com.obrorio.android.configuration.JsonInterface;

import org.json.JSONObject;

/**
 * The log level, read from the root key "log_level": one of "verbose", "debug", "info", "warn",
 * "error"; debug when absent or unknown.
 */
public class LoggerConfig extends ComponentConfig {
    private static final String CONFIG_KEY_LOG_LEVEL = "log_level";
    private static final String[] LEVELS = {"verbose", "debug", "info", "warn", "error"};

    public LoggerConfig(JsonInterface node) {
        super(node);
    }

    public static boolean isAffected(JSONObject oldObject, JSONObject newObject) {
        // Either side having the key counts, so removing log_level is a change too, and it sends
        // the level back to debug.
        return oldObject.has(CONFIG_KEY_LOG_LEVEL) || newObject.has(CONFIG_KEY_LOG_LEVEL);
    }

    public int getLevel() {
        String level = node.getString(CONFIG_KEY_LOG_LEVEL, "debug");
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(level)) {
                // Relies on Log's priorities being consecutive from VERBOSE: "warn" at index 3
                // gives 2 + 3 = 5, which is Log.WARN.
                return Log.VERBOSE + i;
            }
        }
        return Log.DEBUG;
    }

    @Override
    public JSONObject getPaths() {
        JSONObject paths = new JSONObject();
        try {
            paths.put(CONFIG_KEY_LOG_LEVEL, new JSONObject());
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
        return paths;
    }
}
