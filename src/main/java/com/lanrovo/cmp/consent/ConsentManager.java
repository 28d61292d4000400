/*
 * Runs the consent tool as one process-wide singleton. initialize must come first. It stores the
 * application context, loads the configuration into ConsentPreferences, starts tracking the
 * resumed activity and starts a ConsentRefresher that reports back through onResult and onError.
 * requestConsent then shows the consent dialog, or a loader when no vendor list is cached yet, and
 * onResult later swaps that loader for the real dialog. resumedActivity, consentDialog and
 * requestPending are the state these paths share.
 */
package com.lanrovo.cmp.consent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrovo.cmp.Resources;
import com.lanrovo.cmp.activities.VendorsActivity;
import com.lanrovo.cmp.consent.consentUtils.ConsentData;
import com.lanrovo.cmp.consent.consentUtils.Language;
import com.lanrovo.cmp.dialogs.LoaderDialog;
import com.lanrovo.cmp.refresh.ConsentRefresher;
import com.lanrovo.cmp.refresh.RefreshListener;
import com.lanrovo.cmp.utils.ConfigReader;
import com.lanrovo.cmp.utils.ConsentLayout;
import com.lanrovo.cmp.utils.ConsentPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The consent tool as the app sees it: initialize loads the configuration and keeps the vendor
 * list fresh, requestConsent shows the consent tool over the resumed activity, and the listeners
 * hear of each new vendor list and of each consent given.
 */
public class ConsentManager implements RefreshListener {

    /**
     * One day and one minute in milliseconds, handed unchanged to ConsentRefresher.
     */
    private static final long REFRESH_INTERVAL_MS = 24 * 60 * 60 * 1000L;
    private static final long RETRY_INTERVAL_MS = 60 * 1000L;
    /** The consent tool has one screen; consent is always given on it. */
    private static final int CONSENT_SCREEN = 1;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConsentManager instance;

    private final List<ConsentListener> listeners = new ArrayList<>();
    private Context context;
    private ConsentRefresher refresher;
    /**
     * Weak, so a finished activity is not held here. It starts empty, so a requestConsent before
     * any activity resumes only marks the request as pending.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /** The loader or the consent tool while one of them shows. */
    private Dialog consentDialog;
    /** A request made while no activity was resumed; the next resumed activity shows it. */
    private boolean requestPending;

    public static ConsentManager getInstance() {
        if (instance == null) instance = new ConsentManager();
        return instance;
    }

    public void addListener(ConsentListener listener) {
        listeners.add(listener);
    }

    public void initialize(Context context, int configId, Language language, ConsentConfig config) {
        // The application context outlives any activity, and it is the Application that the
        // lifecycle callbacks are registered on below.
        this.context = context.getApplicationContext();
        ConsentPreferences preferences = ConsentPreferences.getInstance(this.context);
        preferences.setConfigurations(ConfigReader.readConfigFor(this.context, config));
        preferences.markCmpPresent();
        ((Application) this.context).registerActivityLifecycleCallbacks(new ResumedActivityTracker());

        // A second initialize stops the old refresher before replacing it.
        if (refresher != null) refresher.stop();
        refresher = new ConsentRefresher(this, REFRESH_INTERVAL_MS, RETRY_INTERVAL_MS, language, configId);
        refresher.start(false);
    }

    /**
     * True while the consent tool, or the loader before it, shows.
     */
    public boolean isRequestingConsent() {
        return consentDialog != null && consentDialog.isShowing();
    }

    /**
     * Shows the consent tool over the resumed activity, or over the next one to resume; until the
     * vendor list is there, a loader shows in its place.
     */
    public void requestConsent() {
        Activity activity = resumedActivity.get();
        // This is set before the early return. With no activity, the request waits for the next
        // onActivityResumed. A request made while an activity is resumed clears any earlier
        // pending flag.
        requestPending = activity == null;
        // A loader or tool already showing absorbs repeat calls, so a second one is not stacked on
        // top.
        if (activity == null || isRequestingConsent()) return;

        // The cached vendor list key decides the path. If it is present, the tool can show now. If
        // it is absent, the loader waits for onResult.
        if (ConsentPreferences.getInstance(context).hasKey("cache_manager_vendor_list")) {
            showConsentTool(activity);
        } else {
            consentDialog = new LoaderDialog(activity);
            consentDialog.show();
        }
    }

