/*
 * Wires the invite fragment to its layout. It looks up the title row, the four invite rows and the
 * progress overlay by id, stores them in the fragment's fields, and gives each clickable view a
 * listener that calls the matching fragment method. It keeps its own references to those views so
 * unbind can detach the listeners later. A missing id or a wrong view type throws during
 * construction, and unbind may run only once.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class InviteFriendsFragment_ViewBinding implements Unbinder
{
  private InviteFriendsFragment target;

  /**
   * Held only so unbind can remove the click listeners; the fragment's fields are cleared
   * separately.
   */
  private View whatsappView;

  private View facebookView;

  private View emailView;

  private View shareView;

  private View progressBarView;

  public InviteFriendsFragment_ViewBinding(final InviteFriendsFragment target, View source)
  {
    this.target = target;

    View view;
    target.mTitleLinearLayout = Utils.findRequiredViewAsType(source, R.id.invite_friends_title, "field 'mTitleLinearLayout'", LinearLayout.class);
    // Lookup and cast are split because the same view gets both a field and a click listener; the
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.invite_friends_whatsapp, "field 'mWhatsappLinearLayout' and method 'inviteViaWhatsapp'");
    target.mWhatsappLinearLayout = Utils.castView(view, R.id.invite_friends_whatsapp, "field 'mWhatsappLinearLayout'", LinearLayout.class);
    whatsappView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has finished
    // handling the previous debounced click, so a double tap reaches inviteViaWhatsapp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked)
      {
        target.inviteViaWhatsapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friends_facebook, "field 'mFacebookLinearLayout' and method 'inviteViaFacebook'");
    target.mFacebookLinearLayout = Utils.castView(view, R.id.invite_friends_facebook, "field 'mFacebookLinearLayout'", LinearLayout.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked)
      {
        target.inviteViaFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friends_email, "field 'mEmailLinearLayout' and method 'inviteViaEmail'");
    target.mEmailLinearLayout = Utils.castView(view, R.id.invite_friends_email, "field 'mEmailLinearLayout'", LinearLayout.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked)
      {
        target.inviteViaEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friends_share, "field 'mShareLinearLayout' and method 'inviteViaShare'");
    target.mShareLinearLayout = Utils.castView(view, R.id.invite_friends_share, "field 'mShareLinearLayout'", LinearLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked)
      {
        target.inviteViaShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friends_progress_bar_layout, "field 'mProgressBarLayout' and method 'progressLayoutClicked'");
    target.mProgressBarLayout = Utils.castView(view, R.id.invite_friends_progress_bar_layout, "field 'mProgressBarLayout'", RelativeLayout.class);
    progressBarView = view;
    // The overlay gets a listener too, which makes it consume taps while the fragment's handler
    // does nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked)
      {
        target.progressLayoutClicked();
      }
    });
  }

  @Override public void unbind()
  {
    InviteFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw before it touches the already-cleared
    // fields.
    this.target = null;

    target.mTitleLinearLayout = null;
    target.mWhatsappLinearLayout = null;
    target.mFacebookLinearLayout = null;
    target.mEmailLinearLayout = null;
    target.mShareLinearLayout = null;
    target.mProgressBarLayout = null;

    // Removing the listeners drops the reference that each anonymous listener holds to the
    // fragment.
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    progressBarView.setOnClickListener(null);
    progressBarView = null;
  }
}
