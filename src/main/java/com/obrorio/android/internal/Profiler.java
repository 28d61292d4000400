/*
 * Logs the time between start and end on the elapsed-realtime clock, which changes to the wall
 * clock do not move.
 */
package com.obrorio.android.internal;

import android.os.SystemClock;

import com.obrorio.android.logger.Logger;

/**
 * Measures how long a piece of work takes and logs it at verbose level.
 */
public class Profiler {
    private final Logger logger;
    private final String name;
    private long startedMs;

    public Profiler(Class<?> owner, String name) {
        this.logger = Logger.getRootLogger().createChildLogger(owner);
        this.name = name;
    }

    public void start() {
        startedMs = SystemClock.elapsedRealtime();
    }

    public void end() {
        // start must come first; without it startedMs is 0 and the logged time is the whole time
        // since boot.
        logger.v(name + " took ms", SystemClock.elapsedRealtime() - startedMs);
    }
}
