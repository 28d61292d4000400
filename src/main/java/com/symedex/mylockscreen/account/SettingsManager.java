/*
 * Keeps the ad configuration (ConfigResponse) in memory and looks up its networks, formats and
 * layouts by id. The constructor injects dependencies, initializes the global ImageLoader with 10
 * threads and loads settings. They come from the JSON cached in the session preference when
 * present, otherwise from the bundled default_settings asset. refreshSettings fetches a new
 * configuration only when a user state is stored, and either nothing is cached or the last sync is
 * over 30 minutes old. A successful fetch replaces the settings, records the time, caches the JSON
 * and preloads placeholder images.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.di.network.ApiCallback;
import com.symedex.mylockscreen.di.prefs.LongPref;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.net.model.AdConfigItem;
import com.symedex.mylockscreen.net.model.AdImage;
import com.symedex.mylockscreen.net.model.AdNetwork;
import com.symedex.mylockscreen.net.model.AdNetworkRef;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.responses.config.ConfigResponse;
import com.symedex.mylockscreen.services.settings.ConfigService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import retrofit.RetrofitError;

public class SettingsManager {
    ConfigService api;

    /**
     * Holds the cached settings JSON, not a token; its presence is what isLoggedIn reports.
     */
    StringPref session;

    /**
     * Value sent to getConfig; without it refreshSettings does nothing.
     */
    StringPref userState;

    /**
     * Time in milliseconds of the last successful config fetch.
     */
    LongPref syncClock;

    Gson gson;

    /**
     * Replaced as a whole on refresh; every lookup reads the current object.
     */
    ConfigResponse settings;
    private final Context context;

    public SettingsManager(Context context) {
        this.context = context;
        MyLockscreenApplication.from(context).getAppServices().inject(this);

        // Configures the process-wide ImageLoader singleton used by preloadImages.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(10)
                .build();
        ImageLoader.getInstance().init(config);

        // Must follow injection, since loading needs gson and session.
        loadSettings();
    }

    private void persistSettings() {
        // Writing here makes isLoggedIn true afterwards, so the next construction reads this
        // cached copy instead of the asset.
        session.setValue(gson.toJson(settings));
    }

    private void loadSettings() {
        if (isLoggedIn()) {
            // The cached JSON is a bare ConfigResponse, while the asset below is wrapped in
            // BaseResponse and unwrapped via .response.
            settings = gson.fromJson(session.getValue(), ConfigResponse.class);
        } else {
            // Nothing cached yet: fall back to the bundled default settings
            InputStream is;
            try {
                is = context.getAssets().open("default_settings");

                Type responseType = new TypeToken<BaseResponse<ConfigResponse>>() {}.getType();
                BaseResponse<ConfigResponse> settingsResponse = gson.fromJson(new InputStreamReader(is), responseType);
                settings = settingsResponse.response;
            } catch (IOException e) {
                // On an IOException the stack trace is printed and settings keeps its previous
                // value.
                e.printStackTrace();
            }
        }
    }

    private void preloadImages() {
        // Requests each placeholder image URL with a no-op listener so the loader fetches them
        // ahead of display.
        for (AdImage image : settings.placeholderAds) {
            ImageLoader.getInstance().loadImage(image.image, new SimpleImageLoadingListener());
        }
    }

    /**
     * Linear scan of adNetworks; returns the first match, or null when no id matches.
     */
    public AdNetworkRef findWidgetById(int id) {
        for (AdNetworkRef widget : settings.adNetworks) {
            if (widget.id == id) {
                return widget;
            }
        }

        return null;
    }

    public boolean isLoggedIn() {
        return session.contains();
    }

    public AdNetwork findThemeById(int id) {
        for (AdNetwork theme : settings.adFormats) {
            if (theme.id == id) {
                return theme;
            }
        }
        return null;
    }

    public void refreshSettings() {
        if (userState.contains()) {
            // Time since the last sync, in milliseconds.
            long elapsed = System.currentTimeMillis() - syncClock.getValue();
            // Cached settings are refetched after 30 minutes
            if (!isLoggedIn() || elapsed > (1000 * 60 * 30)) {
                api.getConfig(userState.getValue(), new ApiCallback<ConfigResponse>() {
                    @Override
                    protected void onSuccess(ConfigResponse settings, String txt) {
                        // The outer field is set explicitly because the callback parameter of the
                        // same name shadows it.
                        SettingsManager.this.settings = settings;
                        syncClock.setValue(System.currentTimeMillis());
                        persistSettings();
                        preloadImages();
                    }

                    @Override
                    protected void onDataError(ErrorType errorType, BaseResponse<ConfigResponse> errorWrapper) {
                        // Only token errors are reported, as BooleanEvent(true); other data errors
                        // and all network errors leave the current settings untouched.
                        if (errorWrapper.errors != null && errorWrapper.errors.tokenError != null) {
                            de.greenrobot.event.EventBus.getDefault().post(new BooleanEvent(true));
                        }
                    }

                    @Override
                    protected void onNetworkError(ErrorType errorType, RetrofitError error) {
                    }
                });
            }
        }
    }

    /**
     * Scans settings.settings and returns the first layout with this id, or null.
     */
    public AdConfigItem findLayoutById(int id) {
        for (AdConfigItem layout : settings.settings) {
            if (layout.id == id) {
                return layout;
            }
        }

        return null;
    }

    /**
     * Returns the list held by the current settings, so a later refresh does not change a list
     * already returned.
     */
    public List<AdNetwork> getCategories() {
        return settings.adFormats;
    }

    public List<AdImage> getImages() {
        return settings.placeholderAds;
    }
}
