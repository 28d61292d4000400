/*
 * Buffers UiController and VideoController calls made before a real UiController exists, and
 * forwards them directly once one is set. Each method checks the shared decorated field: while it
 * is null, the call's arguments are captured in a Runnable appended to the queue. Once
 * setDecorated assigns the delegate, the queued Runnables replay in insertion order and the queue
 * is cleared. The nested video controller uses the same field and queue, so video calls and UI
 * calls share one ordered buffer.
 */
package com.obrorio.android.views;

import android.app.Activity;

import com.obrorio.android.internal.UiController;
import com.obrorio.android.video.VideoManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class UiControllerBufferedDecorator implements UiController {
    /**
     * Created on the first getInstance call, so every caller of getInstance reaches the same queue
     * and delegate.
     */
    private static UiControllerBufferedDecorator instance;

    public static UiControllerBufferedDecorator getInstance() {
        if (instance == null) {
            instance = new UiControllerBufferedDecorator();
        }
        return instance;
    }

    /**
     * Real controller; it is null until setDecorated runs, and every forwarding method branches on
     * that null.
     */
    private UiController decorated;

    // Calls made before a delegate is set are buffered here and replayed in setDecorated
    private ArrayList<Runnable> queue = new ArrayList<Runnable>();

    /**
     * Handed out by getVideoController in place of the delegate's own controller, so video calls
     * also go through the buffering check.
     */
    private VideoController decoratedVideoController = new VideoControllerDecorator();

    /**
     * Inner, non-static class, so it reads the outer decorated field and queue at the moment of
     * each call.
     */
    class VideoControllerDecorator implements VideoController {

        @Override
        public void fireCompletionPixel(final String url) {
            if (decorated == null) {
                queue.add(new Runnable() {
                    @Override
                    public void run() {
                        // The delegate's video controller is looked up only when the Runnable
                        // runs, so the controller current at replay time receives the call.
                        decorated.getVideoController().fireCompletionPixel(url);
                    }
                });
            } else {
                decorated.getVideoController().fireCompletionPixel(url);
            }
        }

        @Override
        public void fireEndcapPixel(final String url, final VideoManager.FirePixelCallback callback) {
            if (decorated == null) {
                queue.add(new Runnable() {
                    @Override
                    public void run() {
                        decorated.getVideoController().fireEndcapPixel(url, callback);
                    }
                });
            } else {
                decorated.getVideoController().fireEndcapPixel(url, callback);
            }
        }

        @Override
        public void fireVideoPixel(final String url) {
            if (decorated == null) {
                queue.add(new Runnable() {
                    @Override
                    public void run() {
                        decorated.getVideoController().fireVideoPixel(url);
                    }
                });
            } else {
                decorated.getVideoController().fireVideoPixel(url);
            }
        }

        @Override
        public void markVideoAsInvalid(final String videoDownloadUrl) {
            if (decorated == null) {
                queue.add(new Runnable() {
                    @Override
                    public void run() {
                        decorated.getVideoController().markVideoAsInvalid(videoDownloadUrl);
                    }
                });
            } else {
                decorated.getVideoController().markVideoAsInvalid(videoDownloadUrl);
            }
        }

        @Override
        public void playVideo(final String videoDownloadUrl, final String vic, final boolean autoPlay) {
            if (decorated == null) {
                queue.add(new Runnable() {
                    @Override
                    public void run() {
                        // The autoPlay argument is passed on, both when queued and when forwarded
                        // directly.
                        decorated.getVideoController().playVideo(videoDownloadUrl, vic, autoPlay);
                    }
                });
            } else {
                // Same as the buffered path: autoPlay is passed on.
                decorated.getVideoController().playVideo(videoDownloadUrl, vic, autoPlay);
            }
        }
    }

    @Override
    public void addRewardIssuedListener(final OnRewardReceivedListener listener) {
        if (decorated == null) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.addRewardIssuedListener(listener);
                }
            });
        } else {
            decorated.addRewardIssuedListener(listener);
        }
    }

    @Override
    public void addStateChangeListener(final OnActivityStateChangeListener listener) {
        // Shares the queue with removeStateChangeListener, so an add followed by a remove before
        // setDecorated replays in that same order.
        if (decorated == null) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.addStateChangeListener(listener);
                }
            });
        } else {
            decorated.addStateChangeListener(listener);
        }
    }

    @Override
    public VideoController getVideoController() {
        // Always returns the buffering wrapper, even after setDecorated, so a caller that cached
        // it keeps working across the switch to a delegate.
        return decoratedVideoController;
    }

    @Override
    public synchronized void onSdkActivityCreated(final Class<? extends Activity> activityClass) {
        if (decorated == null) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.onSdkActivityCreated(activityClass);
                }
            });
        } else {
            decorated.onSdkActivityCreated(activityClass);
        }
    }

    @Override
    public synchronized void onSdkActivityDestroyed(final Activity activity) {
        if (decorated == null) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.onSdkActivityDestroyed(activity);
                }
            });
        } else {
            decorated.onSdkActivityDestroyed(activity);
        }
    }

    @Override
    public void onWebViewRewardReceived(final JSONObject parsed) {
        if (decorated == null) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.onWebViewRewardReceived(parsed);
                }
            });
        } else {
            decorated.onWebViewRewardReceived(parsed);
        }
    }

    @Override
    public void removeStateChangeListener(final OnActivityStateChangeListener listener) {
        if (decorated == null) {
            queue.add(new Runnable() {
                @Override
                public void run() {
                    decorated.removeStateChangeListener(listener);
                }
            });
        } else {
            decorated.removeStateChangeListener(listener);
        }
    }

    public synchronized void setDecorated(UiController decorated) {
        // Assigned before replay because each queued Runnable reads decorated when it runs; calls
        // arriving after this point go straight to the delegate.
        this.decorated = decorated;
        // Runs the buffered calls on the calling thread in the order they were queued, e.g.
        // addStateChangeListener then playVideo replays as those two calls in that order.
        for (Runnable runnable : queue) {
            runnable.run();
        }
        // Emptied after replay so that a later setDecorated call does not run the same calls
        // again.
        queue.clear();
    }
}
