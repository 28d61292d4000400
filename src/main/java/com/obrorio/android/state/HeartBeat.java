/*
 * Tracks user sessions by keeping a session start time and a heartbeat time refreshed every 5
 * seconds, and saving both through Storage so that a session left open by the previous run is
 * closed on the next construction, using the last heartbeat as its end. A background thread does
 * the periodic wake-ups and posts each update to the ObrorioThread. On API 14 and above, a
 * Foreground listener closes the session when the app goes to the background and opens one when it
 * returns. Visit data and user creation time are queued as Runnables and applied only once
 * setConfig supplies a config.
 */
package com.obrorio.android.state;

import android.content.Context;
import android.os.Build;

import com.obrorio.android.internal.Foreground;
import com.obrorio.android.internal.SafeThread;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;

import java.util.ArrayList;
import java.util.Date;

// heartbeat is a feature used to determine active user sessions.
public class HeartBeat {

    /**
     * Saves the two timestamps between runs; a null value means the timestamp is unset.
     */
    public interface Storage {

        Long getHeartbeatStartTimestamp();

        Long getHeartbeatTimestamp();

        void setHeartbeatStartTimestamp(Long value);

        void setHeartbeatTimestamp(Long value);

    }

    /**
     * Config updates recorded before a config exists; they run in insertion order and are then
     * cleared.
     */
    private ArrayList<Runnable> commandsToApply = new ArrayList<Runnable>();
    private StateExtendedParamsConfig config;
    private Foreground foreground;
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    /**
     * Null means no session is open; the heartbeat tick and both foreground callbacks test this.
     */
    private Long startTimestampMsecs;
    private Storage storage;
    /**
     * Read by the heartbeat thread while it holds the HeartBeat monitor.
     */
    private boolean shutdownFlag = false;
    /**
     * Last time the heartbeat was recorded; closeSession uses it as the session end.
     */
    private Long heartbeatTimestampMsecs;

    /**
     * Must be called on the ObrorioThread, because init checks for it.
     */
    public HeartBeat(Storage storage, Context context) {
        this.storage = storage;
        this.init(context);
    }

    // region Private Wrappers

    // apply cached commands if we received a config
    private void applyCommandsIfConfigSet() {
        // All session state is touched only on the ObrorioThread; this check enforces that
        // precondition.
        getObrorioThread().check();

        // With no config, commands pile up; init alone can queue a restored session close plus the
        // new session's creation-time command before setConfig runs.
        if (this.config != null) {
            logger.d("apply commands");
            logger.v("count", commandsToApply.size());

            for (Runnable command: commandsToApply) {
                command.run();
            }

            commandsToApply.clear();
        }
    }

    private void closeSession() {
        getObrorioThread().check();

        logger.d("close session");

        // duplicate locals for closure
        final long sessionStart = startTimestampMsecs;
        // Length in milliseconds from start to last heartbeat, e.g. start 1000 and heartbeat 6000
        // give 5000.
        final int sessionLength = (int)(heartbeatTimestampMsecs - startTimestampMsecs);

        commandsToApply.add(new Runnable() {
            @Override
            public void run() {
                getObrorioThread().check();

                config.addVisitTimestamp(sessionStart);
                config.addVisitLength(sessionLength);
            }
        });

        // Marks the session closed in memory and storage before applying, so later ticks and
        // background events treat it as closed.
        unsetStartTimestamp();
        applyCommandsIfConfigSet();
    }

    private ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    private void init(Context applicationContext) {
        getObrorioThread().check();

        logger.d("init");

        // Values saved by a previous run; both non-null means that run ended without closing its
        // session.
        this.startTimestampMsecs = storage.getHeartbeatStartTimestamp();
        this.heartbeatTimestampMsecs = storage.getHeartbeatTimestamp();

        // close a session that started but did not end
        if (this.startTimestampMsecs != null && this.heartbeatTimestampMsecs != null) {
            this.closeSession();
        }

        // Also overwrites the stale heartbeat, since startSession refreshes both timestamps.
        this.startSession();

        // start the heartbeat thread
        new SafeThread(new Runnable() {
            @Override
            public void run() {
                synchronized (HeartBeat.this) {
                    while (!HeartBeat.this.shutdownFlag) {
                        try {
                            // Waiting releases the monitor; the flag is checked only after the
                            // wait returns, so stopping can take up to 5 seconds.
                            HeartBeat.this.wait(5000);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread without posting another update.
                            return;
                        }

                        // The timestamp update is posted to the ObrorioThread rather than run
                        // here, because the update methods check that they are on that thread.
                        getObrorioThread().post(new Runnable() {
                            @Override
                            public void run() {
                                // if we are currently inside a session
                                if (HeartBeat.this.startTimestampMsecs != null) {
                                    HeartBeat.this.updateHeartbeatTimestamp();
                                }
                            }
                        });
                    }
                }
            }

        }).start();

        // Below API 14 no listener exists, so sessions are closed only at the next construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.foreground = new Foreground(applicationContext);

            this.foreground.addListener(new Foreground.Listener() {
                @Override
                public void onBecameBackground() {
                    getObrorioThread().post(new Runnable() {
                        @Override
                        public void run() {
                            // if we are currently inside a session
                            if (HeartBeat.this.startTimestampMsecs != null) {
                                HeartBeat.this.closeSession();
                            }
                        }
                    });
                }

                @Override
                public void onBecameForeground() {
                    getObrorioThread().post(new Runnable() {
                        @Override
                        public void run() {
                            // if we are currently outside a session
                            if (HeartBeat.this.startTimestampMsecs == null) {
                                HeartBeat.this.startSession();
                            }
                        }
                    });
                }
            });
        }
    }

    private void startSession() {
        getObrorioThread().check();

        logger.d("start session");

        this.updateStartTimestamp();
        this.updateHeartbeatTimestamp();

        // Queued so the creation time is written once a config exists; an already stored value is
        // kept.
        commandsToApply.add(new Runnable() {
            @Override
            public void run() {
                getObrorioThread().check();

                // set the user creation time to now, unless its already set
                if (config.getUserCreationTime() == null) {
                    config.setUserCreationTime(new Date().getTime());
                }
            }
        });
    }

    private void unsetStartTimestamp() {
        getObrorioThread().check();

        startTimestampMsecs = null;
        storage.setHeartbeatStartTimestamp(null);
    }

    private void updateHeartbeatTimestamp() {
        getObrorioThread().check();

        heartbeatTimestampMsecs = new Date().getTime();
        storage.setHeartbeatTimestamp(heartbeatTimestampMsecs);
    }

    private void updateStartTimestamp() {
        getObrorioThread().check();

        startTimestampMsecs = new Date().getTime();
        storage.setHeartbeatStartTimestamp(startTimestampMsecs);
    }

    // endregion

   // region Public Methods

    public void setConfig(StateExtendedParamsConfig config) {
        // After this, queued commands run at once, and later closeSession calls apply immediately.
        getObrorioThread().check();

        this.config = config;
        applyCommandsIfConfigSet();
    }

    public void shutdown() {
        // Only raises the flag; the foreground listener stays registered.
        this.shutdownFlag = true;
    }

    // endregion

}
