/*
 * Shows a lockscreen over the keyguard with a live clock, an unlock slider and two ad slots, and
 * reports how each shown banner ended. onCreate binds the views and hands them to the shared
 * AdManager through setupAds. Each onResume restarts a one-second clock timer and posts an ad
 * refresh, which picks either the wallpaper or a rotating downloaded image as the background. The
 * slider callbacks, ad clicks and onPause share three flags, so a cancel is reported only when
 * neither an unlock nor a click was, and the flags reset on every pause. EventBus events hide the
 * clock or force a logout.
 */
package com.symedex.mylockscreen.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.events.EmptyEvent;
import com.symedex.mylockscreen.events.ToggleEvent;
import com.symedex.mylockscreen.net.model.AdImage;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.helpers.NetworkUtils;
import com.symedex.mylockscreen.helpers.VersionChecker;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.lockscreen.ads.AdType;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.StartActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockscreenActivity extends Activity {

    /**
     * Injected in onCreate; supplies the fallback image list, the settings refresh and the input
     * for the version check.
     */
    SettingsManager adContentManager;

    /**
     * Persisted index of the next fallback image; updateBackground wraps it back to 0 once it has
     * run past the list.
     */
    IntPref slideIndex;

    /**
     * Receives the click, unlock and cancel reports for the current ad format and timeout.
     */
    ImpressionTracker adTracker;

    SharedPreferences prefs;

    @BindView(R.id.lock_screen_time_tv)
    TextView time;

    @BindView(R.id.lock_screen_date_tv)
    TextView date;

    @BindView(R.id.lock_screen_slider_container)
    ViewGroup sliderContainer;


    @BindView(R.id.lock_screen_ad_banner)
    RelativeLayout bannerContainer;
    @BindView(R.id.lock_screen_ad_banner_click_overlay)
    View bannerClickOverlay;

    @BindView(R.id.lock_screen_ad_interstitial)
    RelativeLayout interstitialContainer;
    @BindView(R.id.lock_screen_ad_interstitial_clock_overlay)
    View interstitialClickOverlay;

    private LockscreenSliderUtil sliderUtil;

    /**
     * Set when an unlock or offerwall was reported, so onPause does not also report a cancel.
     */
    private boolean adTapped = false;
    /**
     * Set when an ad click was reported; it also keeps later unlocks and the pause from reporting.
     */
    private boolean interstitialShown = false;
    /**
     * True only after this resume's ad refresh showed an ad; every report depends on it.
     */
    private boolean bannerActive = false;


    /**
     * Injected; when true the window also dismisses the keyguard.
     */
    BooleanPref featureFlags;

    /**
     * Shared by every instance, so only the most recently resumed lockscreen keeps a running clock
     * timer.
     */
    private static Timer refreshTimer;

    /**
     * The timer this instance created, compared in onDestroy to tell whether a newer instance has
     * replaced it.
     */
    private Timer ownTimer;

    private Handler mainHandler;

    /**
     * Lets the first pause after onCreate pass without closing the activity.
     */
    private boolean firstLaunch;

    /**
     * Needs the bound views, so it must run after ButterKnife.bind. Sets the wallpaper as the
     * first background, routes the slider's unlock and offerwall callbacks, and hands both
     * containers and their click overlays to the shared AdManager.
     */
    private void setupAds() {
        WallpaperManager wallpaperManager = WallpaperManager
                .getInstance(this);
        final Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        getWindow().setBackgroundDrawable(wallpaperDrawable);


        // setup slider ui
        sliderUtil = new LockscreenSliderUtil(sliderContainer, new LockscreenSliderUtil.SliderCallback() {
            @Override
            public void onUnlock() {
                unlockAndClose();
            }

            @Override
            public void onOfferWall() {
                openOfferwall();
            }
        });

        // start ad manager
        AdManager.getInstance().start(this,

                bannerContainer,
                interstitialContainer,
                bannerClickOverlay,
                interstitialClickOverlay,

                new AdManager.AdListener() {
                    @Override
                    public void onAdClicked(AdType adType) {
                        // A click is tracked only while this resume showed an ad; marking
                        // interstitialShown keeps a later unlock or pause from also reporting.
                        if (bannerActive) {
                            interstitialShown = true;
                            adTracker.sendClick(adType, AdManager.getInstance().getTimeout());
                        }
                    }
                }
        );

        AdManager.getInstance().clearAdListeners();

    }

    /**
     * Without an ad it shows the next downloaded image and advances the stored index. With 3
     * images and a stored index of 3, the index wraps to 0, image 0 loads, and 1 is stored. With
     * an ad, or with no images, the wallpaper stays or is restored.
     */
    private void updateBackground(boolean adAvailable) {
        if (!adAvailable) {
            int imageIndex = slideIndex.getValue();
            List<AdImage> adImages = adContentManager.getImages();
            if (adImages != null && !adImages.isEmpty()) {
                if (imageIndex >= adImages.size()) {
                    imageIndex = 0;
                }
                String currentImageUrl = adContentManager.getImages().get(imageIndex).image;
                // Loads asynchronously; the background only changes once the bitmap arrives.
                ImageLoader.getInstance().loadImage(currentImageUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap b) {
                        getWindow().setBackgroundDrawable(
                                new BitmapDrawable(getResources(), b));
                    }
                });
                // May store a value equal to the list size; the next call wraps it.
                slideIndex.setValue(imageIndex + 1);
            }
        } else {
            WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(this);
            final Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            getWindow().setBackgroundDrawable(wallpaperDrawable);
        }
    }

    private void logout() {
        // commit writes the cleared preferences synchronously before the service is stopped and
        // the start screen opens.
        prefs.edit().clear().commit();
        stopService(new Intent(this, LockscreenService.class));
        startActivity(new Intent(this, StartActivity.class));
        finish();

    }

    private void unlockAndClose() {
        // Reports the unlock only for a shown ad that was not clicked; adTapped then suppresses
        // the cancel report in onPause.
        if (bannerActive && !interstitialShown) {
            adTapped = true;
            adTracker.sendUnlock(AdManager.getInstance().getCurrentAdFormat(), AdManager.getInstance().getTimeout());
        }
        finish();
    }

    private void openOfferwall() {
        if (bannerActive && !interstitialShown) {
            adTapped = true;
            adTracker.sendUnlock(AdManager.getInstance().getCurrentAdFormat(), AdManager.getInstance().getTimeout());
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Tells MainActivity to open the offerwall directly.
        intent.putExtra("extra_open_offerwall", true);
        startActivity(intent);
        finish();
    }

    private void updateClock() {
        // Time is 24-hour hours and minutes; the date uses the default locale's full style, for
        // example weekday, day, month and year.
        DateFormat dfTime = new SimpleDateFormat("HH:mm");
        DateFormat dfDate = SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL);
        time.setText(dfTime.format(new Date()));
        date.setText(dfDate.format(new Date()));
    }

    /**
     * Back never leaves the lockscreen; for the banner format it only brings the clock and slider
     * back and takes the expanded ad out of the interstitial slot, which stays ready for the next
     * ad.
     */
    @Override
    public void onBackPressed() {
        AdType adType = AdManager.getInstance().getCurrentAdFormat();
        if (adType == AdType.PERMODO_BANNER) {
            time.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            sliderContainer.setVisibility(View.VISIBLE);
            interstitialContainer.removeAllViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because featureFlags is read on the next lines.
        MyLockscreenApplication.from(this).getAppServices().inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        if (featureFlags.getValue()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView(R.layout.activity_lockscreen);
        // Binds the annotated fields; it must follow setContentView and precede setupAds, which
        // uses them.
        ButterKnife.bind(this);

        // Paired with the unregister in onDestroy; the onEventMainThread methods receive events
        // only while registered.
        EventBus.getDefault().register(this);

        setupAds();

        mainHandler = new Handler(Looper.getMainLooper());

        firstLaunch = true;
    }

    @Override
    protected void onDestroy() {
        // A newer lockscreen that has resumed since owns the timer and the ad manager now.
        if (refreshTimer == ownTimer) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
            }
            AdManager.getInstance().release();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EmptyEvent e) {
        // Email addresses in the message become tappable links before the forced logout.
        SpannableString msg = new SpannableString(getText(R.string.account_locked));
        Linkify.addLinks(msg, Linkify.EMAIL_ADDRESSES);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        logout();
    }

    public void onEventMainThread(BooleanEvent e) {
        // The toast is optional, but the logout always happens.
        if (e.isEnabled()) {
            Toast.makeText(this, R.string.settings_forced_logout, Toast.LENGTH_SHORT).show();
        }
        logout();
    }

    public void onEventMainThread(ToggleEvent e) {
        // An enabled toggle hides the clock, date and slider; a disabled one shows them again, as
        // Back does for the banner format.
        if (e.enabled) {
            time.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
            sliderContainer.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
            sliderContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancel means an ad was shown and this instance reported neither an unlock, an offerwall
        // nor a click. All three flags then reset for the next resume.
        if (!adTapped && !interstitialShown && bannerActive) {
            adTracker.sendCanceled(AdManager.getInstance().getCurrentAdFormat(), AdManager.getInstance().getTimeout());
        }
        adTapped = false;
        interstitialShown = false;
        bannerActive = false;

        // Any later pause with the screen still on closes the lockscreen; a pause with the screen
        // off keeps it.
        if (ViewUtils.isScreenOn(this) && !firstLaunch) {
            finish();
        }
        firstLaunch = false;
    }

    @Override
    protected void onResume() {
        long start = System.currentTimeMillis();

        super.onResume();
        updateClock();
        // Stops the timer of any earlier instance before this one takes over the shared slot.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        refreshTimer = new Timer();
        ownTimer = refreshTimer;
        // First tick after one second, then every second; the task runs on the timer's thread, so
        // the clock update is moved to the UI thread.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateClock();
                    }
                });
            }
        }, 1000, 1000);

        sliderUtil.playRippleAnimation();

        // Ads refresh only with the screen on and a network available; a version that is too old
        // only logs a message and shows no ad.
        if (ViewUtils.isScreenOn(this) && NetworkUtils.isOnline(this)) {
            if (!VersionChecker.isVersionSupported(adContentManager)) {
                ViewUtils.logMessage(this, "App Version too old! Force Update!");
            } else {
                // Posted, so the refresh runs after onResume returns. If showNextAd reports an ad,
                // the background becomes the wallpaper; otherwise the next fallback image is
                // shown.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adContentManager.refreshSettings();

                        bannerActive = AdManager.getInstance().showNextAd();
                        updateBackground(bannerActive);
                    }
                });
            }
        }
        Log.d(LockscreenActivity.class.getSimpleName(), "timer onResume:" + (System.currentTimeMillis() - start) + "ms");
    }

}
