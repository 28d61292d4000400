/*
 * Connects LockscreenActivity's annotated view fields to the views of its layout and clears them
 * again, with one lookup per field keyed by its view id.
 */
package com.symedex.mylockscreen.lockscreen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class LockscreenActivity_ViewBinding implements Unbinder {
  private LockscreenActivity target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing from source; the
   * typed variant also checks the view's class.
   */
  public LockscreenActivity_ViewBinding(LockscreenActivity target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.lock_screen_time_tv, "field 'time'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.lock_screen_date_tv, "field 'date'", TextView.class);
    target.sliderContainer = Utils.findRequiredViewAsType(source, R.id.lock_screen_slider_container, "field 'sliderContainer'", ViewGroup.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.lock_screen_ad_banner, "field 'bannerContainer'", RelativeLayout.class);
    target.interstitialContainer = Utils.findRequiredViewAsType(source, R.id.lock_screen_ad_interstitial, "field 'interstitialContainer'", RelativeLayout.class);
    target.bannerClickOverlay = Utils.findRequiredView(source, R.id.lock_screen_ad_banner_click_overlay, "field 'bannerClickOverlay'");
    target.interstitialClickOverlay = Utils.findRequiredView(source, R.id.lock_screen_ad_interstitial_clock_overlay, "field 'interstitialClickOverlay'");
  }

  /**
   * Can run only once: target is nulled first, so a second call throws. It then releases every
   * view the constructor set.
   */
  @Override
  public void unbind() {
    LockscreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.date = null;
    target.sliderContainer = null;
    target.bannerContainer = null;
    target.interstitialContainer = null;
    target.bannerClickOverlay = null;
    target.interstitialClickOverlay = null;
  }
}
