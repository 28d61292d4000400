/*
 * Holds one shared manager that builds the ad adapters, attaches each to the top or the bottom
 * container, loads the formats the settings enable, and rotates which format is shown. start must
 * run first: it injects the settings and account dependencies, creates or reattaches every
 * adapter, and registers this object as their close listener. clearAdListeners then calls
 * load(null) on each adapter whose format is available. showNextAd clears both containers, shows
 * the adapter for nextAdFormat, and then picks the following format by walking a weighted random
 * order of the configured categories until it meets an adapter in the LOADED state. release
 * removes the views and releases the adapters but keeps them in their fields, so a later start
 * reattaches them instead of building new ones.
 */
package com.symedex.mylockscreen.lockscreen;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdRegistration;
import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.lockscreen.ads.AdDisplay;
import com.symedex.mylockscreen.lockscreen.ads.AdDisplay.AdClosedListener;
import com.symedex.mylockscreen.lockscreen.ads.AdDisplay.AdState;
import com.symedex.mylockscreen.lockscreen.ads.AdMobBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.AdType;
import com.symedex.mylockscreen.lockscreen.ads.AdTypeMapper;
import com.symedex.mylockscreen.lockscreen.ads.AmazonBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.AmazonInterstitialAd;
import com.symedex.mylockscreen.lockscreen.ads.FacebookBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.MngFullAd;
import com.symedex.mylockscreen.lockscreen.ads.MngMediumRectangleAd;
import com.symedex.mylockscreen.lockscreen.ads.PerformanceBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.PermodoBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.PubnativeBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.SasBackfillBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.SasBackfillFullAd;
import com.symedex.mylockscreen.lockscreen.ads.SasBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.SasFullAd;
import com.symedex.mylockscreen.lockscreen.ads.SmaatoBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.SmaatoFullscreenAd;
import com.symedex.mylockscreen.net.model.AdNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.symedex.mylockscreen.lockscreen.ads.AdType.*;

/**
 * Singleton that creates and holds the ad adapters and picks which ad format to show next.
 */
public class AdManager implements AdClosedListener {

    /**
     * Log tag for the Log.d calls in the format selection methods.
     */
    private static final String TAG = AdManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and never cleared, so adapters built during one start are
     * still present at the next start.
     */
    private static AdManager instance;

    /**
     * Package-private so AdManagerMembersInjector can assign it. It supplies the ad categories
     * used for weighting, plus the theme and widget lookups that decide whether a format is
     * available.
     */
    SettingsManager adRepository;
    /**
     * Also assigned by the injector. start reads the avatar value from it to choose the banner
     * variant.
     */
    AccountService adConfigRepository;

    private PerformanceBannerAd madvertiseBannerAdapter;
    private AmazonBannerAd amazonFullAdapter;
    private AmazonInterstitialAd amazonBannerAdapter;
    private SmaatoBannerAd smaatoBannerAdapter;
    private SmaatoFullscreenAd smaatoFullAdapter;
    private SasBannerAd madvertiseFullAdapter;
    private SasFullAd madvertiseBackfillFullAdapter;

    private SasBackfillBannerAd madvertiseBackfillBannerAdapter;
    private SasBackfillFullAd performanceBannerAdapter;

    private AdMobBannerAd googleAdxBannerAdapter;
    private FacebookBannerAd facebookBannerAdapter;
    private PubnativeBannerAd pubNativeBannerAdapter;

    private PermodoBannerAd permodoBannerAdapter;

    private MngMediumRectangleAd solteBexBannerAdapter;
    private MngFullAd solteBexFullAdapter;

    /**
     * Format used by the last showNextAd call and returned by getCurrentAdFormat; it is null until
     * the first show.
     */
    private AdType currentAdFormat;
    /**
     * Format the next showNextAd call will display. It starts as MADVERTISE_BANNER and changes
     * only when setNextAdFormat finds a loaded adapter, so it keeps its old value when none is
     * ready.
     */
    private AdType nextAdFormat = MADVERTISE_BANNER;

    private Activity activity;

    private AdListener adListener;
    /**
     * Set at the end of start and cleared by release. clearAdListeners does nothing while it is
     * false, so no load runs on adapters that do not exist yet.
     */
    private boolean initialised = false;

    private RelativeLayout topContainer;
    private RelativeLayout bottomContainer;
    private View topTouchView, bottomTouchView;

