// Plain stand-in for the outside Smaato SDK: the listener told when a banner's landing page opens or closes.
package com.smaato.soma;

import com.smaato.soma.exception.ClosingLandingPageFailed;

public interface BannerStateListener {
    void onWillOpenLandingPage(BaseView source);

    void onWillCloseLandingPage(BaseView source) throws ClosingLandingPageFailed;
}
