/*
 * Runs one full-screen ad from fetch to dismissal. loadAd builds a request from the targeting
 * fields, runs an MNGAdFetchTask and keeps the MNGAdResponse it returns. show then starts
 * MNGInterstitialAdActivity with that response and a per-instance broadcast action, and marks the
 * ad displayed. The activity reports clicks and closing back over LocalBroadcastManager on that
 * action; closing clears the response and the displayed flag, so the next loadAd is accepted.
 * Fetch and display callbacks are posted to a main-looper Handler, and destroy must be called to
 * cancel the fetch and unregister the receiver.
 */
package com.soltebex.sdk.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.soltebex.sdk.Ad;
import com.soltebex.sdk.MNGAdFetchTask;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.util.AdDisplayer;
import com.soltebex.sdk.util.AdMessage;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Gender;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.UserAgentProvider;

import java.sql.Timestamp;

/**
 * Public interface to load/show MNG ads.</br>
 * An instance of <code>InterstitialAd</code> represents a unique ad on screen.
 */
public class InterstitialAd implements Ad {

	private static final String TAG = InterstitialAd.class.getSimpleName();

	private Context context;
	private MNGInterstitialAdListener adListener;
    private MNGAdFetchTask adTask;
    private String placementId;
    private Location location;
    private Gender targeting;
    private String keywords;
    private String category;
    private String customParam;
    private String listenerId;
    private MNGAdResponse adResponse;
    private boolean displayed;
    private Handler handler;
    private AdDisplayer adDisplayer;