    /* Private constructor */
    private AdManager() {
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * A format is available only if three things hold: it maps to a nonzero id, the repository has
     * a category for that id, and the category's adNetworkId resolves to a widget. If any of these
     * fails, the result is false.
     */
    private boolean isFormatAvailable(AdType adType) {
        int adFormatId = AdTypeMapper.toId(adType);
        boolean isAvailable = false;

        if (adFormatId != 0) {
            AdNetwork category = adRepository.findThemeById(adFormatId);
            if (category != null && adRepository.findWidgetById(category.adNetworkId) != null) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Walks the weighted random order from getPrioritisedAdFormatIds and stops at the first format
     * whose adapter reports LOADED. Ids that map to no AdType are skipped. Example: for the order
     * [SMAATO_FULL, MADVERTISE_BANNER], with only madvertiseFullAdapter loaded, nextAdFormat
     * becomes MADVERTISE_BANNER.
     */
    private void setNextAdFormat() {
        boolean noAdReady = true;
        for (Integer id : getPrioritisedAdFormatIds()) {
            final AdType adType = AdTypeMapper.fromId(id);
            if (adType == null) {
                continue;
            }
            switch (adType) {
                case GOOGLE_ADX_BANNER:
                    if (googleAdxBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case SMAATO_BANNER:
                    if (smaatoBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case SMAATO_FULL:
                    if (smaatoFullAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case PUB_NATIVE_BANNER:
                    if (pubNativeBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case MNG_ADS_BANNER:
                    if (solteBexBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case MNG_ADS_FULL:
                    if (solteBexFullAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case AMAZON_BANNER:
                    if (amazonFullAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case AMAZON_FULL:
                    if (amazonBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case PERFORMANCE_BANNER:
                    if (madvertiseBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                // PERFORMANCE_FULL leaves noAdReady unchanged, so the loop moves on to the next
                // id.
                case PERFORMANCE_FULL:
                    break;
                case FACEBOOK_AUDIENCE_BANNER:
                    if (facebookBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case MADVERTISE_BANNER:
                    if (madvertiseFullAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case MADVERTISE_FULL:
                    if (madvertiseBackfillFullAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case MADVERTISE_BACKFILL_BANNER:
                    if (madvertiseBackfillBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case MADVERTISE_BACKFILL_FULL:
                    if (performanceBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
                case PERMODO_BANNER:
                    if (permodoBannerAdapter.getState() == AdState.LOADED) {
                        noAdReady = false;
                    }
                    break;
            }
            // noAdReady is never set back to true, so the first format found ready ends the search
            // and later ids are not checked.
            if (!noAdReady) {
                nextAdFormat = adType;
                break;
            }
        }

        Log.d(TAG, "setNextAdFormat: " + nextAdFormat);
    }

    // Weighted random ordering of the ad formats; a lower priority value gives a higher weight.
    private List<Integer> getPrioritisedAdFormatIds() {

        // Running total used to build the cumulative list further down.
        double cumulative = 0.0;
        List<AdNetwork> categories = adRepository.getCategories();
        // Each category's weight is 1.5^(10 - priority), and dividing by this total turns the
        // weights into probabilities. Example: priorities 1 and 2 give weights of about 38.44 and
        // 25.63, which become probabilities 0.6 and 0.4.
        double totalWeight = 0.0;
        for (AdNetwork category : categories) {
            totalWeight += Math.pow(1.5, 10 - category.priority);
        }
        // Keyed by category id, so categories that share an id keep only the last probability
        // written.
        Map<Integer, Double> adProbabilities = new HashMap<>();
        for (AdNetwork category : categories) {
            double probability = Math.pow(1.5, 10 - category.priority) / totalWeight;
            adProbabilities.put(category.id, probability);
        }
        Log.d(TAG, "getPrioritisedAdFormatIds: " + adProbabilities);

        // Sums the probabilities only for the log line below. The sum comes out near 1.0, apart
        // from floating-point drift.
        double test = 0;
        Set<Integer> integers = adProbabilities.keySet();
        for (Integer key : integers) {
            test += adProbabilities.get(key);
        }
        Log.d(TAG, "getPrioritisedAdFormatIds: " + test);

        // Cumulative bounds, in category order. For the example above they are [0.6, 1.0], so a
        // draw of 0.75 lands on the second category.
        List<Double> cumulativeProbabilities = new ArrayList<>(categories.size());
        for (AdNetwork category : categories) {
            cumulative += adProbabilities.get(category.id);
            cumulativeProbabilities.add(cumulative);
        }
        Log.d(TAG, "getPrioritisedAdFormatIds: " + cumulativeProbabilities);

        // Each category id is placed once. A draw that hits an id already placed, or that exceeds
        // the last bound through rounding, leaves selected false, and i-- repeats that slot.
        // High-weight categories therefore tend to come first. An empty category list returns an
        // empty order, which leaves nextAdFormat unchanged.
        List<Integer> result = new ArrayList<>();
        Random rng = new Random();
        for (int i = 0; i < categories.size(); i++) {
            double randomDouble = rng.nextDouble();
            boolean selected = false;
            for (int j = 0; j < cumulativeProbabilities.size(); j++) {
                if (randomDouble <= cumulativeProbabilities.get(j)) {
                    AdNetwork selectedCategory = categories.get(j);
                    if (!result.contains(selectedCategory.id)) {
                        result.add(selectedCategory.id);
                        selected = true;
                    }
                    break;
                }
            }
            if (!selected) {
                i--;
            }
        }
        Log.d(TAG, "getPrioritisedAdFormatIds: " + result);
        return result;
    }

    /**
     * Must run before showNextAd, clearAdListeners or release, because those use the adapters and
     * views stored here. Adapters are constructed only on the first call; later calls reattach the
     * existing ones to the new containers and touch views.
     */
    public void start(final Activity context, RelativeLayout topContainer, final RelativeLayout bottomContainer, final View topTouchView, final View bottomTouchView, AdListener adListener) {
        // The injection fills adRepository and adConfigRepository. The avatar lookup just below
        // already needs them, so this call has to come first.
        MyLockscreenApplication.from(context).getAppServices().inject(this);

        this.adListener = adListener;
        this.activity = context;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.topTouchView = topTouchView;
        this.bottomTouchView = bottomTouchView;

        String avatar = adConfigRepository.getAvatarUrl();
        // Only the PerformanceBannerAd adapter uses this variant: "male" gives 1, while "female",
        // any other value or null gives 0.
        int variant = 0;
        if ("female".equals(avatar)) {
            variant = 0;
        } else if ("male".equals(avatar)) {
            variant = 1;
        }

        if (madvertiseBannerAdapter == null) {
            madvertiseBannerAdapter = new PerformanceBannerAd(context, topContainer, topTouchView, variant);
        } else {
            madvertiseBannerAdapter.attach(context, topContainer, topTouchView);
            madvertiseBannerAdapter.setVariant(variant);
        }

        // The Amazon SDK is configured before the Amazon adapters below are created or reattached.
        AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        AdRegistration.enableTesting(false);
        AdRegistration.enableLogging(true);

        // Adapters on the top get topContainer and topTouchView, and those on the bottom get
        // bottomContainer and bottomTouchView. showNextAd empties both containers before showing a
        // single adapter.
        if (amazonFullAdapter == null) {
            amazonFullAdapter = new AmazonBannerAd(context, topContainer, topTouchView);
        } else {
            amazonFullAdapter.attach(context, topContainer, topTouchView);
        }
        if (amazonBannerAdapter == null) {
            amazonBannerAdapter = new AmazonInterstitialAd(context, bottomContainer, bottomTouchView);
        } else {
            amazonBannerAdapter.attach(context, bottomContainer, bottomTouchView);
        }
        if (smaatoBannerAdapter == null) {
            smaatoBannerAdapter = new SmaatoBannerAd(context, topContainer, topTouchView);
        } else {
            smaatoBannerAdapter.attach(context, topContainer, topTouchView);
        }
        if (smaatoFullAdapter == null) {
            smaatoFullAdapter = new SmaatoFullscreenAd(context, bottomContainer, bottomTouchView);
        } else {
            smaatoFullAdapter.attach(context, bottomContainer, bottomTouchView);
        }
        if (madvertiseFullAdapter == null) {
            madvertiseFullAdapter = new SasBannerAd(context, topContainer, topTouchView);
        } else {
            madvertiseFullAdapter.attach(context, topContainer, topTouchView);
        }
        if (madvertiseBackfillFullAdapter == null) {
            madvertiseBackfillFullAdapter = new SasFullAd(context, bottomContainer, bottomTouchView);
        } else {
            madvertiseBackfillFullAdapter.attach(context, bottomContainer, bottomTouchView);
        }

        if (madvertiseBackfillBannerAdapter == null) {
            madvertiseBackfillBannerAdapter = new SasBackfillBannerAd(context, topContainer, topTouchView);
        } else {
            madvertiseBackfillBannerAdapter.attach(context, topContainer, topTouchView);
        }
        if (performanceBannerAdapter == null) {
            performanceBannerAdapter = new SasBackfillFullAd(context, bottomContainer, bottomTouchView);
        } else {
            performanceBannerAdapter.attach(context, bottomContainer, bottomTouchView);
        }

        if (googleAdxBannerAdapter == null) {
            googleAdxBannerAdapter = new AdMobBannerAd(context, topContainer, topTouchView);
        } else {
            googleAdxBannerAdapter.attach(context, topContainer, topTouchView);
        }
        if (facebookBannerAdapter == null) {
            facebookBannerAdapter = new FacebookBannerAd(context, topContainer, topTouchView);
        } else {
            facebookBannerAdapter.attach(context, topContainer, topTouchView);
        }
        if (pubNativeBannerAdapter == null) {
            pubNativeBannerAdapter = new PubnativeBannerAd(context, topContainer, topTouchView);
        } else {
            pubNativeBannerAdapter.attach(context, topContainer, topTouchView);
        }

        if (permodoBannerAdapter == null) {
            permodoBannerAdapter = new PermodoBannerAd(context, bottomContainer, bottomTouchView);
        } else {
            permodoBannerAdapter.attach(context, bottomContainer, bottomTouchView);
        }

        if (solteBexBannerAdapter == null) {
            solteBexBannerAdapter = new MngMediumRectangleAd(context, topContainer, topTouchView);
        } else {
            solteBexBannerAdapter.attach(context, topContainer, topTouchView);
        }
        if (solteBexFullAdapter == null) {
            solteBexFullAdapter = new MngFullAd(context, bottomContainer, bottomTouchView);
        } else {
            solteBexFullAdapter.attach(context, bottomContainer, bottomTouchView);
        }

        // Close listeners are set on every start, for new and reattached adapters alike, so each
        // close event reaches onAdClosed.
        madvertiseBannerAdapter.setClosedListener(this);
        amazonFullAdapter.setClosedListener(this);
        amazonBannerAdapter.setClosedListener(this);
        smaatoBannerAdapter.setClosedListener(this);
        smaatoFullAdapter.setClosedListener(this);
        madvertiseFullAdapter.setClosedListener(this);
        madvertiseBackfillFullAdapter.setClosedListener(this);

        madvertiseBackfillBannerAdapter.setClosedListener(this);
        performanceBannerAdapter.setClosedListener(this);

        googleAdxBannerAdapter.setClosedListener(this);
        facebookBannerAdapter.setClosedListener(this);
        pubNativeBannerAdapter.setClosedListener(this);

        permodoBannerAdapter.setClosedListener(this);

        solteBexBannerAdapter.setClosedListener(this);
        solteBexFullAdapter.setClosedListener(this);

        // Set last, so clearAdListeners acts only once every adapter exists.
        initialised = true;
    }

    @Override
    public void onAdClosed(AdType adType) {
        // A close event from an adapter is logged and passed to the listener as onAdClicked for
        // that format. If start received no listener, only the log happens.
        ViewUtils.logMessage(activity, "Clicked on: " + adType);
        if (adListener != null) {
            adListener.onAdClicked(adType);
        }
    }

    /**
     * For each format that isFormatAvailable allows, calls load(null) on the adapter that serves
     * it. Formats the settings do not enable are not loaded here.
     */
    void clearAdListeners() {
        if (initialised) {
            if (isFormatAvailable(PERFORMANCE_BANNER)) {
                madvertiseBannerAdapter.load(null);
            }
            if (isFormatAvailable(AMAZON_BANNER)) {
                amazonFullAdapter.load(null);
            }
            if (isFormatAvailable(AMAZON_FULL)) {
                amazonBannerAdapter.load(null);
            }
            if (isFormatAvailable(SMAATO_BANNER)) {
                smaatoBannerAdapter.load(null);
            }
            if (isFormatAvailable(SMAATO_FULL)) {
                smaatoFullAdapter.load(null);
            }
            if (isFormatAvailable(MADVERTISE_BANNER)) {
                madvertiseFullAdapter.load(null);
            }
            if (isFormatAvailable(MADVERTISE_FULL)) {
                madvertiseBackfillFullAdapter.load(null);
            }

            if (isFormatAvailable(MADVERTISE_BACKFILL_BANNER)) {
                madvertiseBackfillBannerAdapter.load(null);
            }
            if (isFormatAvailable(MADVERTISE_BACKFILL_FULL)) {
                performanceBannerAdapter.load(null);
            }

            if (isFormatAvailable(GOOGLE_ADX_BANNER)) {
                googleAdxBannerAdapter.load(null);
            }
            if (isFormatAvailable(FACEBOOK_AUDIENCE_BANNER)) {
                facebookBannerAdapter.load(null);
            }
            if (isFormatAvailable(PUB_NATIVE_BANNER)) {
                pubNativeBannerAdapter.load(null);
            }
            if (isFormatAvailable(PERMODO_BANNER)) {
                permodoBannerAdapter.load(null);
            }
            if (isFormatAvailable(MNG_ADS_BANNER)) {
                solteBexBannerAdapter.load(null);
            }
            if (isFormatAvailable(MNG_ADS_FULL)) {
                solteBexFullAdapter.load(null);
            }
        }
    }

    /**
     * First clears both containers and both touch listeners, so the previous ad's views and
     * handlers are gone. It then calls show on the adapter mapped to nextAdFormat and returns that
     * result. A format with no case here leaves adShown false.
     */
    boolean showNextAd() {
        boolean adShown = false;
        if (bottomContainer != null) {
            bottomContainer.removeAllViews();
        }
        if (topContainer != null) {
            topContainer.removeAllViews();
        }
        if (topTouchView != null) {
            topTouchView.setOnTouchListener(null);
        }
        if (bottomTouchView != null) {
            bottomTouchView.setOnTouchListener(null);
        }

        switch (nextAdFormat) {
            case PERFORMANCE_BANNER:
                adShown = madvertiseBannerAdapter.show();
                break;
            case MADVERTISE_FULL:
                adShown = madvertiseBackfillFullAdapter.show();
                break;
            case MADVERTISE_BANNER:
                adShown = madvertiseFullAdapter.show();
                break;


            case MADVERTISE_BACKFILL_FULL:
                adShown = performanceBannerAdapter.show();
                break;
            case MADVERTISE_BACKFILL_BANNER:
                adShown = madvertiseBackfillBannerAdapter.show();
                break;

            case AMAZON_FULL:
                adShown = amazonBannerAdapter.show();
                break;
            case AMAZON_BANNER:
                adShown = amazonFullAdapter.show();
                break;
            case SMAATO_FULL:
                adShown = smaatoFullAdapter.show();
                break;
            case SMAATO_BANNER:
                adShown = smaatoBannerAdapter.show();
                break;

            case GOOGLE_ADX_BANNER:
                adShown = googleAdxBannerAdapter.show();
                break;
            case FACEBOOK_AUDIENCE_BANNER:
                adShown = facebookBannerAdapter.show();
                break;
            case PUB_NATIVE_BANNER:
                adShown = pubNativeBannerAdapter.show();
                break;

            case PERMODO_BANNER:
                adShown = permodoBannerAdapter.show();
                break;

            case MNG_ADS_BANNER:
                adShown = solteBexBannerAdapter.show();
                break;
            case MNG_ADS_FULL:
                adShown = solteBexFullAdapter.show();
                break;
        }
        // Recorded even when show returned false, so getCurrentAdFormat reports the format that
        // was attempted.
        currentAdFormat = nextAdFormat;
        // The next format is chosen now, from the adapters' states at this moment. If none is
        // loaded, the same format is tried again on the next call.
        setNextAdFormat();
        return adShown;
    }

    /**
     * Call only after start, because this uses the containers and adapters that start stored. The
     * adapters are released but stay in their fields, so the next start takes the attach path.
     */
    public void release() {

        // Cleared first, so clearAdListeners stops loading from this point on.
        initialised = false;

        topContainer.removeAllViews();
        bottomContainer.removeAllViews();

        madvertiseBannerAdapter.release();
        amazonFullAdapter.release();
        amazonBannerAdapter.release();
        smaatoBannerAdapter.release();
        smaatoFullAdapter.release();
        madvertiseFullAdapter.release();
        madvertiseBackfillFullAdapter.release();

        madvertiseBackfillBannerAdapter.release();
        performanceBannerAdapter.release();

        googleAdxBannerAdapter.release();
        facebookBannerAdapter.release();
        pubNativeBannerAdapter.release();

        permodoBannerAdapter.release();

        solteBexBannerAdapter.release();
        solteBexFullAdapter.release();
    }

    /**
     * Null until showNextAd has run once.
     */
    AdType getCurrentAdFormat() {
        return currentAdFormat;
    }

    /**
     * Passes through the value from AdDisplay's static getLastShownTime; no duration is computed
     * here.
     */
    long getTimeout() {
        return AdDisplay.getLastShownTime();
    }

    /**
     * Receives the format of each ad that onAdClosed reports.
     */
    public interface AdListener {

        void onAdClicked(AdType adType);
    }
}
