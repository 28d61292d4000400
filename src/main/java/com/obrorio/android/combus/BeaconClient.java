/*
 * Contract for the beacon poller: listeners are registered first, each ping carries the last
 * message id already downloaded, and shutdown stops the client.
 */
package com.obrorio.android.combus;

/**
 * Polls a beacon for the signal that new messages wait in the message store.
 */
public interface BeaconClient {

    interface EventListener {
        /**
         * Either lastId is set (the server's latest id), or s is set (a signal, with the id of
         * the message it announces unless s is "n").
         */
        void onBeaconResponse(Long lastId, Long messageId, String s);
    }

    BeaconClient addEventListener(EventListener listener);

    void ping(long lastDownloadedMessageId, double timeoutSecs, boolean skipFirstPing);

    void shutdown();
}
