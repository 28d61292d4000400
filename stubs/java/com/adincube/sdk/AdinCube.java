/*
 * Fakes the ad SDK without sending any request: each load answers later on the main looper and
 * fails only while the app key is null or empty, and a shown ad is a placeholder view. The
 * listeners and ready flags are static, so all callers share them.
 */
package com.adincube.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): it requests nothing. Loads answer on the main
 * looper through the listeners set (an error while no app key is set); a shown ad is a placeholder
 * that shows the network's name, and a tap on it counts as a click and hides it.
 */
public final class AdinCube {

    static final String NAME = "AdinCube";

    static String appKey;

    private AdinCube() {}

    public static void setAppKey(String key) {
        appKey = key;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String loadError() {
        return appKey == null || appKey.isEmpty() ? "No app key set" : null;
    }

    static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText(NAME);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 90, 160));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Adds a full-screen placeholder and reports it shown; a tap reports the click, removes it and
     * reports it hidden.
     */
    static void showFullScreen(Activity activity, final Runnable clicked, final Runnable hidden, Runnable shown) {
        final TextView view = placeholder(activity);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.run();
                ((ViewGroup) view.getParent()).removeView(view);
                hidden.run();
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(shown);
    }

    public static final class UserConsent {
        private static Boolean accepted;
        private static AdinCubeUserConsentEventListener listener;

        public static void setEventListener(AdinCubeUserConsentEventListener eventListener) {
            listener = eventListener;
        }

        public static void setAccepted(Activity activity) {
            accepted = true;
        }

        public static void setDeclined(Activity activity) {
            accepted = false;
        }

        /** Answers with the choice set before: there is no dialog here. */
        public static void ask(Activity activity) {
            // With no listener nothing is reported; with no choice made yet, the listener gets
            // onError.
            final AdinCubeUserConsentEventListener target = listener;
            final Boolean answer = accepted;
            if (target == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (answer == null) {
                        target.onError("No consent choice made");
                    } else if (answer) {
                        target.onAccepted();
                    } else {
                        target.onDeclined();
                    }
                }
            });
        }
    }

    public static final class Banner {
        public enum Size {
            BANNER_AUTO
        }

        public static BannerView createView(Activity activity, Size size) {
            return new BannerView(activity);
        }

        public static void setEventListener(BannerView view, AdinCubeBannerEventListener listener) {
            view.listener = listener;
        }
    }

    public static final class Interstitial {
        private static AdinCubeInterstitialEventListener listener;
        private static boolean ready;

        public static void setEventListener(AdinCubeInterstitialEventListener eventListener) {
            listener = eventListener;
        }

        /**
         * The activity is ignored; readiness depends only on the app key.
         */
        public static void init(Activity activity) {
            post(() -> {
                String error = loadError();
                ready = error == null;
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onAdCached();
                } else {
                    listener.onError(error);
                }
            });
        }

        public static boolean isReady(Activity activity) {
            return ready;
        }

        /**
         * Does nothing unless the last init succeeded, and clears the flag, so each shown ad needs
         * a new init first.
         */
        public static void show(Activity activity) {
            if (!ready) {
                return;
            }
            ready = false;
            final AdinCubeInterstitialEventListener target = listener;
            showFullScreen(activity, () -> {
                if (target != null) target.onAdClicked();
            }, () -> {
                if (target != null) target.onAdHidden();
            }, () -> {
                if (target != null) target.onAdShown();
            });
        }
    }

    public static final class Rewarded {
        private static AdinCubeRewardedEventListener listener;
        private static boolean ready;

        public static void setEventListener(AdinCubeRewardedEventListener eventListener) {
            listener = eventListener;
        }

        public static void fetch(Activity activity) {
            post(() -> {
                String error = loadError();
                ready = error == null;
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onAdFetched();
                } else {
                    listener.onFetchError(error);
                }
            });
        }

        public static boolean isReady(Activity activity) {
            return ready;
        }

        /** The placeholder counts as watched to the end as soon as it shows. */
        public static void show(Activity activity) {
            if (!ready) {
                return;
            }
            ready = false;
            final AdinCubeRewardedEventListener target = listener;
            showFullScreen(activity, () -> {
                if (target != null) target.onAdClicked();
            }, () -> {
                if (target != null) target.onAdHidden();
            }, () -> {
                if (target == null) return;
                target.onAdShown();
                target.onAdCompleted();
            });
        }
    }

    public static final class Native {
        /**
         * Empty in this stub, which loads no images.
         */
        public static void disableImageCaching(NativeAd.Image.Type type) {
        }

        public static void load(Context context, final AdinCubeNativeEventListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    String error = loadError();
                    if (error != null) {
                        listener.onLoadError(error);
                    } else {
                        listener.onAdLoaded(Collections.singletonList(new NativeAd(NAME)));
                    }
                }
            });
        }

        /** A click on the view is recorded as a click on the ad (logged here). */
        public static void link(ViewGroup view, final NativeAd ad) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(NAME, "Native ad clicked: " + ad.getTitle());
                }
            });
        }

        public static void destroy(NativeAd ad) {
        }
    }
}
