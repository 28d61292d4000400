package com.symedex.mylockscreen.di;

import android.app.Application;

import com.e.a.c_2;
import com.e.a.t;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

/**
 * Builds the HTTP client and the Gson instance that the generated factories hand out.
 */
public class NetworkModule {

    t provideOkHttpClient(Application app) {
        t client = new t();
        // Cache Size = 10MB.
        int cacheSize = 10 * 1024 * 1024;

        // Kept under the app cache directory, so the system may clear it.
        File cacheDir = new File(app.getCacheDir(), "http");
        c_2 cache = new c_2(cacheDir, cacheSize);
        client.a(cache);
        return client;
    }

    /**
     * Dates are read and written as day.month.year, e.g. 31.12.2015.
     */
    Gson provideGson() {
        return new GsonBuilder()
                .setDateFormat("dd.MM.yyyy")
                .create();

    }
}
