/*
 * Contract for the message store client: a download names the ids to ack, a delay, the last id
 * already held and, when known, the id a signal announced. Listeners then hear either an error or
 * the messages with the new last id.
 */
package com.obrorio.android.combus;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Downloads the messages after a given id from the message store, acking the ones handled.
 */
public interface MsgstoreClient {

    interface EventListener {
        void onMsgstoreError();

        void onMsgstoreResponse(JSONObject[] messages, long lastId);
    }

    MsgstoreClient addEventListener(EventListener listener);

    void downloadMsgs(ArrayList<Long> ackIds, double initialDelaySecs, long lastMessageId, Long signalMessageId);

    void shutdown();
}
