/*
 * Callback contract for SDK start-up: a failure with its exception, a success, and a notice when a
 * newly fetched dispatcher config differs from the stored one.
 */
package com.soltebex.listener;

/**
 * Told on the main thread how SolteBexFactory.initialize went.
 */
public interface SolteBexSDKFactoryListener {

    void onSolteBexSDKFactoryDidFailInitialization(Exception error);

    void onSolteBexSDKFactoryDidFinishInitializing();

    /**
     * A newly fetched dispatcher config replaced a different one stored before.
     */
    void onSolteBexSDKFactoryDidResetConfig();
}
