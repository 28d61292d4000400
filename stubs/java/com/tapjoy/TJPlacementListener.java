// Plain stand-in for the outside Tapjoy offer wall SDK: the placement callbacks.
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentDismiss(TJPlacement placement);
}
