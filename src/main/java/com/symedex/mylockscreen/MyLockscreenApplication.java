package com.symedex.mylockscreen;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.facebook.FacebookSdk;
import com.kwizzad.Configuration;
import com.kwizzad.Kwizzad;
import com.lanrovo.cmp.consent.ConsentConfig;
import com.lanrovo.cmp.consent.ConsentListener;
import com.lanrovo.cmp.consent.ConsentManager;
import com.lanrovo.cmp.consent.consentUtils.ConsentData;
import com.lanrovo.cmp.consent.consentUtils.Language;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.SolteBexSDKFactoryListener;

/**
 * Application entry point that starts the tracking, ad and consent SDKs once per process.
 */
public class MyLockscreenApplication extends MultiDexApplication implements ConsentListener {

    FirebaseViewTracker viewTracker;
    private AppInjector appServices;
    private boolean consentRequested = false;

    /**
     * Works from any Context because the application context of this app is always this class.
     */
    public static MyLockscreenApplication from(Context context) {
        return (MyLockscreenApplication) context.getApplicationContext();
    }

    public AppInjector getAppServices() {
        return appServices;
    }

    @Override
    public void onConsentChanged(ConsentData consentData) {
        // Consent is only asked for again after requestConsent() has set the flag, and only while
        // none is stored: consent given clears the flag, so later changes do not ask again.
        if (consentData != null) {
            this.consentRequested = false;
        } else if (this.consentRequested) {
            ConsentManager.getInstance().requestConsent();
        }
    }

    public void requestConsent() {
        // Asks at once (the loader shows first while the vendor list is not there); the flag makes
        // a later consent change ask again while no consent is stored.
        this.consentRequested = true;
        ConsentManager.getInstance().requestConsent();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(this);

        Kwizzad.init(
                new Configuration.Builder()
                        .applicationContext(this)
                        .apiKey("YOUR_KWIZZAD_API_KEY")
                        .build()
        );
        
        // Services must exist before inject(this) fills the injected fields such as viewTracker.
        appServices = AppComponent.AppComponentFactory.create(this);
        appServices.inject(this);

        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");

        ConsentManager consentManager = ConsentManager.getInstance();
        // The listener is added before initialize so no consent change from initialization is
        // missed.
        consentManager.addListener(this);
        consentManager.initialize(this, 7684095,
                new Language("de"),
                new ConsentConfig(R.raw.madvertise_config_de)
        );

        SolteBexFactory.initialize(this, "YOUR_MNG_APP_ID");
        // The listener is registered after initialize, so callbacks fired before it is set are not
        // logged here.
        SolteBexFactory.setSolteBexSDKFactoryListener(new SolteBexSDKFactoryListener() {
            @Override
            public void onSolteBexSDKFactoryDidFailInitialization(Exception error) {
                Log.d("MNG", "onSolteBexSDKFactoryDidFailInitialization: " + error);
            }

            @Override
            public void onSolteBexSDKFactoryDidFinishInitializing() {
                Log.d("MNG", "onSolteBexSDKFactoryDidFinishInitializing");
            }

            @Override
            public void onSolteBexSDKFactoryDidResetConfig() {
                Log.d("MNG", "onSolteBexSDKFactoryDidResetConfig");
            }
        });
    }
}
