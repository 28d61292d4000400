/*
 * Wraps the task in a Runnable that catches and logs every Throwable, so the thread ends quietly
 * instead of reaching the uncaught-exception handler. The caller must still call start.
 */
package com.obrorio.android.internal;

import com.obrorio.android.logger.Logger;

/**
 * A thread whose task may fail without taking the app down: anything it throws is logged.
 */
public class SafeThread extends Thread {

    public SafeThread(final Runnable runnable) {
        super(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    Logger.getRootLogger().createChildLogger(SafeThread.class).e(t);
                }
            }
        });
    }
}
