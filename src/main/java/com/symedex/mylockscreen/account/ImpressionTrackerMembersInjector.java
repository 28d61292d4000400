/*
 * Fills ImpressionTracker's seven package-private fields from seven Dagger providers, one provider
 * per field. All fields are set in a single injectFields call, so a tracker is usable only after
 * that call has run. Each provider's get is called at injection time, so the tracker keeps the
 * instances returned then, not the providers.
 */
package com.symedex.mylockscreen.account;

import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.LongPref;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.services.impression.ImpressionService;
import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ImpressionTrackerMembersInjector implements MembersInjector {
    /**
     * Two providers share the StringPref type and two share IntPref, so settings and storage, and
     * apiClient and counterStore, are told apart only by the position in which they are passed.
     */
    private final Provider<StringPref> settingsProvider;
    private final Provider<IntPref> apiClientProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<StringPref> storageProvider;
    private final Provider<IntPref> counterStoreProvider;
    private final Provider<LongPref> timeStoreProvider;
    private final Provider<ImpressionService> eventTrackerProvider;

    /**
     * Argument order matters: swapping the two StringPref or the two IntPref providers still
     * compiles but wires the wrong preference into each field.
     */
    public ImpressionTrackerMembersInjector(Provider<StringPref> settingsProvider,
                                            Provider<IntPref> apiClientProvider,
                                            Provider<Gson> gsonProvider,
                                            Provider<StringPref> storageProvider,
                                            Provider<IntPref> counterStoreProvider,
                                            Provider<LongPref> timeStoreProvider,
                                            Provider<ImpressionService> eventTrackerProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider shows up
        // later as a NullPointerException inside injectFields.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert counterStoreProvider != null;
        this.counterStoreProvider = counterStoreProvider;
        assert timeStoreProvider != null;
        this.timeStoreProvider = timeStoreProvider;
        assert eventTrackerProvider != null;
        this.eventTrackerProvider = eventTrackerProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // The unchecked cast throws ClassCastException for any object that is not an
        // ImpressionTracker.
        injectFields((ImpressionTracker) instance);
    }

    public void injectFields(ImpressionTracker instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get runs once per injection, in this fixed order, and the result is stored directly
        // in the matching field.
        instance.settings = settingsProvider.get();
        instance.apiClient = apiClientProvider.get();
        instance.gson = gsonProvider.get();
        instance.storage = storageProvider.get();
        instance.counterStore = counterStoreProvider.get();
        instance.timeStore = timeStoreProvider.get();
        instance.eventTracker = eventTrackerProvider.get();
    }

    public static MembersInjector<ImpressionTracker> create(Provider<StringPref> settingsProvider,
                                                  Provider<IntPref> apiClientProvider,
                                                  Provider<Gson> gsonProvider,
                                                  Provider<StringPref> storageProvider,
                                                  Provider<IntPref> counterStoreProvider,
                                                  Provider<LongPref> timeStoreProvider,
                                                  Provider<ImpressionService> eventTrackerProvider) {
        return new ImpressionTrackerMembersInjector(settingsProvider, apiClientProvider, gsonProvider, storageProvider, counterStoreProvider, timeStoreProvider, eventTrackerProvider);
    }
}
