/*
 * Polls one beacon server over UDP on a background thread until a usable reply arrives, then
 * reports that reply once to the registered listeners. ping starts the thread, which repeats
 * doPingAndWaitForReply (one JSON request datagram, then a wait for one answer) with pauses in
 * doWait between attempts. shutdown sets shutdownFlag under the object's monitor and notifies,
 * which ends a pause early and stops the loop and the receive wait at their next check. Once shut
 * down, an instance cannot be pinged again.
 */
package com.obrorio.android.combus;

import com.obrorio.android.internal.SafeThread;
import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.state.StateBasicConfig;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class BeaconUdpClient implements BeaconClient {
    private Logger logger = Logger.getRootLogger()
            .createChildLogger("ComBus" + getClass().getSimpleName());

    private ArrayList<EventListener> listeners = new ArrayList<EventListener>();
    private StateBasicConfig userConfig;
    private String host;
    private int port;
    protected boolean shutdownFlag;

    public BeaconUdpClient(StateBasicConfig userConfig, String host, int port) {
        this.userConfig = userConfig.cloneConfig();
        this.host = host;
        this.port = port;
    }

    /**
     * Blocks for up to timeoutSecs and returns early when shutdown calls notify; wait releases the
     * monitor, so shutdown can enter meanwhile. Negative values are clamped to zero, and because
     * wait(0) has no time limit, a timeout under one millisecond lasts until notified. An
     * interrupt is only logged and ends the wait.
     */
    private synchronized void doWait(double timeoutSecs) {
        long timeoutMsecs = Math.max(0, (long) (timeoutSecs * 1000.0));
        logger.d("doWait");
        logger.v("waitMsecs", timeoutMsecs);
        try {
            wait(timeoutMsecs);
        } catch (InterruptedException e) {
            logger.e(e);
        }
    }

    private synchronized void onResponse(Long lastId, Long messageId, String s) {
        for (EventListener listener : listeners) {
            listener.onBeaconResponse(lastId, messageId, s);
        }
    }

    public synchronized BeaconClient addEventListener(EventListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Opens a fresh socket per call and closes it in finally. Returns the parsed reply, or null on
     * timeout, shutdown or a host or socket error, or an empty JSONObject when the reply is not
     * valid JSON.
     */
    protected JSONObject doPingAndWaitForReply(long lastDownloadedMessageId,
            double replyTimeoutSecs) {
        DatagramSocket client = null;
        JSONObject ret = null;
        try {
            client = new DatagramSocket();
            client.setReceiveBufferSize(256);
            client.setSendBufferSize(1024);
            InetAddress inetAddress = InetAddress.getByName(host);

            JSONObject params = new JSONObject();
            params.put("app_id", userConfig.getAppKey());
            params.put("sid", userConfig.getSid());
            params.put("last_id", lastDownloadedMessageId);
            String s = params.toString();
            DatagramPacket packet = new DatagramPacket(s.getBytes(), s
                    .getBytes().length, inetAddress, port);
            client.send(packet);
            logger.d("do ping");
            logger.v("sendPacket", s + " (" + host + ":" + port + ")");

            // receive
            byte[] buf = new byte[1024];
            // A datagram longer than this 1024-byte buffer is cut to the buffer size before
            // decoding.
            packet = new DatagramPacket(buf, buf.length);
            // The one-second socket timeout lets the loop recheck the deadline and shutdownFlag
            // every second instead of blocking for the whole replyTimeoutSecs.
            client.setSoTimeout(1000);
            long timeStartedWait = new Date().getTime();
            String data = null;
            logger.d("wait");
            logger.v("replyTimeoutSecs", replyTimeoutSecs);
            while (true) {
                SocketTimeoutException timeoutException;
                try {
                    client.receive(packet);
                    logger.d("data received");
                    data = new String(packet.getData(), 0, packet.getLength(),
                            "UTF-8");
                    logger.v("data", data);
                    break;
                } catch (SocketTimeoutException e) {
                    timeoutException = e;
                }
                // Checked only after a one-second receive timeout, so the wait rounds up to whole
                // seconds: with replyTimeoutSecs 2.5, the third timeout, at about 3 s, ends it.
                boolean timeout = (new Date().getTime() - timeStartedWait >= replyTimeoutSecs * 1000.0);
                if (timeout) {
                    logger.d("timeout " + timeoutException);
                    break;
                }
                synchronized (this) {
                    if (shutdownFlag) {
                        break;
                    }
                }
            }
            if (data != null) {
                ret = new JSONObject(data);
            }
        } catch (UnknownHostException e) {
            logger.e(e);
        } catch (SocketException e) {
            logger.e(e);
        } catch (JSONException e) {
            // An unparsable reply still counts as a reply; ping finds neither "s" nor "last_id" in
            // the empty object and waits timeoutSecs before asking again.
            ret = new JSONObject();
            logger.e(e);
        } catch (IOException e) {
            logger.e(e);
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return ret;
    }

    /**
     * Starts one polling thread and returns at once. timeoutSecs is both the reply timeout and the
     * pause between attempts, and skipFirstPing delays the first request by one such pause.
     */
    @Override
    public synchronized void ping(final long lastDownloadedMessageId,
            final double timeoutSecs, final boolean skipFirstPing) {
        if (shutdownFlag)
            throw new RuntimeException(
                    "unable to start, was shutted down, use a new object");
        logger.v("ping lastDownloadedMessageId", lastDownloadedMessageId);
        logger.v("timeoutSecs", timeoutSecs);
        new SafeThread(new Runnable() {
            @Override
            public void run() {
                if (skipFirstPing) {
                    doWait(timeoutSecs);
                }
                // The loop ends at the first reply carrying "s" or "last_id", so each thread
                // delivers at most one response.
                while (true) {
                    synchronized (BeaconUdpClient.this) {
                        if (shutdownFlag) {
                            break;
                        }
                    }
                    long timeReq = Utils.getUnixTimestampSecs();
                    JSONObject reply = doPingAndWaitForReply(
                            lastDownloadedMessageId, timeoutSecs);
                    long timeResp = Utils.getUnixTimestampSecs();

                    if (reply == null) {
                        // if error or no reply
                        long deltaSecs = timeResp - timeReq;
                        // Times are whole seconds. A quick failure waits out the rest of the
                        // period: with timeoutSecs 30 and a socket error after 2 s, the pause is
                        // 28 s. A failure that took at least half the period, such as a reply
                        // timeout, is retried at once.
                        if (deltaSecs < timeoutSecs / 2.0) {
                            deltaSecs = (long) (timeoutSecs - deltaSecs);
                            logger.d("error, wait");
                            logger.v("delta", deltaSecs);
                            doWait(deltaSecs);
                        }
                        continue;
                    }
                    Long lastId = null;
                    Long messageId = null;
                    String s = null;
                    try {
                        // A reply with "s" is a signal and needs message_id unless s is "n"; a
                        // missing message_id throws JSONException, which is logged and retried
                        // after timeoutSecs.
                        if (reply.has("s")) {
                            s = reply.getString("s");
                            // "n" carries no message id
                            if (!s.equals("n")) {
                                messageId = reply.getLong("message_id");
                            }
                        } else if (reply.has("last_id")) {
                            lastId = reply.getLong("last_id");
                        } else {
                            logger.e("unknown response from server is received");
                            doWait(timeoutSecs);
                            continue;
                        }
                        // Rechecked under the monitor so no listener is called once shutdown has
                        // returned.
                        synchronized (BeaconUdpClient.this) {
                            if (!shutdownFlag) {
                                onResponse(lastId, messageId, s);
                            }
                        }
                        break;
                    } catch (JSONException e) {
                        logger.e(e);
                        doWait(timeoutSecs);
                    }
                }
            }
        }).start();
    }

    /**
     * Notifying wakes a thread paused in doWait; a thread inside receive sees the flag within one
     * second.
     */
    @Override
    public synchronized void shutdown() {
        shutdownFlag = true;
        listeners.clear();
        notify();
    }
}
