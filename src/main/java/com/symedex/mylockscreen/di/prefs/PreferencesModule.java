/*
 * Creates the app's private SharedPreferences file and a typed wrapper (StringPref, BooleanPref,
 * IntPref or LongPref) for each stored setting, fixing its key and default. Each method builds a
 * new wrapper around the preferences it is given. The providers in this package call these methods
 * on every get(), so callers share the stored data, not the objects.
 */
package com.symedex.mylockscreen.di.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesModule {

    /**
     * Private mode limits the file to the calling app; keys share this file only when these
     * preferences are the ones passed to the methods below.
     */
    SharedPreferences provideSharedPreferences(Application application) {
        return application.getSharedPreferences("mylockscreen", Context.MODE_PRIVATE);
    }

    /**
     * Uses the two-argument constructor, so a missing token reads as null.
     */
    StringPref provideLoginToken(SharedPreferences preferences) {
        return new StringPref(preferences, "login_token");
    }

    /**
     * Two-argument BooleanPref, so the default is false.
     */
    BooleanPref provideShowNotification(SharedPreferences preferences) {
        return new BooleanPref(preferences, "show_notification");
    }

    IntPref provideTodaysAdsCount(SharedPreferences preferences) {
        return new IntPref(preferences, "todays_ads_count", 0);
    }

    LongPref provideTodaysAdsSaveTime(SharedPreferences preferences) {
        // The default is the clock time when this wrapper is built, so an unset key reads as "now"
        // and two wrappers made moments apart return different defaults.
        return new LongPref(preferences, "todays_ads_save_time", System.currentTimeMillis());
    }

    /**
     * Default null, as with the login token.
     */
    StringPref provideSettings(SharedPreferences preferences) {
        return new StringPref(preferences, "settings");
    }

    IntPref provideLastPlaceholderIndex(SharedPreferences preferences) {
        return new IntPref(preferences, "last_placeholder_index", 0);
    }

    LongPref provideLastSettingsUpdate(SharedPreferences preferences) {
        return new LongPref(preferences, "last_settings_update", 0);
    }

    StringPref provideSavedImpressions(SharedPreferences preferences) {
        return new StringPref(preferences, "saved_impressions", "");
    }

    IntPref provideUserId(SharedPreferences preferences) {
        // -1 marks no stored user ID, since getValue() returns it when the key is absent.
        return new IntPref(preferences, "user_id", -1);
    }

    StringPref provideUserEmail(SharedPreferences preferences) {
        return new StringPref(preferences, "user_email", "");
    }

    BooleanPref provideKeyGuard(SharedPreferences preferences) {
        // Defaults to true, as do the next three keys, so these read true until false is written.
        return new BooleanPref(preferences, "key_guard", true);
    }

    BooleanPref provideProfileCompleted(SharedPreferences preferences) {
        return new BooleanPref(preferences, "profile_completed", true);
    }

    BooleanPref provideFacebookConnected(SharedPreferences preferences) {
        return new BooleanPref(preferences, "facebook_connected", true);
    }

    BooleanPref provideFacebookLogin(SharedPreferences preferences) {
        return new BooleanPref(preferences, "facebook_login", true);
    }

    StringPref provideGender(SharedPreferences preferences) {
        return new StringPref(preferences, "gender", "");
    }

    StringPref provideBirthdate(SharedPreferences preferences) {
        return new StringPref(preferences, "birthdate", "");
    }

    StringPref provideZipCode(SharedPreferences preferences) {
        return new StringPref(preferences, "zip_code", "");
    }

    StringPref provideAppMessageText(SharedPreferences preferences) {
        return new StringPref(preferences, "app_message_text", "");
    }

    StringPref provideAppMessageStart(SharedPreferences preferences) {
        return new StringPref(preferences, "app_message_start", "");
    }

    StringPref provideAppMessageEnd(SharedPreferences preferences) {
        return new StringPref(preferences, "app_message_end", "");
    }

    BooleanPref provideAppMessageClosed(SharedPreferences preferences) {
        return new BooleanPref(preferences, "app_message_closed", false);
    }

    StringPref provideRatingAskedDate(SharedPreferences preferences) {
        return new StringPref(preferences, "rating_asked_date", "");
    }

    BooleanPref provideRatingBlocked(SharedPreferences preferences) {
        return new BooleanPref(preferences, "rating_blocked", false);
    }

    StringPref provideLatestCreditsHistoryItem(SharedPreferences preferences) {
        return new StringPref(preferences, "latest_credits_history_item", "");
    }

    BooleanPref provideProfileCompletedCheck(SharedPreferences preferences) {
        return new BooleanPref(preferences, "profile_completed_check", false);
    }
}
