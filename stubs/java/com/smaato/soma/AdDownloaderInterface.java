// Plain stand-in for the outside Smaato SDK: the downloader that hands a banner to the ad listener.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
