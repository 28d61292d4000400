/*
 * Registers itself once with the Application for activity lifecycle callbacks, and turns the
 * started and stopped counts into foreground and background notices for its listeners. All other
 * lifecycle callbacks are ignored.
 */
package com.obrorio.android.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Tells when the app as a whole comes to the front and when it leaves it, by counting the started
 * activities: the next activity starts before the one it replaces stops, so moving inside the app
 * reports nothing. Callbacks come on the main thread.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private final ArrayList<Listener> listeners = new ArrayList<Listener>();
    /**
     * The number of activities between onStart and onStop; like the listener list, it is guarded
     * by this object's lock.
     */
    private int startedActivities;

    public Foreground(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // Post-increment: only the move from 0 to 1 reports foreground; e.g. a second activity
        // starting at count 1 only raises the count to 2.
        if (startedActivities++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The positive check keeps the count from going below zero when a stop arrives for an
        // activity that started before this object registered.
        if (startedActivities > 0 && --startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
