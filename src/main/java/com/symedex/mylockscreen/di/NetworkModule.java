/*
 * Builds the low-level networking objects: an OkHttp client with a disk cache in an http folder
 * under the app's cache directory, and a Gson instance with a fixed date pattern. Each method
 * constructs a new object per call and keeps no state.
 */
package com.symedex.mylockscreen.di;

import android.app.Application;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

public class NetworkModule {

    OkHttpClient provideOkHttpClient(Application app) {
        OkHttpClient client = new OkHttpClient();
        // Cache Size = 10MB.
        int cacheSize = 10 * 1024 * 1024;

        // Placing the cache under getCacheDir lets the system clear it when storage runs low.
        File cacheDir = new File(app.getCacheDir(), "http");
        Cache cache = new Cache(cacheDir, cacheSize);
        client.setCache(cache);
        return client;
    }

    /**
     * Dates convert only in the dot-separated pattern: two-digit day, two-digit month, four-digit
     * year.
     */
    Gson provideGson() {
        return new GsonBuilder()
                .setDateFormat("dd.MM.yyyy")
                .create();

    }
}
