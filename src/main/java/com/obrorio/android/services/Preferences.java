/*
 * Persists two heartbeat timestamps, start and last, in the app-private SharedPreferences file
 * "android_sdk3". -1 marks an absent value and is returned as null, while writing null removes the
 * key.
 */
package com.obrorio.android.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrorio.android.state.HeartBeat;

public class Preferences implements HeartBeat.Storage {
    private final SharedPreferences preferences;

    private static final String KEY_HEARTBEAT_LAST_TS = "heartbeat_last_ts";
    private static final String KEY_HEARTBEAT_START_TS = "heartbeat_start_ts";

    public Preferences(final Context context) {
        preferences = context.getSharedPreferences("android_sdk3", Context.MODE_PRIVATE);
    }

    @Override
    public Long getHeartbeatStartTimestamp() {
        final long ts = preferences.getLong(KEY_HEARTBEAT_START_TS, -1);
        // A stored value of exactly -1 cannot be told apart from a missing one.
        return ts == -1 ? null : Long.valueOf(ts);
    }

    @Override
    public Long getHeartbeatTimestamp() {
        final long ts = preferences.getLong(KEY_HEARTBEAT_LAST_TS, -1);
        return ts == -1 ? null : Long.valueOf(ts);
    }

    @Override
    public void setHeartbeatStartTimestamp(final Long ts) {
        final SharedPreferences.Editor editor = preferences.edit();
        if (ts == null) {
            editor.remove(KEY_HEARTBEAT_START_TS);
        } else {
            editor.putLong(KEY_HEARTBEAT_START_TS, ts);
        }
        // commit writes synchronously to disk; its boolean result is ignored.
        editor.commit();
    }

    @Override
    public void setHeartbeatTimestamp(final Long ts) {
        final SharedPreferences.Editor editor = preferences.edit();
        if (ts == null) {
            editor.remove(KEY_HEARTBEAT_LAST_TS);
        } else {
            editor.putLong(KEY_HEARTBEAT_LAST_TS, ts);
        }
        editor.commit();
    }
}
