/*
 * Drives delivery as a cycle: a beacon client polls until it signals a new message, a msgstore
 * client downloads messages, each message's data goes to the MessageListeners, messages that need
 * it are acknowledged by a second msgstore request, and polling starts again. Every client
 * callback is reposted to the ObrorioThread. Each scheduling task first shuts down both current
 * clients, so only the newly created client keeps working. The last message id stored in
 * ComBusConfig is updated from responses and sent with the next request, and setConfig starts the
 * cycle.
 */
package com.obrorio.android.combus;

import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.state.StateBasicConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coordinates the beacon poll and the message store download, alternating between them; state
 * changes happen on the ObrorioThread.
 */
public class ComBus implements BeaconClient.EventListener,
        MsgstoreClient.EventListener {

    private Logger logger = Logger.getRootLogger()
            .createChildLogger(this);

    private ComBusConfig config;
    private StateBasicConfig userConfig;
    private DownloaderConfig alternativeDownloaderConfig;

    private BeaconClient beaconClient;
    private MsgstoreClient msgstoreClient;
    /**
     * Id from the beacon signal that started the current download; it is passed again when acks
     * are sent.
     */
    private Long lastSignalMessageId;
    private List<MessageListener> newMessageListeners = new ArrayList<ComBus.MessageListener>();

    public ComBus() {
        getObrorioThread().check();
        logger.d("create");
    }

    public interface MessageListener {
        public void onMessage(JSONObject jsonObject);
    }

    private ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    /**
     * Listeners are called on the ObrorioThread, not on the client threads that produced the
     * message.
     */
    private void onMessage(final JSONObject data) {
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                logger.d("new message");
                logger.v("data", data);
                synchronized (ComBus.this) {
                    for (MessageListener listener : newMessageListeners) {
                        listener.onMessage(data);
                    }
                }
            }
        });
    }

    /**
     * Gives the same element for the same key every time: the Adler32 checksum of the key's bytes
     * modulo the array length, so a checksum of 7 with three hosts gives index 1. An empty array
     * would divide by zero, but setConfig refuses configs with empty host lists.
     */
    protected static <T> T roundRobin(String key, T[] array) {
        Adler32 adler32 = new Adler32();
        adler32.update(key.getBytes());
        long checksum = adler32.getValue();
        return array[(int) (checksum % array.length)];
    }

    /**
     * The posted task stops the running clients, then pings a fresh beacon client with the stored
     * last id and the configured ping frequency, used as both reply timeout and pause. With
     * skipFirstPing true, the first request waits one period.
     */
    private void schedulePingBeacon(final boolean skipFirstPing) {
        logger.d("schedule beacon");
        logger.v("skipFirstPing", skipFirstPing);
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                shutdown();

                beaconClient = createBeaconClient();
                beaconClient.addEventListener(ComBus.this);
                beaconClient.ping(config.getCombusLastMsgId(), config
                        .getBeaconsConfig().getBeaconPingFreqSecs(),
                        skipFirstPing);
            }
        });

    }

    /**
     * ackIds is null for a plain download and holds the ids to acknowledge otherwise. The field is
     * set now but read when the task runs, so the latest call's value is used.
     */
    private void schedulePingMsgstore(final ArrayList<Long> ackIds,
            final double initialDelaySecs, Long signalMessageId) {
        logger.d("schedule msgstore");
        logger.v("ackIds", ackIds);
        logger.v("initialDelaySecs", initialDelaySecs);
        logger.v("signalMessageId", signalMessageId);
        lastSignalMessageId = signalMessageId;
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                shutdown();

                msgstoreClient = createMsgstoreClient();
                msgstoreClient.addEventListener(ComBus.this);
                msgstoreClient.downloadMsgs(ackIds, initialDelaySecs,
                        config.getCombusLastMsgId(), lastSignalMessageId);
            }
        });

    }

    public void addMessageListener(MessageListener listener) {
        getObrorioThread().check();
        newMessageListeners.add(listener);
    }

    /**
     * Splits at the first ':' into host and port, as in "host:8080"; a string without a colon, or
     * with a non-numeric port, throws.
     */
    protected static class ConnectionStringParser {
        private String host;
        private int port;

        ConnectionStringParser(String s) {
            int pos = s.indexOf(':');
            host = s.substring(0, pos);
            port = Integer.parseInt(s.substring(pos + 1));
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }

    /**
     * The same app key and sid always map to the same beacon host.
     */
    protected BeaconClient createBeaconClient() {
        String connStr = roundRobin(userConfig.getAppKey() + ":"
                + userConfig.getSid(), config.getBeaconsConfig()
                .getHosts());

        ConnectionStringParser parser = new ConnectionStringParser(connStr);
        BeaconClient ret = new BeaconUdpClient(userConfig, parser.getHost(),
                parser.getPort());

        return ret;
    }

    protected MsgstoreClient createMsgstoreClient() {
        String connStr = roundRobin(userConfig.getAppKey() + ":"
                + userConfig.getSid(), config.getMsgStoresConfig()
                .getHosts());
        ConnectionStringParser parser = new ConnectionStringParser(connStr);
        DownloaderConfig config2 = config.getMsgStoresConfig()
                .getDownloadConfig();
        // A downloader config for which isDefault() is true is replaced by the alternativeConfig
        // given to setConfig.
        if (config2.isDefault()) {
            config2 = alternativeDownloaderConfig;
            logger.d("use alternative downloader config");
        }
        MsgstoreClient client = new MsgstoreHttpClient(parser.getHost(),
                parser.getPort(), userConfig, config2);
        return client;
    }

    @Override
    protected void finalize() throws Throwable {
        shutdown();
        super.finalize();
    }

    /**
     * Runs on the beacon thread and reposts. A last_id reply stores the id and polls again after
     * one period; so does a signal whose id is not above the stored last id. Any other signal,
     * including "n" with no id, starts a download after a random share of that signal's configured
     * delay: 10 s configured and a random 0.37 gives 3.7 s. No entry, or zero, means no delay.
     */
    @Override
    public void onBeaconResponse(final Long lastId, final Long messageId,
            final String s) {
        getObrorioThread().post(new Runnable() {
            public void run() {
                logger.v("beacon response lastId", lastId);
                logger.v("messageId", messageId);
                logger.v("s", s);
                if (lastId != null) {
                    config.setCombusLastMsgId(lastId);
                    schedulePingBeacon(true);
                }
                else if (s != null) {

                    if (messageId != null
                            && messageId <= config.getCombusLastMsgId()) {
                        // we have already seen this message
                        schedulePingBeacon(true);
                    } else {
                        Integer delaySecs = config.getMsgStoresConfig()
                                .getDelayedDownloadSecs(s);
                        Double d = delaySecs != null ? (double) delaySecs : null;
                        if (d != null && d > 0.0) {
                            d = d * Math.random();
                            logger.d("delayed download schedule");
                            logger.v("delaySecs=" + d);
                        } else {
                            d = 0.0;
                        }
                        schedulePingMsgstore(null, d, messageId);
                    }
                } else {
                    logger.w("unexpected result is received from beacon, "
                            + "reschedule");
                    schedulePingBeacon(true);
                }
            }
        });
    }

    /**
     * Not reposted here because schedulePingBeacon posts its own work. Polling resumes without the
     * initial pause.
     */
    @Override
    public void onMsgstoreError() {
        schedulePingBeacon(false);
    }

    /**
     * Stores lastId before handling the messages. A message is delivered only if its "data" object
     * parses, and its id is acked only if should_ack is true and data parsed. onMessage reposts
     * each delivery, so listeners run after this task. If anything must be acked, a msgstore
     * request with no delay follows and keeps the signal id; otherwise beacon polling resumes.
     */
    @Override
    public void onMsgstoreResponse(final JSONObject[] msgs, final long lastId) {

        getObrorioThread().post(new Runnable() {
            public void run() {
                logger.d("msgstore response");
                for (JSONObject object : msgs) {
                    logger.v("msg[]", object);
                }
                logger.v("lastId", lastId);
                config.setCombusLastMsgId(lastId);
                ArrayList<Long> ackIds = new ArrayList<Long>();
                for (JSONObject msg : msgs) {
                    JSONObject data = null;
                    Long id = null;
                    try {
                        if (msg.has("should_ack")
                                && msg.getBoolean("should_ack")) {
                            id = msg.getLong("id");
                        }
                        data = msg.getJSONObject("data");
                    } catch (JSONException e) {
                        logger.e("unable to parse message");
                        logger.e(e);
                    }
                    if (data == null)
                        continue;
                    if (id != null) {
                        ackIds.add(id);
                        logger.v("to ack: " + id);
                    }
                    onMessage(data);
                }
                if (ackIds.size() == 0) {
                    // no need to ack
                    schedulePingBeacon(false);
                } else {
                    // we need to ack on msgstore
                    schedulePingMsgstore(ackIds, 0, lastSignalMessageId);
                }
            }
        });
    }

    /**
     * Ignores a null config or an empty beacon or msgstore host list. Each part that differs from
     * the current one is kept as a clone. Only a change restarts polling, without the initial
     * pause; identical configs leave running clients alone.
     */
    public void setConfig(StateBasicConfig userConfig, ComBusConfig config,
            DownloaderConfig alternativeConfig) {
        getObrorioThread().check();
        logger.v("initComBusConfig", config != null ? config.toJSONString() : null);
        if (userConfig == null || config == null
                || config.getBeaconsConfig().getHosts().length == 0
                || config.getMsgStoresConfig().getHosts().length == 0)
            return;
        boolean init = false;

        if (!userConfig.equals(this.userConfig)) {
            this.userConfig = userConfig.cloneConfig();
            init = true;
        }
        if (!config.equals(this.config)) {
            this.config = config.cloneConfig();
            init = true;
        }
        if (!alternativeConfig.equals(alternativeDownloaderConfig)) {
            alternativeDownloaderConfig = alternativeConfig.cloneConfig();
            init = true;
        }

        if (!init) {
            logger.d("nothing to do");
            return;
        }

        // ok, let's start
        shutdown();
        schedulePingBeacon(false);
    }

    /**
     * Must run on the ObrorioThread. Either client may still be null before the first scheduled
     * task has run.
     */
    public void shutdown() {
        getObrorioThread().check();
        if (beaconClient != null) {
            beaconClient.shutdown();
        }
        if (msgstoreClient != null) {
            msgstoreClient.shutdown();
        }
    }

}
