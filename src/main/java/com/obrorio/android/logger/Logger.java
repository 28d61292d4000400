/*
 * Forms a tree of named loggers under one static root. When a logger prints, it reads the single
 * level held on the root, so setConfig on any logger changes the threshold for all of them.
 * Messages below that level never reach logcat.
 */
package com.obrorio.android.logger;

import android.util.Log;

/**
 * The SDK's log. Every line goes to logcat under one tag, prefixed with the name of the logger
 * that wrote it; children share the root's level, which the config sets (LoggerConfig).
 */
public class Logger {
    private static final String TAG = "Obrorio";
    private static final Logger root = new Logger(null, "root");

    private final Logger parent;
    /**
     * Not final because setTag renames the logger after it is created.
     */
    private String name;
    /**
     * Only the root's value is ever read; it stays at debug until a config arrives.
     */
    private int level = Log.DEBUG;

    private Logger(Logger parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public static Logger getRootLogger() {
        return root;
    }

    /**
     * Names the child after what it is given: a String as it is, a Class by its simple name, any
     * other object by its class's simple name.
     */
    public Logger createChildLogger(Object owner) {
        String childName;
        if (owner instanceof String) {
            childName = (String) owner;
        } else if (owner instanceof Class) {
            childName = ((Class<?>) owner).getSimpleName();
        } else {
            childName = owner == null ? "null" : owner.getClass().getSimpleName();
        }
        return new Logger(this, childName);
    }

    public void setTag(String tag) {
        name = tag;
    }

    public void setConfig(LoggerConfig config) {
        getRoot().level = config.getLevel();
    }

    private Logger getRoot() {
        return parent == null ? this : parent.getRoot();
    }

    private void print(int priority, String message) {
        // Android's priorities rise from VERBOSE to ERROR, so with the root at WARN a debug line
        // is dropped and an error line is printed.
        if (priority >= getRoot().level) {
            Log.println(priority, TAG, "[" + name + "] " + message);
        }
    }

    public void v(String message) {
        print(Log.VERBOSE, message);
    }

    public void v(String key, Object value) {
        // Checked before the text is built, so the value's toString and the concatenation are
        // skipped when verbose is off.
        if (Log.VERBOSE >= getRoot().level) {
            print(Log.VERBOSE, key + ": " + value);
        }
    }

    public void d(String message) {
        print(Log.DEBUG, message);
    }

    public void i(String message) {
        print(Log.INFO, message);
    }

    public void w(String message) {
        print(Log.WARN, message);
    }

    public void e(String message) {
        print(Log.ERROR, message);
    }

    public void e(Throwable throwable) {
        print(Log.ERROR, Log.getStackTraceString(throwable));
    }
}
