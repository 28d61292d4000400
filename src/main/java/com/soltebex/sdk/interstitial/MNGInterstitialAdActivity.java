/*
 * Hosts an InterstitialAdView inside BaseAdActivity and acts as its ad listener and MRAID close
 * listener. Clicks, errors and the VPAID close all finish the activity. The creative's
 * custom-close flag hides or shows the close button, and the view is destroyed in onPause once the
 * activity is finishing.
 */
package com.soltebex.sdk.interstitial;

import android.os.Bundle;
import android.view.View;

import com.soltebex.sdk.Ad;
import com.soltebex.sdk.BaseAdActivity;
import com.soltebex.sdk.download.MraidAdView;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.viewability.OmManager;
import com.soltebex.sdk.viewability.OmViewListener;
import com.soltebex.sdk.vpaid.CloseListener;
import com.soltebex.sdk.util.Logger;

/**
 * Activity used to display interstitial ads.
 */
public class MNGInterstitialAdActivity extends BaseAdActivity implements MraidAdView.MraidCloseListener ,MNGAdListener{

    private static final String TAG = "INTERSTITIAL_TAG";
    private InterstitialAdView mInterstitialAdView;

 /**
  * registerView registers the close button as an obstruction for the ad view; unregisterView
  * signals the impression, and only while the ad view is still held.
  */
 private  OmViewListener createObstructionListener(){
        return new OmViewListener() {
            @Override
            public void registerView(View view) {
                OmManager.getInstance().addObstructions(view, new View[]{mCloseableContainer.getCloseButton()});
            }

            @Override
            public void unregisterView(View view) {
                if(mInterstitialAdView != null){
                    OmManager.getInstance().signalImpression(view);
                }
            }
        };
    }
    @Override
    public View getAdView() {
        mInterstitialAdView = new InterstitialAdView(this, mAdResponse,this,this, createObstructionListener(),new CloseListener() {
            @Override
            public void onClose() {
               finish();
            }
        });
        return mInterstitialAdView;
    }

    @Override
    public void onAdClicked(Ad ad2) {
           // The activity finishes before notfiyAdClicked runs.
           finish();
           notfiyAdClicked();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "Interstitial destroyed at");

        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, Exception e) {
        finish();
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }


    @Override
    protected void onPause()
    {
        // Tearing down in onPause when finishing releases the ad view at the first lifecycle step
        // after finish, not at onDestroy.
        if(this.isFinishing()){
            Logger.debug(TAG, "destroying interstitial view");
            if(mInterstitialAdView != null){
                mInterstitialAdView.destroy();
                mInterstitialAdView = null;
            }
            Logger.debug(TAG, "interstitial view destroyed");
        }
        super.onPause();
    }

    @Override
    public void useCustomCloseChanged(boolean closeDisabled) {
      // true means the creative draws its own close control, so the activity's close button is
      // hidden; VpaidAdContainer sends true on video start.
      if(closeDisabled){
          hideInterstitialCloseButton();
      }else {
          showInterstitialCloseButton();
      }
    }
}
