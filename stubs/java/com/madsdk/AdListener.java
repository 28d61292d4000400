// Plain stand-in for the outside madsdk ad SDK: the ad listener.
package com.madsdk;

public interface AdListener {
    void onLoad();

    void onLoadFailed(String message);

    void onClick();
}