    @Override
    public void onResult(String lastRaw, String current) {
        ConsentPreferences preferences = ConsentPreferences.getInstance(context);
        preferences.setVendorList(lastRaw);
        // A null localized list leaves the one stored earlier in place.
        if (current != null) preferences.setLocalizedVendorList(current);
        com.lanrovo.cmp.consent.consentUtils.ConsentManager helper =
                com.lanrovo.cmp.consent.consentUtils.ConsentManager.getInstance(context);
        helper.syncConsent();

        // Only a loader still on screen is swapped. It is dismissed and the field cleared first,
        // so the requestConsent call below does not see a showing dialog and return early.
        if (consentDialog instanceof LoaderDialog && consentDialog.isShowing()) {
            consentDialog.dismiss();
            consentDialog = null;
            requestConsent();
        }
        // Listeners hear of every successful refresh, not only of the user's choices, whether or
        // not a dialog showed.
        notifyListeners(helper.loadConsentData());
    }

    @Override
    public void onError(Exception ex) {
        Log.d("ConsentManager", "vendor list refresh failed: " + ex);
    }

    private void showConsentTool(final Activity activity) {
        final Dialog dialog = new Dialog(activity, Resources.Style.ConsentDialog);
        ConsentLayout layout = new ConsentLayout(activity);
        ConsentPreferences preferences = ConsentPreferences.getInstance(context);
        // Each text the configuration leaves out keeps the layout's own.
        try { layout.setTitle((String) preferences.getConfigValue("ConsentToolTitle")); } catch (Exception ignored) {}
        try { layout.setContent((String) preferences.getConfigValue("ConsentToolText")); } catch (Exception ignored) {}
        try { layout.setAcceptText((String) preferences.getConfigValue("ConsentToolAcceptButtonTitle")); } catch (Exception ignored) {}
        try { layout.setSettingsText((String) preferences.getConfigValue("ConsentToolMoreButtonTitle")); } catch (Exception ignored) {}

        layout.setClickListener(new ConsentLayout.ConsentLayoutListener() {
            @Override
            public void onAcceptClicked() {
                com.lanrovo.cmp.consent.consentUtils.ConsentManager helper =
                        com.lanrovo.cmp.consent.consentUtils.ConsentManager.getInstance(context);
                // Consent is saved before the dialog closes, so loadConsentData below returns the
                // data just written.
                helper.saveNewConsentData(CONSENT_SCREEN);
                dialog.dismiss();
                consentDialog = null;
                notifyListeners(helper.loadConsentData());
            }

            @Override
            public void onSettingsClicked() {
                // The vendor list opens over the consent dialog, which stays up because it is not
                // cancelable and only the accept button dismisses it.
                activity.startActivity(new Intent(activity, VendorsActivity.class));
            }
        });
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        // Stored so isRequestingConsent and the accept handler refer to this dialog.
        consentDialog = dialog;
        dialog.show();
    }

    private void notifyListeners(ConsentData consentData) {
        // Loops over a copy, so a listener that adds another listener during its callback does not
        // trigger a ConcurrentModificationException.
        for (ConsentListener listener : new ArrayList<>(listeners)) {
            listener.onConsentChanged(consentData);
        }
    }

    /**
     * Remembers the resumed activity, which the consent tool needs as its window.
     */
    private class ResumedActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
            // Replays a request made while no activity was resumed. requestConsent clears the flag
            // now that an activity exists.
            if (requestPending) requestConsent();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The reference is cleared only if the paused activity is the tracked one. This way a
            // late pause of an older activity cannot wipe a newer one that already resumed.
            if (resumedActivity.get() == activity) resumedActivity = new WeakReference<>(null);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
