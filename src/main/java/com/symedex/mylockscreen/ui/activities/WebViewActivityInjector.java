/*
 * Populates a WebViewActivity with three dependencies from Dagger providers: SettingsManager goes
 * into contentManager, FirebaseViewTracker into analyticsTracker and IntPref into prefs. The
 * constructor or create stores the providers, and they are queried only inside
 * injectWebViewActivity, which injectMembers calls.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.di.prefs.IntPref;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code WebViewActivity}.
 */
public final class WebViewActivityInjector
        implements MembersInjector<WebViewActivity> {
    private final Provider<SettingsManager> contentProvider;
    private final Provider<FirebaseViewTracker> settingsProvider;
    private final Provider<IntPref> sessionProvider;

    /**
     * Parameter names do not match the types they carry, since settingsProvider supplies the
     * tracker, so go by type when editing.
     */
    public WebViewActivityInjector(
            Provider<SettingsManager> contentProvider,
            Provider<FirebaseViewTracker> settingsProvider,
            Provider<IntPref> sessionProvider) {
        assert contentProvider != null;
        this.contentProvider = contentProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    public static MembersInjector<WebViewActivity> create(
            Provider<SettingsManager> contentProvider,
            Provider<FirebaseViewTracker> settingsProvider,
            Provider<IntPref> sessionProvider) {
        return new WebViewActivityInjector(contentProvider, settingsProvider, sessionProvider);
    }

    @Override
    public void injectMembers(WebViewActivity instance) {
        injectWebViewActivity(instance);
    }

    /**
     * Injects members into the provided {@code WebViewActivity} instance.
     */
    public void injectWebViewActivity(WebViewActivity target) {
        // Rejecting null first means no provider is called for a target that cannot receive
        // values.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The three get() calls run in this order; an exception from one leaves earlier fields set
        // and later ones unchanged.
        target.contentManager = contentProvider.get();
        target.analyticsTracker = settingsProvider.get();
        target.prefs = sessionProvider.get();
    }
}
