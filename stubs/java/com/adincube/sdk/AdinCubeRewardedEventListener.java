package com.adincube.sdk;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): rewarded video events.
 */
public abstract class AdinCubeRewardedEventListener {
    public abstract void onAdFetched();

    public abstract void onFetchError(String message);

    public abstract void onAdShown();

    public abstract void onAdClicked();

    public abstract void onAdCompleted();

    public abstract void onError(String message);

    public abstract void onAdHidden();
}
