/*
 * Keeps the given application and returns it as Application, the root of the network and
 * preference providers.
 */
package com.symedex.mylockscreen;

import android.app.Application;

public class AppModule {
    private final MyLockscreenApplication application;

    public AppModule(MyLockscreenApplication application) {
        this.application = application;
    }

    Application provideApplication() {
        return application;
    }
}
