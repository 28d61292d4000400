/*
 * Shows an invite screen with four channels (WhatsApp, Facebook, email, generic share) and sends
 * the chosen one an invite message carrying a store link with the user's access token. A click
 * shows a blocking progress overlay, records the channel in pendingInviteType and asks
 * invitePresenter to check the network. The share runs only when an AuthToken event arrives on the
 * EventBus: the overlay is hidden and the recorded channel is dispatched. The fragment is
 * registered on the bus only between onViewCreated and onDestroyView.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.NetworkChecker;
import com.symedex.mylockscreen.net.session.AccountSession;
import com.symedex.mylockscreen.net.session.AuthToken;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import de.greenrobot.event.EventBus;

public class InviteFriendsFragment extends Fragment {
    /**
     * Channel codes stored in pendingInviteType and matched by the switch in
     * onEventMainThread(AuthToken).
     */
    private static final int                INVITE_TYPE_WHATSAPP = 0,
                                            INVITE_TYPE_FACEBOOK = 1,
                                            INVITE_TYPE_EMAIL = 2,
                                            INVITE_TYPE_OTHER = 3;
    /**
     * Not assigned in this class; it must be set before onResume or setUserVisibleHint track a
     * view, or those calls fail.
     */
    FirebaseViewTracker screenTracker;
    @BindView(R.id.invite_friends_title)
    LinearLayout mTitleLinearLayout;
    @BindView(R.id.invite_friends_whatsapp)
    LinearLayout mWhatsappLinearLayout;
    @BindView(R.id.invite_friends_facebook)
    LinearLayout mFacebookLinearLayout;
    @BindView(R.id.invite_friends_email)
    LinearLayout mEmailLinearLayout;
    @BindView(R.id.invite_friends_share)
    LinearLayout mShareLinearLayout;
    @BindView(R.id.invite_friends_progress_bar_layout)
    RelativeLayout mProgressBarLayout;

    /**
     * Only its checkNetwork() is called here; the share itself runs only when an AuthToken event
     * is received.
     */
    NetworkChecker invitePresenter;
    /**
     * -1 matches no case, so a token received before any click falls to the default branch; the
     * value is kept after a share, so each later AuthToken repeats the last channel.
     */
    private int pendingInviteType = -1;

    /**
     * Invite text, a newline, then the store link; token "abc" makes the message end with
     * "&referrer=invite_abc".
     */
    private String buildInviteMessage(String accessToken) {
        return String.format("%s\n%s", getString(R.string.invite_friends_text), buildInviteUrl(accessToken));
    }

    /**
     * The holder is used once: it binds the included title layout only to set its text and icon.
     */
    private void setupTitle() {
        InviteFriendsTitle title = new InviteFriendsTitle(mTitleLinearLayout);

        title.text.setText(R.string.invite_friends_title);
        title.icon.setImageResource(R.drawable.icon_freunde_large);
    }

    /**
     * Sets the plain-text type and the message before wrapping the intent in a system chooser
     * titled by resId, so every chooser target receives the same message.
     */
    private void startShare(final Intent intent, final int resId, final String accessToken) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildInviteMessage(accessToken));
        final Intent chooserIntent = Intent.createChooser(intent, getResources().getText(resId));
        startActivity(chooserIntent);
    }

    /**
     * String.format inserts the token as is, with no URL encoding, after "invite_" in the referrer
     * parameter.
     */
    private String buildInviteUrl(final String accessToken) {
        return String.format("https://play.google.com/store/apps/details?id=com.symedex.mylockscreen&referrer=invite_%s",
                accessToken);
    }

    /**
     * All four rows reuse the same child ids, so one InviteButton holder type binds each row in
     * turn; only the text and icon differ.
     */
    private void setupButtons() {
        InviteButton inviteButton = new InviteButton(mWhatsappLinearLayout);
        inviteButton.textTextView.setText(R.string.invite_friends_whatsapp);
        inviteButton.iconImageView.setImageResource(R.drawable.freunde_whatsapp);

        inviteButton = new InviteButton(mFacebookLinearLayout);
        inviteButton.textTextView.setText(R.string.invite_friends_facebook);
        inviteButton.iconImageView.setImageResource(R.drawable.freunde_facebook);

        inviteButton = new InviteButton(mEmailLinearLayout);
        inviteButton.textTextView.setText(R.string.invite_friends_email);
        inviteButton.iconImageView.setImageResource(R.drawable.freunde_email);

        inviteButton = new InviteButton(mShareLinearLayout);
        inviteButton.textTextView.setText(R.string.invite_friends_share);
        inviteButton.iconImageView.setImageResource(R.drawable.freunde_weitere);
    }

    /**
     * Each click handler follows the same order: show the overlay, which swallows further clicks,
     * record the channel, then start the network check. The overlay stays until an AccountSession
     * or AuthToken event hides it.
     */
    @OnClick(R.id.invite_friends_email)
    void inviteViaEmail() {
        mProgressBarLayout.setVisibility(View.VISIBLE);
        pendingInviteType = INVITE_TYPE_EMAIL;
        invitePresenter.checkNetwork();
    }

    @OnClick(R.id.invite_friends_facebook)
    void inviteViaFacebook() {
        mProgressBarLayout.setVisibility(View.VISIBLE);
        pendingInviteType = INVITE_TYPE_FACEBOOK;
        invitePresenter.checkNetwork();
    }

    @OnClick(R.id.invite_friends_share)
    void inviteViaShare() {
        mProgressBarLayout.setVisibility(View.VISIBLE);
        pendingInviteType = INVITE_TYPE_OTHER;
        invitePresenter.checkNetwork();
    }

    @OnClick(R.id.invite_friends_whatsapp)
    void inviteViaWhatsapp() {
        mProgressBarLayout.setVisibility(View.VISIBLE);
        pendingInviteType = INVITE_TYPE_WHATSAPP;
        invitePresenter.checkNetwork();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLockscreenApplication.from(getActivity()).getAppServices().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        ButterKnife.bind(this, view);
        // Injection runs again on every view creation, after the views are bound.
        MyLockscreenApplication.from(getActivity()).getAppServices().inject(this);
        ViewUtils.setElevationCompat(mTitleLinearLayout, 6.0F);
        setupTitle();
        setupButtons();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so no event handler touches views after
        // the layout is torn down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the overlay a click listener that consumes taps, so the invite rows beneath cannot
     * start a second request.
     */
    @OnClick(R.id.invite_friends_progress_bar_layout)
    void progressLayoutClicked() {
        //do nothing
    }

    /**
     * An AccountSession event only ends the wait; no share is started.
     */
    public void onEventMainThread(AccountSession accountSession) {
        mProgressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay, then uses the token for the channel recorded at click time.
     */
    public void onEventMainThread(AuthToken response) {
        mProgressBarLayout.setVisibility(View.GONE);
        String accessToken = response.getToken();
        switch (pendingInviteType) {
            case INVITE_TYPE_WHATSAPP:
                final PackageManager pm = getActivity().getPackageManager();
                try {
                    final Intent waIntent = new Intent(Intent.ACTION_SEND);
                    // getPackageInfo throws NameNotFoundException when WhatsApp is not installed,
                    // which skips straight to the toast.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    // Pins the send intent to WhatsApp, so the chooser built in startShare offers
                    // only that app.
                    waIntent.setPackage("com.whatsapp");
                    startShare(waIntent, R.string.invite_friends_share_with, accessToken);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getActivity(), getString(R.string.invite_friends_whatsapp_not_installed), Toast.LENGTH_SHORT).show();
                }
                break;
            case INVITE_TYPE_EMAIL:
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The intent is started directly, without a chooser.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, buildInviteMessage(accessToken));
                startActivity(emailIntent);
                break;
            case INVITE_TYPE_FACEBOOK:
                // If the share dialog cannot show link content, nothing happens and the user gets
                // no message; the overlay is already hidden.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.invite_friends_subject))
                            .setContentDescription(getString(R.string.invite_friends_text))
                            .setContentUrl(Uri.parse(buildInviteUrl(accessToken)))
                            .build();
                    ShareDialog.show(this, shareLinkContent);
                }
                break;
            case INVITE_TYPE_OTHER:
                final Intent otherIntent = new Intent(Intent.ACTION_SEND);
                // Only the subject is set here; startShare adds the text type, the message and the
                // chooser.
                otherIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_friends_subject));
                startShare(otherIntent, R.string.invite_friends_share_with, accessToken);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen only when it is the visible page; setUserVisibleHint covers visibility
        // changes while already resumed.
        if (getUserVisibleHint()) {
            screenTracker.trackViewItem(getString(R.string.navigation_invite_friends));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getString needs an attached activity, and the hint can be set before the fragment is
        // attached.
        if (isVisibleToUser && getActivity() != null) {
            screenTracker.trackViewItem(getString(R.string.navigation_invite_friends));
        }
    }

    static class InviteButton {
        @BindView(R.id.account_button_icon)
        ImageView   iconImageView;
        @BindView(R.id.account_button_text)
        TextView    textTextView;
        public InviteButton(View view) { ButterKnife.bind(this, view); }
    }

    static class InviteFriendsTitle {
        @BindView(R.id.earn_more_item_icon)
        ImageView icon;
        @BindView(R.id.earn_more_item_text)
        TextView text;
        public InviteFriendsTitle(View view) { ButterKnife.bind(this, view); }
    }

}
