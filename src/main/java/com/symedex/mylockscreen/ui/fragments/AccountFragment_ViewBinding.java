/*
 * Connects an AccountFragment to the views of its inflated layout. The constructor looks up each
 * required view by id in the source view, stores it in the fragment's fields, and attaches
 * debounced click listeners that call the fragment's handler methods. Each clickable view is also
 * kept in a field of this object, so unbind can later remove its listener. unbind clears the
 * fragment's view fields and this object's references, and a second call throws
 * IllegalStateException.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.ui.custom.SwipeRefreshLayout;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value marks bindings that are already cleared.
   */
  private AccountFragment target;

  /**
   * Kept only so unbind can remove this view's click listener. The same holds for each View field
   * below.
   */
  private View creditFieldView;

  private View creditArrowView;

  private View earnMoreView;

  private View inviteFriendsView;

  private View settingsView;

  private View creditsHistoryFieldView;

  private View creditsHistoryArrowView;

  /**
   * The points info and message close views have no field in the fragment, so this object holds
   * the only reference to them.
   */
  private View pointsInfoView;

  private View messageCloseView;

  /**
   * The ButterKnife lookups throw if an id is missing from the layout or the view has the wrong
   * type. The description string such as "field 'mBalanceTextView'" goes into that error message,
   * so one bad id stops the whole binding.
   */
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, or a listener only.
    View view;
    target.mBalanceTextView = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'mBalanceTextView'", TextView.class);
    target.mBalanceUpCaretTextView = Utils.findRequiredViewAsType(source, R.id.account_balance_up_caret, "field 'mBalanceUpCaretTextView'", TextView.class);
    target.mSymbolTextView = Utils.findRequiredViewAsType(source, R.id.account_symbol, "field 'mSymbolTextView'", TextView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.account_level, "field 'mLevelTextView'", TextView.class);
    target.mPointsTextView = Utils.findRequiredViewAsType(source, R.id.account_points, "field 'mPointsTextView'", TextView.class);
    target.mFirstDateTextView = Utils.findRequiredViewAsType(source, R.id.account_start_date, "field 'mFirstDateTextView'", TextView.class);
    target.mLastDateTextView = Utils.findRequiredViewAsType(source, R.id.account_end_date, "field 'mLastDateTextView'", TextView.class);
    // The view is looked up untyped so it can be both cast into the field and given a listener,
    // and the description names both uses.
    view = Utils.findRequiredView(source, R.id.account_credit_field, "field 'mCreditFielTextView' and method 'creditClicked'");
    target.mCreditFielTextView = Utils.castView(view, R.id.account_credit_field, "field 'mCreditFielTextView'", TextView.class);
    creditFieldView = view;
    // The debouncing listener is meant to keep rapid repeated taps from calling creditClicked
    // several times in quick succession. The anonymous class captures target, which is why unbind
    // detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.creditClicked();
      }
    });
    // The arrow is a second tap target for the same action, so tapping either the credit text or
    // its arrow calls creditClicked.
    view = Utils.findRequiredView(source, R.id.account_credit_arrow, "field 'mArrowImageView' and method 'creditClicked'");
    target.mArrowImageView = Utils.castView(view, R.id.account_credit_arrow, "field 'mArrowImageView'", ImageView.class);
    creditArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.creditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_earn_more, "field 'mEarnMoreLinearLayout' and method 'earnMoreClicked'");
    target.mEarnMoreLinearLayout = Utils.castView(view, R.id.account_earn_more, "field 'mEarnMoreLinearLayout'", LinearLayout.class);
    earnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.earnMoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_invite_friends, "field 'mInviteFriendsLinearLayout' and method 'inviteFriendsClicked'");
    target.mInviteFriendsLinearLayout = Utils.castView(view, R.id.account_invite_friends, "field 'mInviteFriendsLinearLayout'", LinearLayout.class);
    inviteFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inviteFriendsClicked();
      }
    });
    // The view with id account_settings is exposed to the fragment as mRegisterLinearLayout, and
    // its taps go to registerClicked.
    view = Utils.findRequiredView(source, R.id.account_settings, "field 'mRegisterLinearLayout' and method 'registerClicked'");
    target.mRegisterLinearLayout = Utils.castView(view, R.id.account_settings, "field 'mRegisterLinearLayout'", LinearLayout.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registerClicked();
      }
    });
    // From here, views that are not clicked are found and cast in one findRequiredViewAsType call.
    target.mHistoryLinearLayout = Utils.findRequiredViewAsType(source, R.id.account_history_layout, "field 'mHistoryLinearLayout'", LinearLayout.class);
    target.mContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.account_container, "field 'mContainerLinearLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.account_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mFirstHistoryItemRelativeLayout = Utils.findRequiredViewAsType(source, R.id.history_first_item, "field 'mFirstHistoryItemRelativeLayout'", RelativeLayout.class);
    // Divider views are bound as plain View with no cast, so any view type in the layout is
    // accepted.
    target.mFirstHistoryDividerView = Utils.findRequiredView(source, R.id.history_first_divider, "field 'mFirstHistoryDividerView'");
    target.mSecondHistoryItemRelativeLayout = Utils.findRequiredViewAsType(source, R.id.history_second_item, "field 'mSecondHistoryItemRelativeLayout'", RelativeLayout.class);
    target.mSecondHistoryDividerView = Utils.findRequiredView(source, R.id.history_second_divider, "field 'mSecondHistoryDividerView'");
    target.mThirdHistoryItemRelativeLayout = Utils.findRequiredViewAsType(source, R.id.history_third_item, "field 'mThirdHistoryItemRelativeLayout'", RelativeLayout.class);
    target.mTotalTextView = Utils.findRequiredViewAsType(source, R.id.account_paid_total, "field 'mTotalTextView'", TextView.class);
    // mLevelPercentage is bound as a plain View, like the dividers, so it is not type-checked.
    target.mLevelPercentage = Utils.findRequiredView(source, R.id.account_level_percentage, "field 'mLevelPercentage'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.account_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mLevelsLayout = Utils.findRequiredViewAsType(source, R.id.account_levels_layout, "field 'mLevelsLayout'", LinearLayout.class);
    target.mMessageBox = Utils.findRequiredView(source, R.id.account_message_box, "field 'mMessageBox'");
    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.account_message_text, "field 'mMessageText'", TextView.class);
    target.mCreditsHistoryContainer = Utils.findRequiredViewAsType(source, R.id.account_credits_history_container, "field 'mCreditsHistoryContainer'", LinearLayout.class);
    // The history field and the arrow below both route to creditsHistroyClicked, in the same
    // pairing as the credit field and its arrow.
    view = Utils.findRequiredView(source, R.id.account_credits_history_field, "field 'mCreditsHistoryField' and method 'creditsHistroyClicked'");
    target.mCreditsHistoryField = Utils.castView(view, R.id.account_credits_history_field, "field 'mCreditsHistoryField'", TextView.class);
    creditsHistoryFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.creditsHistroyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_credits_history_arrow, "field 'mCreditsHistoryArrow' and method 'creditsHistroyClicked'");
    target.mCreditsHistoryArrow = Utils.castView(view, R.id.account_credits_history_arrow, "field 'mCreditsHistoryArrow'", ImageView.class);
    creditsHistoryArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.creditsHistroyClicked();
      }
    });
    // The view is bound for its click only, so the description names just the method and no
    // fragment field is set.
    view = Utils.findRequiredView(source, R.id.account_points_info, "method 'pointsClick'");
    pointsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pointsClick();
      }
    });
    // A tap on the close control calls closeMessageBox, which acts on the mMessageBox view bound
    // above.
    view = Utils.findRequiredView(source, R.id.account_message_close, "method 'closeMessageBox'");
    messageCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeMessageBox();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local and clears the field first, so any later call sees null and
    // throws instead of clearing twice.
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field on the fragment, so the fragment stops holding views from a layout
    // that is being torn down.
    target.mBalanceTextView = null;
    target.mBalanceUpCaretTextView = null;
    target.mSymbolTextView = null;
    target.mLevelTextView = null;
    target.mPointsTextView = null;
    target.mFirstDateTextView = null;
    target.mLastDateTextView = null;
    target.mCreditFielTextView = null;
    target.mArrowImageView = null;
    target.mEarnMoreLinearLayout = null;
    target.mInviteFriendsLinearLayout = null;
    target.mRegisterLinearLayout = null;
    target.mHistoryLinearLayout = null;
    target.mContainerLinearLayout = null;
    target.mProgressBar = null;
    target.mFirstHistoryItemRelativeLayout = null;
    target.mFirstHistoryDividerView = null;
    target.mSecondHistoryItemRelativeLayout = null;
    target.mSecondHistoryDividerView = null;
    target.mThirdHistoryItemRelativeLayout = null;
    target.mTotalTextView = null;
    target.mLevelPercentage = null;
    target.mSwipeRefreshLayout = null;
    target.mLevelsLayout = null;
    target.mMessageBox = null;
    target.mMessageText = null;
    target.mCreditsHistoryContainer = null;
    target.mCreditsHistoryField = null;
    target.mCreditsHistoryArrow = null;

    // Removes each listener before the reference is dropped, because the listeners capture the
    // fragment and would otherwise keep it reachable from the views.
    creditFieldView.setOnClickListener(null);
    creditFieldView = null;
    creditArrowView.setOnClickListener(null);
    creditArrowView = null;
    earnMoreView.setOnClickListener(null);
    earnMoreView = null;
    inviteFriendsView.setOnClickListener(null);
    inviteFriendsView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    creditsHistoryFieldView.setOnClickListener(null);
    creditsHistoryFieldView = null;
    creditsHistoryArrowView.setOnClickListener(null);
    creditsHistoryArrowView = null;
    pointsInfoView.setOnClickListener(null);
    pointsInfoView = null;
    messageCloseView.setOnClickListener(null);
    messageCloseView = null;
  }
}
