/*
 * Joins AppInjector to the generated component and builds it from the application, which seeds
 * AppModule and ProviderModule; build defaults the other modules.
 */
package com.symedex.mylockscreen;

import com.symedex.mylockscreen.account.ProviderModule;

public interface AppComponent extends AppInjector {

    final class AppComponentFactory {
        static AppInjector create(MyLockscreenApplication application) {
            return DaggerAppComponent.builder()
                    .appModule(new AppModule(application))
                    .providerModule(new ProviderModule(application))
                    .build()
                    ;
        }
    }
}
