/*
 * Fetches pending messages from a message-store HTTP endpoint with a single request per client and
 * hands them to registered listeners. The constructor keeps cloned configs. downloadMsgs builds a
 * GET URL from those configs, the acks, the last seen id and an optional signal id, then starts
 * one Downloader whose callback parses the JSON array reply. Listener fan-out and every mutation
 * run under the client's monitor, so callbacks from the downloader are serialized with
 * addEventListener and shutdown. A second downloadMsgs call on the same instance throws, and
 * shutdown stops the download and drops the listeners.
 */
package com.obrorio.android.combus;

import com.obrorio.android.downloader.Downloader;
import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.state.StateBasicConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MsgstoreHttpClient implements MsgstoreClient {
    private String host;
    private int port;
    private StateBasicConfig basicConfig;
    /**
     * The logger name is the fixed prefix plus the runtime simple class name, so a subclass logs
     * under its own name.
     */
    private Logger logger = Logger.getRootLogger().createChildLogger("ComBus" + this.getClass().getSimpleName());
    private ArrayList<EventListener> listeners = new ArrayList<EventListener>();

    private Downloader downloader;
    private DownloaderConfig downloaderConfig;


    public MsgstoreHttpClient(String host, int port, StateBasicConfig basicConfig, DownloaderConfig downloaderConfig) {
        this.host = host;
        this.port = port;
        this.basicConfig = basicConfig.cloneConfig();
        this.downloaderConfig = downloaderConfig.cloneConfig();
    }

    /**
     * Runs only when the downloader hands back no stream, and every listener gets onMsgstoreError
     * with no detail.
     */
    private synchronized void onError() {
        for(EventListener listener : listeners) {
            listener.onMsgstoreError();
        }
    }

    private synchronized void onResult(JSONObject[] messages, long lastMessageId) {
        for(EventListener listener : listeners) {
            listener.onMsgstoreResponse(messages, lastMessageId);
        }
    }

    @Override
    public synchronized MsgstoreHttpClient addEventListener(EventListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * This overridable hook supplies the Downloader, and it is called once per client from
     * downloadMsgs.
     */
    protected Downloader createDownloader(DownloaderConfig downloaderConfig) {
        return new Downloader(downloaderConfig);
    }

    @Override
    public synchronized void downloadMsgs(ArrayList<Long> ackIds, double timeout, long lastMessageId, Long signalId) {
        // The downloader field doubles as a one-shot flag: it is assigned below and never reset,
        // so each client serves exactly one request.
        if(downloader != null) {
            throw new RuntimeException("already downloading, please use a new client");
        }

        logger.d("downloadMsgs");

        // Ack ids are joined with dashes, so [5, 7, 9] becomes "&ack=5-7-9", while a null or empty
        // list adds nothing.
        String ackString = "";
        if(ackIds != null && ackIds.size() > 0) {
            boolean first = true;
            ackString = "&ack=";
            for (Long ackId : ackIds) {
                if (!first) {
                    ackString += "-";
                }
                first = false;
                ackString += ackId;
            }
        }

        String signalString = "";
        if (signalId != null)
            signalString = "&signal_message_id=" + signalId;

        // ts is the current time in milliseconds, so repeated requests with the same ids still
        // produce distinct URLs.
        String url = String.format("http://%s:%d/?app_id=%s&sid=%s&last_id=%d&ts=%d%s%s",
                host,
                port,
                basicConfig.getAppKey(),
                basicConfig.getSid(),
                lastMessageId,
                new Date().getTime(),
                signalString,
                ackString);

        logger.v("url", url);

        downloader = createDownloader(downloaderConfig);
        downloader.subscribeOnResultListener(new Downloader.OnDownloaderResult() {
            @Override
            public boolean onDownloaderResult(String id, InputStream inputStream) {
                // A null stream is how the downloader reports a failed download, and this is the
                // only path that calls onError.
                if (inputStream == null) {
                    // error in download
                    onError();
                } else {
                    try {
                        // Holding the client's monitor keeps parsing and onResult from
                        // interleaving with addEventListener or shutdown changing the listener
                        // list.
                        synchronized (MsgstoreHttpClient.this) {
                            // we need sync
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                            StringBuffer responseBuffer = new StringBuffer();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                responseBuffer.append(line);
                            }
                            reader.close();

                            String response = responseBuffer.toString();

                            JSONArray responseMessages = new JSONArray(response);
                            ArrayList<JSONObject> messages = new ArrayList<JSONObject>();

                            Long nextLastMessageId = null;
                            for (int i = 0; i < responseMessages.length(); ++i) {
                                JSONObject message = responseMessages.getJSONObject(i);

                                // Entries carrying last_id are markers, not messages: the last
                                // such entry wins and none reach listeners. For
                                // [{"a":1},{"last_id":42}], listeners receive one message and id
                                // 42.
                                if (message.has("last_id")) {
                                    nextLastMessageId = message.getLong("last_id");
                                } else {
                                    messages.add(message);
                                }
                            }

                            // A reply without any last_id entry is logged and rejected, so
                            // listeners hear neither a result nor an error.
                            if (nextLastMessageId == null) {
                                logger.e("last message id is not specified");
                                return false;
                            }

                            JSONObject[] messagesArray = new JSONObject[messages.size()];
                            messages.toArray(messagesArray);

                            onResult(messagesArray, nextLastMessageId);
                            return true;
                        }
                    } catch (IOException e) {
                        logger.e(e);
                    } catch (JSONException e) {
                        logger.e(e);
                    } finally {
                        // Closes the stream on every path that received one, including the early
                        // returns inside the synchronized block.
                        Utils.safeClose(inputStream);
                    }
                }
                return false;
            }
        });
        downloader.download("combus", url, timeout);
    }


    @Override
    public synchronized void shutdown() {
        // Before any download has started this does nothing, and the listeners stay registered.
        if(downloader != null) {
            listeners.clear();
            downloader.shutdown();
        }
    }

}
