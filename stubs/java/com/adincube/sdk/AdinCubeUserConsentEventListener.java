package com.adincube.sdk;

/**
 * Stand-in for the AdinCube SDK (an outside ad SDK): the answer to a consent request.
 */
public interface AdinCubeUserConsentEventListener {
    void onAccepted();

    void onDeclined();

    void onError(String message);
}
