/*
 * Assembles the Retrofit stack and the service proxies. The endpoint, client and converter feed
 * into the RestAdapter, and each provideXxxService method turns that adapter into a proxy for one
 * service interface. None of the methods keep state, so every call builds a new object and any
 * sharing depends on how the injected values are scoped.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.account.AccountService;
import com.symedex.mylockscreen.services.impression.ImpressionService;
import com.symedex.mylockscreen.services.registration.RegistrationService;
import com.symedex.mylockscreen.services.settings.ConfigService;
import com.symedex.mylockscreen.services.tracking.TrackingService;
import com.symedex.mylockscreen.services.user.LoginService;
import com.squareup.okhttp.OkHttpClient;
import com.google.gson.Gson;

import retrofit.Endpoint;
import retrofit.Endpoints;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class ServiceModule {

    /**
     * restAdapter.create returns a dynamic proxy whose annotated interface methods turn into HTTP
     * requests resolved against the adapter's endpoint.
     */
    LoginService provideLoginService(RestAdapter restAdapter) {
        return restAdapter.create(LoginService.class);
    }

    Endpoint provideEndpoint() {
        // Base URL from the setting mylockscreen.api.url (default the app's server); every
        // service path is resolved against it, so changing it moves all calls.
        return Endpoints.newFixedEndpoint(System.getProperty("mylockscreen.api.url", "https://api.sample-backend.example/api/"));
    }

    /**
     * The adapter combines the three parts: the Client sends requests, the Endpoint supplies the
     * base URL, and the Converter maps JSON bodies to and from objects.
     */
    RestAdapter provideRestAdapter(Endpoint endpoint, Client client, Converter converter) {
        return new RestAdapter.Builder()
                .setClient(client)
                .setEndpoint(endpoint)
                .setConverter(converter)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
    }

    /**
     * OkClient adapts OkHttp to Retrofit's Client interface, so requests go through the given
     * OkHttpClient and its cache.
     */
    Client provideClient(OkHttpClient okHttpClient) {
        return new OkClient(okHttpClient);
    }

    /**
     * Serialization follows the injected Gson; if it is the NetworkModule instance, dates use the
     * dd.MM.yyyy pattern.
     */
    Converter provideConverter(Gson gson) {
        return new GsonConverter(gson);
    }

    // ########## Service definitions follow here ##########

    RegistrationService provideRegistrationService(RestAdapter restAdapter) {
        // Like the other service methods here, this simply creates a proxy from the shared
        // adapter, so the services differ only in the interface they bind.
        return restAdapter.create(RegistrationService.class);
    }

    AccountService provideAccountService(RestAdapter restAdapter) {
        return restAdapter.create(AccountService.class);
    }

    ConfigService provideConfigService(RestAdapter restAdapter) {
        return restAdapter.create(ConfigService.class);
    }

    ImpressionService provideImpressionService(RestAdapter restAdapter) {
        return restAdapter.create(ImpressionService.class);
    }

    /**
     * No factory in this group builds TrackingService except TrackingServiceFactory, which calls
     * this method with an adapter from its provider.
     */
    TrackingService provideTrackingService(RestAdapter restAdapter) {
        return restAdapter.create(TrackingService.class);
    }
}