	/**
	 * Receives the AdMessage sent under listenerId. CLICKED only forwards the click. ClOSED drops
	 * the response and resets displayed before notifying, so isLoaded turns false and loadAd is no
	 * longer refused. Any other value is ignored.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            AdMessage message = (AdMessage) intent.getExtras().getSerializable("message");
            switch (message) {
                case CLICKED:
                    notifyClicked();
                    break;
                case ClOSED:
                    adResponse = null;
                    displayed = false;
                    notifyDismissed();
                    break;
                default :
                    break;
            }
        }

	};
    
    /**
     * Initialize an <code>InterstitialAd</code> instance.
     * @param context the <code>Context</code> object used to display an <code>Activity</code>.
     * @param placementId the ID of the ad spot.
     * */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // This action string is both the receiver's filter and the "ad_listener_id" extra; the
        // creation timestamp keeps instances created at different moments on different actions.
        this.listenerId = "com.soltebex.sdk.InterstitialAd-event-listener " + new Timestamp(System.currentTimeMillis());
        LocalBroadcastManager.getInstance(this.context).registerReceiver(messageReceiver, new IntentFilter(listenerId));
        // A Handler on the context's main looper lets the posting notify methods reach the
        // listener on the UI thread, whatever thread the fetch calls back on.
        handler = new Handler(context.getMainLooper());
	} 

    /**
     * Saves the capping id on a fresh background thread so showAd does not wait for it; no result
     * or failure is reported back.
     */
    private void trackAsync(final int eventId) {
        new Thread(new Runnable() {
            public void run() {
                new UserAgentProvider(context).saveCapping(eventId);
            }
        }).start();
    }

    private void startDisplayActivity(Intent intent) {
        // Android rejects an activity start from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try{
            context.startActivity(intent);
            // showAd runs only if startActivity returns normally; if the activity is undeclared,
            // the error is logged and the ad stays loaded and not displayed.
            showAd();
        } catch(ActivityNotFoundException e){
            Logger.error(TAG, "unsureActivity wasn't declared in manifest " + e.toString());
        }
    }

	private void notifyError(final Exception exception) {
        handler.post(new Runnable() {
                public void run() {
                    if (adListener != null) {
                        adListener.onError(InterstitialAd.this, exception);
                    }
                }
            });
    }

	/**
	 * Load a new ad asynchronously.
	 */
	private void requestAd() {

	    // Cancelling the previous task keeps a single fetch referenced by adTask, and each new
	    // task gets its own listener.
	    if (adTask != null) {
	        adTask.cancel();
	    }
	    
	    adTask = new MNGAdFetchTask(buildRequest(), createTaskListener());
        adTask.start();
	}
    
    /**
     * Each targeting field is copied into the builder only when non-null, so unset fields are left
     * out; screen size in dp and the VAST, face-detection and video options are always applied.
     * keywords goes to setAge and category to setZip.
     */
    private MNGRequestBuilder buildRequest(){
        String ua = new UserAgentProvider(context).getUserAgent();
        MNGRequestBuilder requestBuilder = new MNGRequestBuilder(context,placementId,ua);
        if (location != null) {
            Logger.debug(TAG, "location is longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
            requestBuilder.setLatitude(location.getLatitude());
            requestBuilder.setLongitude(location.getLongitude());
        }
        if (keywords != null) {
            requestBuilder.setAge(keywords);
        }
        if (targeting != null) {
            requestBuilder.setGender(targeting);
        }
        if (category != null) {
            requestBuilder.setZip(category);
        }
        if (customParam != null) {
            requestBuilder.setTarget(customParam);
        }
        requestBuilder.setSize(DeviceUtils.getScreenWidthDp(context),DeviceUtils.getScreenHeightDp(context));
        requestBuilder.enableVast();
        requestBuilder.updateFaceDetection(context);
        requestBuilder.enableVideo();
	    return requestBuilder;
	}
	private void notifyLoaded() {
        handler.post(new Runnable() {
                public void run() {
                    if (adListener != null) {
                        adListener.onAdLoaded(InterstitialAd.this);
                    }
                }
            });
	}
	private void notifyDisplayed() {
        handler.post(new Runnable() {
                public void run() {
                    if (adListener != null) {
                        adListener.onInterstitialDisplayed(InterstitialAd.this);
                    }
                }
            });
	}

	/**
	 * Called from the broadcast receiver, which LocalBroadcastManager runs on the main thread, so
	 * no Handler post is needed here.
	 */
	private void notifyClicked() {
		 if (adListener != null) {
			 adListener.onAdClicked(InterstitialAd.this);
         }
	}

	private void notifyDismissed() {
		 if (adListener != null) {
			 adListener.onInterstitialDismissed(this);
         }
	}

	private MNGAdFetchTask.FetchListener createTaskListener() {
		return new MNGAdFetchTask.FetchListener() {
			
			// The response is stored before the loaded callback is posted, so isLoaded is already
			// true when onAdLoaded runs.
			public void onTaskSucceed(MNGAdResponse adResponse) {
			    InterstitialAd.this.adResponse = adResponse;
				notifyLoaded();
			}
			
			public void onTaskFailed(Exception e) {
				notifyError(e);
			}
		};
	}

	/**
	 * The displayed callback is posted and runs later. The flag is set at once so show and loadAd
	 * refuse; the response is then marked displayed, rendered through a new AdDisplayer, and its
	 * capping id saved. adResponse must be non-null, which show ensures through isLoaded.
	 */
	private void showAd() {
        notifyDisplayed();
        displayed = true;
        adResponse.markDisplayed();
        adDisplayer = new AdDisplayer(context);
        adDisplayer.display(adResponse);
        trackAsync(adResponse.getCapping());
    }
    
    /**
     * Load a new ad asynchronously.
     */
    public void loadAd() {
        // displayed is reset only by the ClOSED broadcast, so a load before the activity reports
        // closing is logged and ignored.
        if (displayed)
            Logger.error(TAG, "InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        else {
            adResponse = null;
            requestAd();
        }
    }
    
    /**
     * Set the location for ad targeting purpose. 
     * @param location The location of the request, or null.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
    
    /**
     * Set the interstitial ad listener.
     * @param adListener the listener interface.
     */
    public void setAdListener(MNGInterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Set the targeting for ad targeting purpose. 
     * @param targeting the gender of the request, or null.
     */
    public void setTargeting(Gender targeting) {
        this.targeting = targeting;
    }
    
    /**
     * Set the keywords for ad targeting purpose. 
     * @param keywords of the request, or null.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    
    /**
     * Call <code>destroy</code> when discarding the ad.
     */
    public void destroy() {
    	// Cancels the fetch, unregisters the receiver, tears down the displayer and drops the
    	// listener and response. An IllegalArgumentException from unregistering is logged so the
    	// remaining cleanup still runs.
    	if (adTask != null) {
    		adTask.cancel();
    	}
    	try {
    	    LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    	} catch (IllegalArgumentException e) {
    	    Logger.error(TAG, "IllegalArgumentException : " + e.toString());
    	}
    	if (adDisplayer != null) {
            adDisplayer.destroy();
            adDisplayer = null;
        }
    	adListener = null;
    	adResponse = null;
    }
    
    /**
     * Set the custom parameters for ad targeting purpose. 
     * @param customParam the custom parameter of the request, or null.
     */
    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }
    
    /**
     * @return true if the ad content is loaded, false otherwise.
     */
    public boolean isLoaded() {
        // True from a successful fetch until loadAd, a ClOSED message or destroy clears the
        // response.
        return (adResponse != null);
    }
    
    /**
     * Display the ad in a new full-screen activity.
     */
    public void show() {
        // Returns silently when nothing is loaded or an ad is on screen. When offline it only
        // logs, without notifying the listener.
        if (!isLoaded () || displayed) {
            return;
        }
        if (DeviceUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, MNGInterstitialAdActivity.class);
            // The response travels as an intent extra; the listener id is the action this
            // instance's receiver listens on.
            intent.putExtra("ad_extra", adResponse);
            intent.putExtra("ad_listener_id", listenerId);
            startDisplayActivity(intent);
        }else{
            Logger.debug(TAG, "No network available. Cannot show Ad.");
        }
    }
}
