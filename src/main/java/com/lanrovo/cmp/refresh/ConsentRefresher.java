/*
 * Periodically downloads two vendor lists and hands them to a RefreshListener. A refresh first
 * requests the vendor list URL and, on success, chains a second request for the localized URL; the
 * listener then receives both bodies together, with the localized one null if that request fails.
 * A java.util.Timer drives the repeats: after a completed cycle the next run comes after
 * refreshInterval, and after a failure it comes after retryInterval. The fetching flag,
 * lastRefresh and timer are shared between callers and the timer thread. Nothing is rescheduled
 * while timer is null, so start must come first.
 */
package com.lanrovo.cmp.refresh;

import android.accounts.NetworkErrorException;

import com.lanrovo.cmp.consent.consentUtils.Language;
import com.lanrovo.cmp.gdpr.HttpGetTask;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ConsentRefresher {

    private final RefreshListener listener;
    private long refreshInterval;
    private long retryInterval;
    /**
     * Builds both request URLs; it is package-visible rather than private.
     */
    ConsentRequestFactory requestFactory;
    private Date lastRefresh;
    /**
     * Set from refresh() until a request chain ends, so refresh calls that overlap a running cycle
     * are dropped.
     */
    private boolean fetching = false;
    private Timer timer;

    public ConsentRefresher(RefreshListener listener, long refreshInterval, long retryInterval, Language language) throws IllegalArgumentException {
        this(listener, refreshInterval, retryInterval, language, -1);
    }

    public ConsentRefresher(RefreshListener listener,
                            long refreshInterval,
                            long retryInterval,
                            Language language,
                            int configId) throws IllegalArgumentException {
        this.listener = listener;
        this.refreshInterval = refreshInterval;
        this.retryInterval = retryInterval;

        // A configId of -1 selects the factory built without a config id.
        requestFactory = configId == -1 ? new ConsentRequestFactory(language) : new ConsentRequestFactory(configId, language);
    }

    /**
     * rawVendorList is the first response body, captured here so the listener gets it paired with
     * the localized body.
     */
    private HttpGetTask.ResultListener createVendorCallback(final String rawVendorList) {
        return new HttpGetTask.ResultListener() {
            @Override
            public void onSuccess(String response) {
                fetching = false;
                listener.onResult(rawVendorList, response);
            }

            @Override
            public void onError(String errorMessage) {
                fetching = false;

                try {
                    // If the listener itself throws while handling the null localized result, that
                    // exception is routed to onError instead.
                    listener.onResult(rawVendorList, null);
                } catch (Exception ex) {
                    listener.onError(ex);
                }
            }
        };
    }

    private void scheduleNext(long delay) {
        // After stop() the timer is null, so callbacks still in flight finish without scheduling
        // another run.
        if (timer != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshIfDue();
                }
            }, delay);
        }
    }

    private HttpGetTask.ResultListener createRefreshCallback() {
        return new HttpGetTask.ResultListener() {
            @Override
            public void onSuccess(String response) {
                // Starts as the retry delay and becomes refreshInterval only if the second request
                // was launched without throwing.
                long delay = retryInterval;

                try {
                    newRetryRequest(createVendorCallback(response)).execute(requestFactory.getLocalizedVendorListUrl());
                    // Stamped right after the second request is started, not when its response
                    // arrives.
                    lastRefresh = new Date();

                    delay = refreshInterval;
                } catch (Exception ex) {
                    fetching = false;
                    listener.onError(ex);
                }

                scheduleNext(delay);
            }

            @Override
            public void onError(String errorMessage) {
                fetching = false;
                listener.onError(new NetworkErrorException(errorMessage));
                scheduleNext(retryInterval);
            }
        };
    }

    private void refreshIfDue() {
        long delay = 0L;

        if (lastRefresh != null) {
            // Example: a last refresh 60000 ms ago with refreshInterval 90000 gives a delay of
            // 30000, so the run is rescheduled. With lastRefresh null the delay stays 0 and
            // refresh runs at once.
            delay = lastRefresh.getTime() + refreshInterval - (new Date()).getTime();
        }

        if (delay <= 0) {
            refresh();
        } else {
            scheduleNext(delay);
        }
    }

    /**
     * Subclasses can override this and newRetryRequest to supply a different task for each of the
     * two requests.
     */
    protected HttpGetTask newRequest(HttpGetTask.ResultListener callback) {
        return new HttpGetTask(callback);
    }

    public void stop() {
        timer.cancel();
        fetching = false;
        timer = null;
    }

    public void start(boolean forceRefresh) {
        // A new Timer on each start, because a cancelled Timer cannot schedule again.
        timer = new Timer();

        if (forceRefresh) {
            // Clearing lastRefresh makes refreshIfDue see a zero delay and fetch immediately.
            lastRefresh = null;
        }

        refreshIfDue();
    }

    protected HttpGetTask newRetryRequest(HttpGetTask.ResultListener callback) {
        return new HttpGetTask(callback);
    }

    public void reset() {
        // Cancelling drops every pending run, and the replacement timer's first run comes after
        // retryInterval; fetching is left as it was.
        timer.cancel();
        timer = new Timer();
        scheduleNext(retryInterval);
    }

    public void refresh() {
        if (fetching) {
            return;
        }

        fetching = true;
        newRequest(createRefreshCallback()).execute(requestFactory.getVendorListUrl());
    }
}
