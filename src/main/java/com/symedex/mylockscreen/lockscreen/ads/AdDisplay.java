/*
 * Base class for lockscreen ads: a subclass builds and loads an ad view, and show() places it into
 * a shared container, limited by a minimum interval and a daily cap. The constructor injects the
 * preference and settings fields, stores the views through attach(), then calls the subclass's
 * createAdView(). Because of that order, field initialisers declared in a subclass have not yet
 * run when createAdView() executes. show() only adds the view when the subclass has set state to
 * LOADED, then marks it CONSUMED. lastShownTime and shown are static, so the interval and the open
 * flag are shared by every ad type.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.net.model.AdConfigItem;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.LongPref;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.lockscreen.LockscreenUserPresentReceiver;

import java.util.Calendar;
import java.util.Date;

public abstract class AdDisplay {

    private static final String TAG = AdDisplay.class.getSimpleName();
    /**
     * Set by a successful show() and cleared by close(). Since it is static, a close() from any
     * instance clears it for all of them.
     */
    private static boolean shown = false;
    /**
     * Static, so a show of any ad type restarts the interval for every type. It starts at 0, so
     * the first interval check passes.
     */
    static long lastShownTime;
    static long lastClosedTime;
    private final AdType adType;
    private final boolean forwardTouches;
    /**
     * Count of ads for the day recorded in store. canShowAd() compares it with the daily maximum
     * and resets it to 0 when the day changes.
     */
    IntPref counter;
    /**
     * Timestamp in milliseconds marking the day that counter belongs to.
     */
    LongPref store;
    SettingsManager configStore;
    Activity activity;
    RelativeLayout container;
    View touchTarget;
    AdClosedListener closedListener;
    /**
     * Written by the subclasses' load callbacks (LOADING, LOADED, LOAD_FAILED) and by show()
     * (CONSUMED).
     */
    AdState state = AdState.NONE;
    private String tag;

    /**
     * Injection must come before attach() and createAdView(), because canShowAd() and subclasses
     * rely on the injected fields and on activity and container being set.
     */
    public AdDisplay(Activity activity, RelativeLayout container, View touchTarget, AdType adType, boolean forwardTouches) {
        this.adType = adType;
        this.forwardTouches = forwardTouches;
        MyLockscreenApplication.from(activity).getAppServices().inject(this);
        attach(activity, container, touchTarget);
        createAdView();
    }

    public static long getLastShownTime() {
        return lastShownTime;
    }

    /**
     * Checks the interval first and the daily limit only if the interval has passed. For example,
     * with a 90-second interval and the last ad 30 seconds ago, elapsed is 30000 and not above
     * 90000, so the result is false and the log reads "60 seconds until next ad!".
     */
    private boolean canShowAd() {

        long elapsed = System.currentTimeMillis() - lastShownTime;

        boolean adIntervalCheck = elapsed > getAdIntervalMillis();

        boolean ret = adIntervalCheck;

        if (adIntervalCheck) {

            // check for daily limit
            Calendar todayCal = Calendar.getInstance(); // Today
            Calendar counterDate = Calendar.getInstance();
            counterDate.setTime(new Date(store.getValue()));

            // A stored time that is earlier than now and on another day of the year starts a new
            // day: the counter goes back to 0 and store takes the current time.
            if (counterDate.before(todayCal) && counterDate.get(Calendar.DAY_OF_YEAR) != todayCal.get(Calendar.DAY_OF_YEAR)) {
                counter.setValue(0);
                store.setValue(System.currentTimeMillis());
            }

            // Uses at least, so with the default maximum of 60 a counter of 60 already blocks the
            // ad.
            if (getMaxAdsPerDay() <= counter.getValue()) {
                ret = false;
                ViewUtils.logMessage(activity, "Ad type: " + adType + ", max todays ads exceeded!");
            }

        } else {
            if (activity != null)
                ViewUtils.logMessage(activity, (getAdIntervalMillis() - elapsed) / 1000 + " seconds until next ad!");
        }

        return ret;
    }

    /**
     * Makes the touch target consume every event. Each event first goes to a gesture detector,
     * where a completed single tap calls close(). The same event is then replayed into the
     * container. Returning true keeps the rest of the gesture on the touch target.
     */
    private void attachTouchForwarding() {
        touchTarget.setOnTouchListener(new View.OnTouchListener() {

            GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // close on tap
                    close();
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The detector's return value is ignored, so the false returned by its callbacks
                // does not change delivery.
                gestureDetector.onTouchEvent(event);

                Log.d(TAG, "event: " + event);

                // If the container would intercept, the event goes to its own onTouchEvent.
                // Otherwise dispatchTouchEvent passes it to its children, such as the ad view.
                // Both results are only logged.
                boolean intercept = container.onInterceptTouchEvent(event);

                Log.d(TAG, "interceptTouchEvent: " + intercept);

                boolean outerTouch = true;
                if (!intercept) {
                    outerTouch = container.dispatchTouchEvent(event);
                    Log.d(TAG, "dispatchTouchEvent: " + outerTouch);
                } else {
                    outerTouch = container.onTouchEvent(event);
                    Log.d(TAG, "onTouchEvent: " + outerTouch);
                }
                // disable original touch behaviour for all touches
                return true;
            }
        });
    }

    // config entry 2 holds the maximum number of ads per day
    private int getMaxAdsPerDay() {
        AdConfigItem layout = configStore.findLayoutById(2);

        // A non-numeric value makes parseInt throw NumberFormatException. A missing entry gives
        // 60.
        return layout != null ? Integer.parseInt(layout.value) : 60;
    }

    // config entry 1 holds the minimum interval between ads in seconds
    private long getAdIntervalMillis() {
        AdConfigItem layout = configStore.findLayoutById(1);

        // Seconds become milliseconds, so a value of "30" gives 30000. A missing entry gives
        // 60000.
        return layout != null ? (Long.parseLong(layout.value) * 1000) : 60000L;
    }

    /**
     * Called from the base constructor. Implementations build the ad view and reset state to NONE.
     */
    abstract void createAdView();

    /**
     * Rebinds the activity and views and injects again. The ad view is not rebuilt, so it keeps
     * the context it was created with.
     */
    public void attach(Activity activity, RelativeLayout container, View touchTarget) {
        this.activity = activity;
        this.container = container;
        this.touchTarget = touchTarget;

        MyLockscreenApplication.from(activity).getAppServices().inject(this);
    }

    public void setClosedListener(AdClosedListener closedListener) {
        this.closedListener = closedListener;
    }

    /**
     * The tag is handed to LockscreenUserPresentReceiver.setPendingUrl() when the ad closes.
     */
    void setTag(String tag) {
        this.tag = tag;
    }

    abstract View getAdView();

    public boolean show() {

        boolean ret = false;

        // The container is emptied even when no ad ends up being shown.
        container.removeAllViews();

        if (canShowAd()) {
            View adView = getAdView();
            if (state == AdDisplay.AdState.LOADED && adView != null) {

                // match touch target layout params to ad layout params
                ViewGroup.LayoutParams adLayoutParams = adView.getLayoutParams();
                // The touch target takes the ad view's own layout params, so it gets the same size
                // and placement rules.
                touchTarget.setLayoutParams(adLayoutParams);

                // dettach from previous parent
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);

                // add to lockscreen
                container.addView(adView);

                shown = true;
                lastShownTime = System.currentTimeMillis();

                // With CONSUMED, a second show() without a new successful load fails the LOADED
                // check.
                state = AdDisplay.AdState.CONSUMED;

                if (forwardTouches)
                    attachTouchForwarding();

                ViewUtils.logMessage(activity, "Ad type: " + adType + ", todays ads: " + counter.getValue() + "!");
                ret = true;
            } else {
                // null adView Bug
                if (activity != null) {
                    // Only LOADED with a null view is changed to LOAD_FAILED. Any other state is
                    // logged unchanged.
                    if (state == AdDisplay.AdState.LOADED && adView == null)
                        state = AdState.LOAD_FAILED;
                    ViewUtils.logMessage(activity, "Ad state is " + state + " !");
                }
            }
        }

        return ret;
    }

    public AdState getState() {
        return state;
    }

    /**
     * Does nothing unless an ad is currently marked shown, so repeated taps or callbacks notify
     * the listener only once per showing.
     */
    void close() {
        if (shown) {
            shown = false;
            lastClosedTime = System.currentTimeMillis();
            if (closedListener != null) closedListener.onAdClosed(adType);
            LockscreenUserPresentReceiver.setPendingUrl(getTag());
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Implemented by callers of the subclasses' load() methods and called from their network
     * callbacks.
     */
    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }

    public interface AdClosedListener {
        void onAdClosed(AdType type);
    }

    /**
     * Usual order: NONE, then LOADING, then LOADED or LOAD_FAILED, then CONSUMED once show()
     * succeeds.
     */
    public enum AdState {
        NONE, LOADING, LOADED, LOAD_FAILED, CONSUMED;
    }
}
