/*
 * Connects LockscreenSliderUtil's annotated fields to the views in a source hierarchy and clears
 * them again. The constructor looks up each view by id and fails with a message naming the field
 * if a view is missing; the ripple is also checked as a RippleView. unbind works once: it drops
 * the target and nulls every field, and a second call throws IllegalStateException.
 */
package com.symedex.mylockscreen.lockscreen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.symedex.mylockscreen.R;

public class LockscreenSliderUtil_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses its null value to detect a repeat
   * call.
   */
  private LockscreenSliderUtil target;

  public LockscreenSliderUtil_ViewBinding(LockscreenSliderUtil target, View source) {
    this.target = target;

    target.iconContainer = Utils.findRequiredView(source, R.id.lock_screen_slide_background, "field 'iconContainer'");
    target.lockIcon = Utils.findRequiredView(source, R.id.lock_screen_slide_lock, "field 'lockIcon'");
    target.lockCircleIcon = Utils.findRequiredView(source, R.id.lock_screen_slide_lock_circle, "field 'lockCircleIcon'");
    target.lockRingIcon = Utils.findRequiredView(source, R.id.lock_screen_slide_lock_ring, "field 'lockRingIcon'");
    target.offerWallIcon = Utils.findRequiredView(source, R.id.lock_screen_slide_offer_wall, "field 'offerWallIcon'");
    target.unlockIcon = Utils.findRequiredView(source, R.id.lock_screen_slide_unlock, "field 'unlockIcon'");
    target.ripple = Utils.findRequiredViewAsType(source, R.id.lock_screen_slide_ripple, "field 'ripple'", RippleView.class);
  }

  @Override
  public void unbind() {
    LockscreenSliderUtil target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconContainer = null;
    target.lockIcon = null;
    target.lockCircleIcon = null;
    target.lockRingIcon = null;
    target.offerWallIcon = null;
    target.unlockIcon = null;
    target.ripple = null;
  }
}
