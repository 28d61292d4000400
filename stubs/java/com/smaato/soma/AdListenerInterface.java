// Plain stand-in for the outside Smaato SDK: the listener that receives each banner.
package com.smaato.soma;

import com.smaato.soma.exception.AdReceiveFailed;

public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner) throws AdReceiveFailed;
}
