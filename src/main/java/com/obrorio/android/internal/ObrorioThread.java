/*
 * Wraps one HandlerThread, created lazily as a process singleton. Tasks posted from any thread run
 * one at a time on its looper in queue order. Callers can also put a task at the front of the
 * queue or remove pending tasks.
 */
package com.obrorio.android.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obrorio.android.logger.Logger;

/**
 * The SDK's own serial thread. Nearly every SDK object is built and driven here, and check() tells
 * a caller that it is not; it is never the main thread, so it may block while the main thread runs
 * WebView work for it.
 */
public class ObrorioThread {
    private static ObrorioThread instance;

    private final HandlerThread thread;
    private final Handler handler;

    private ObrorioThread() {
        thread = new HandlerThread("ObrorioThread");
        thread.start();
        // The handler is bound to the new thread's looper, so every post below runs there and not
        // on the poster's thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // Like SafeThread: a failing task is logged and the thread goes on with the next.
                try {
                    super.dispatchMessage(msg);
                } catch (Throwable t) {
                    Logger.getRootLogger().createChildLogger(ObrorioThread.class).e(t);
                }
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls cannot start two threads.
     */
    public static synchronized ObrorioThread getInstance() {
        if (instance == null) {
            instance = new ObrorioThread();
        }
        return instance;
    }

    /**
     * Throws when the caller is not on this thread.
     */
    public void check() {
        // Comparing loopers works from any thread: a thread without a looper gets null, which
        // never equals this thread's looper.
        if (Looper.myLooper() != thread.getLooper()) {
            throw new IllegalStateException("must run on the ObrorioThread, not on " + Thread.currentThread().getName());
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    /**
     * Runs the task before everything already queued.
     */
    public void postHead(Runnable runnable) {
        // Each such task jumps ahead of the others, so several added before the thread reaches
        // them run in reverse order of posting.
        handler.postAtFrontOfQueue(runnable);
    }

    public void removeCallback(Runnable runnable) {
        // Removes every pending post of this same Runnable instance, delayed ones included; a task
        // that is already running is not stopped.
        handler.removeCallbacks(runnable);
    }
}
