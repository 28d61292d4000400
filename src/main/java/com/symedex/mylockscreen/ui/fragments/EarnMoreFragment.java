/*
 * Builds a page of ways to earn more and keeps it current: a level title, offer-wall and survey
 * rows, an invite-friends row, and Facebook-link and complete-profile rows that appear only for
 * some accounts. onCreate injects the services, and onCreateView binds the layout and calls
 * setupItems. Account and settings events that arrive while the fragment is started call
 * setupItems again, so texts, badges and visibility follow the latest account. Clicks open offer
 * activities, start a Pollfish survey or begin a Facebook link. These flows share the single
 * progressDialog field, which is closed by whichever event or callback ends them.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privinex.sdk.ui.OffersActivity;
import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.helpers.DialogUtils;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.responses.account.CreditsInfo;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.events.TabSelectedEvent;
import com.symedex.mylockscreen.net.settings.ShowcaseEvent;
import com.symedex.mylockscreen.net.settings.ShowcaseState;
import com.symedex.mylockscreen.net.wrapper.AccountWrapper;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.model.AdConfigItem;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.ui.activities.AdworkActivity;
import com.symedex.mylockscreen.ui.activities.FyberActivity;
import com.symedex.mylockscreen.ui.activities.KwizzAdActivity;
import com.symedex.mylockscreen.ui.activities.SettingsActivity;
import com.symedex.mylockscreen.ui.activities.TapjoyActivity;
import com.symedex.mylockscreen.ui.activities.ObrorioActivity;
import com.symedex.mylockscreen.ui.custom.CroutonHelper;
import com.facebook.login.LoginManager;
import com.kwizzad.Kwizzad;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class EarnMoreFragment extends Fragment {
    /**
     * This is set by connectFacebook and startPollfish, each replacing the last reference. onStop,
     * the result events and the Pollfish callbacks dismiss it when it is non-null.
     */
    private ProgressDialog progressDialog;

    /**
     * ButterKnife.bind fills these fields in onCreateView. Each row layout is then wrapped in an
     * EarnMoreItem or EarnMoreTitle holder to reach the views inside it.
     */
    @BindView(R.id.earn_more_title)
    LinearLayout mTitleLinearLayout;

    @BindView(R.id.earn_more_pollfish)
    RelativeLayout mPollfishRelativeLayout;
    @BindView(R.id.earn_more_divider_pollfish)
    View mPollfishDividerLayout;
    @BindView(R.id.earn_more_kwizzadd)
    RelativeLayout mKwizzaddRelativeLayout;
    @BindView(R.id.earn_more_fyber)
    RelativeLayout mFyberRelativeLayout;
    @BindView(R.id.earn_more_tapjoy)
    RelativeLayout mTapjoyRelativeLayout;
    @BindView(R.id.earn_more_obrorio)
    RelativeLayout mObrorioRelativeLayout;
    @BindView(R.id.earn_more_adscend)
    RelativeLayout mAdscendRelativeLayout;
    @BindView(R.id.earn_more_adwork)
    RelativeLayout mAdworkRelativeLayout;
    @BindView(R.id.earn_more_divider_adwork)
    View mAdworkDividerLayout;

    @BindView(R.id.earn_more_invite_friends)
    RelativeLayout mInviteFriendsRelativeLayout;

    @BindView(R.id.earn_more_divider_facebook_link)
    View mFacebookLinkDividerLayout;
    @BindView(R.id.earn_more_facebook_link)
    RelativeLayout mFacebookLinkRelativeLayout;

    @BindView(R.id.earn_more_divider_complete_profile)
    View mCompleteProfileDividerLayout;
    @BindView(R.id.earn_more_complete_profile)
    RelativeLayout mCompleteProfileRelativeLayout;

    /**
     * These are injected in onCreate. userSession supplies the account, its flags and the user id,
     * remoteConfig supplies the bonus amounts, and facebookManager performs the account link.
     */
    @Inject AccountService userSession;
    @Inject SettingsManager remoteConfig;
    @Inject LoginController facebookManager;

    /**
     * This persisted flag records that the profile-completed dialog has already been shown.
     */
    @Inject BooleanPref rewardManager;

    /**
     * Receives one screen-view record each time the page becomes visible.
     */
    @Inject FirebaseViewTracker navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onCreateView, because setupItems reads userSession
        // and remoteConfig there.
        MyLockscreenApplication.from(getActivity()).getAppServices().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earn_more, container, false);
        // Binding must come before any field access below, because the row fields stay null until
        // then.
        ButterKnife.bind(this, view);
        ViewUtils.setElevationCompat(mTitleLinearLayout, 6.f);
        // getAccount may return null, and setupItems then keeps the default title text.
        this.setupItems(this.userSession.getAccount());
        return view;
    }

    /**
     * Fills every row from the account and the current session flags. It can run again: each call
     * wraps the same views in fresh holders and overwrites their texts, listeners and visibility,
     * which is how the account and settings events refresh the page.
     */
    private void setupItems(CreditsInfo account) {
        final EarnMoreTitle title = new EarnMoreTitle(this.mTitleLinearLayout);
        // The boolean is passed on as adjustViewBounds for the icon, and only the Adscend, Adwork
        // and Pollfish rows set it.
        final EarnMoreItem kwizzad = new EarnMoreItem(this.mKwizzaddRelativeLayout, false);
        final EarnMoreItem fyber = new EarnMoreItem(this.mFyberRelativeLayout, false);
        final EarnMoreItem tapjoy = new EarnMoreItem(this.mTapjoyRelativeLayout, false);
        final EarnMoreItem obrorio = new EarnMoreItem(this.mObrorioRelativeLayout, false);
        final EarnMoreItem adscend = new EarnMoreItem(this.mAdscendRelativeLayout, true);
        final EarnMoreItem adwork = new EarnMoreItem(this.mAdworkRelativeLayout, true);
        final EarnMoreItem pollfish = new EarnMoreItem(this.mPollfishRelativeLayout, true);
        final EarnMoreItem friends = new EarnMoreItem(this.mInviteFriendsRelativeLayout, false);

        title.icon.setImageResource(R.drawable.icon_pork_large);
        // This fallback stays when the account is null or has neither a next nor a current level.
        title.text.setText(this.getString(R.string.earn_more_title, "Level 2", "0,2"));

        if (account != null) {
            if (account.nextLevel != null) {
                // Locale.GERMANY gives a comma decimal separator. A next-level rate of 0.025
                // becomes 2.5 and is shown as "2,5".
                String balance = String.format(Locale.GERMANY, "%.1f", account.nextLevel.rate * 100);
                title.text.setText(this.getString(R.string.earn_more_title, account.nextLevel.name, balance));
            } else if (account.currentLevel != null){
                String balance = String.format(Locale.GERMANY, "%.0f", account.currentLevel.rate * 100);
                title.text.setText(this.getString(R.string.earn_more_title_max, balance));
            }
        }

        // The Kwizzad, Fyber, Tapjoy and Obrorio rows share one description string and differ only
        // in logo and click handler.
        kwizzad.text.setText(R.string.earn_more_fyber_text);
        kwizzad.icon.setImageResource(R.drawable.kwizzad_logo);
        kwizzad.button.setText(R.string.navigation_earn_more);
        kwizzad.button.setOnClickListener(this::onKwizzadClicked);
        kwizzad.bagdeInfinite.setVisibility(View.VISIBLE);

        fyber.text.setText(R.string.earn_more_fyber_text);
        fyber.icon.setImageResource(R.drawable.logo_fyber);
        fyber.button.setText(R.string.navigation_earn_more);
        fyber.button.setOnClickListener(this::onFyberClicked);
        fyber.bagdeInfinite.setVisibility(View.VISIBLE);

        tapjoy.text.setText(R.string.earn_more_fyber_text);
        tapjoy.icon.setImageResource(R.drawable.logo_tapjoy);
        tapjoy.button.setText(R.string.navigation_earn_more);
        tapjoy.button.setOnClickListener(this::onTapjoyClicked);
        tapjoy.bagdeInfinite.setVisibility(View.VISIBLE);

        obrorio.text.setText(R.string.earn_more_fyber_text);
        obrorio.icon.setImageResource(R.drawable.logo_obrorio);
        obrorio.button.setText(R.string.navigation_earn_more);
        obrorio.button.setOnClickListener(this::onObrorioClicked);
        obrorio.bagdeInfinite.setVisibility(View.VISIBLE);

        adscend.text.setText(R.string.earn_more_adscend_text);
        adscend.icon.setImageResource(R.drawable.logo_adscend);
        adscend.button.setText(R.string.navigation_earn_more);
        adscend.button.setOnClickListener(this::onAdscendClicked);
        adscend.bagdeInfinite.setVisibility(View.VISIBLE);

        adwork.text.setText(R.string.earn_more_adwork_text);
        adwork.icon.setImageResource(R.drawable.logo_adwork);
        adwork.button.setText(R.string.navigation_earn_more);
        adwork.button.setOnClickListener(this::onAdworkClicked);
        adwork.bagdeInfinite.setVisibility(View.VISIBLE);
        // The Adwork row and its divider are filled in but hidden on every call of setupItems.
        this.mAdworkRelativeLayout.setVisibility(View.GONE);
        this.mAdworkDividerLayout.setVisibility(View.GONE);

        pollfish.text.setText(R.string.earn_more_pollfish_text);
        pollfish.icon.setImageResource(R.drawable.logo_pollfish);
        pollfish.button.setText(R.string.navigation_earn_more);
        pollfish.button.setOnClickListener(this::onPollfishClicked);
        pollfish.bagdeInfinite.setVisibility(View.VISIBLE);

        friends.text.setText(R.string.earn_more_invite_friends_text);
        friends.icon.setImageResource(R.drawable.icon_freunde_large);
        friends.button.setText(R.string.earn_more_invite_friends_button_text);
        // A static method reference is enough here, since the tab switch needs no fragment state.
        friends.button.setOnClickListener(EarnMoreFragment::onInviteFriendsClicked);
        friends.badgeText.setVisibility(View.VISIBLE);

        friends.badgeText.setText("10%");

        // These defaults apply when remote config has no matching item. A present value must parse
        // as an integer, otherwise parseInt throws NumberFormatException and setup stops partway.
        int facebookBonus = 100;
        int profileBonus = 100;

        AdConfigItem friendsBonus = remoteConfig.findLayoutById(18);
        if (friendsBonus != null) {
            facebookBonus = Integer.parseInt(friendsBonus.value);
        }
        AdConfigItem profileBonusConfig = remoteConfig.findLayoutById(17);
        if (profileBonusConfig != null) {
            profileBonus = Integer.parseInt(profileBonusConfig.value);
        }

        // The link row shows only when the session is neither verified nor PIN-enabled. For a
        // premium user the profile bonus is subtracted: config values 150 and 50 give a badge of
        // "+100", and with both defaults the badge reads "+0".
        if (!userSession.isVerified() && !userSession.isPinEnabled()) {
            this.mFacebookLinkDividerLayout.setVisibility(View.VISIBLE);
            this.mFacebookLinkRelativeLayout.setVisibility(View.VISIBLE);

            if (userSession.isPremium()) {
                facebookBonus -= profileBonus;
            }

            // A new holder is bound on every call, so the text and badge follow the latest bonus
            // value.
            final EarnMoreItem link = new EarnMoreItem(this.mFacebookLinkRelativeLayout, false);
            link.text.setText(getString(R.string.earn_more_facebook_link_text, "" + facebookBonus));
            link.icon.setImageResource(R.drawable.facebook_mehr);
            link.button.setText(R.string.earn_more_facebook_link_button_text);
            link.button.setOnClickListener(this::onFacebookLinkClicked);
            link.badgeText.setVisibility(View.VISIBLE);
            link.badgeText.setText("+" + facebookBonus);
        } else {
            this.mFacebookLinkDividerLayout.setVisibility(View.GONE);
            this.mFacebookLinkRelativeLayout.setVisibility(View.GONE);
        }

        // Only non-premium users see the complete-profile row, which shows the profile bonus as
        // its badge and opens SettingsActivity when clicked.
        if (!userSession.isPremium()) {
            this.mCompleteProfileDividerLayout.setVisibility(View.VISIBLE);
            this.mCompleteProfileRelativeLayout.setVisibility(View.VISIBLE);

            final EarnMoreItem profile = new EarnMoreItem(this.mCompleteProfileRelativeLayout, false);
            profile.text.setText(R.string.earn_more_complete_profile_text);
            profile.icon.setImageResource(R.drawable.profile_mehr);
            profile.button.setText(R.string.earn_more_complete_profile_button_text);
            profile.button.setOnClickListener(this::openSettings);
            profile.badgeText.setVisibility(View.VISIBLE);
            profile.badgeText.setText("+" + profileBonus);
        } else {
            this.mCompleteProfileDividerLayout.setVisibility(View.GONE);
            this.mCompleteProfileRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog shown here stays open until a NavigationTarget or SettingsWrapper event arrives,
     * or until onStop runs.
     */
    public void connectFacebook() {
        this.progressDialog = DialogUtils.createProgressDialog(this.getActivity(), R.string.earn_more_facebook_link_button_text);
        this.progressDialog.show();

        this.facebookManager.linkFacebook();
    }

    /**
     * EventBus delivers the onEventMainThread methods on the main thread, and only while the
     * fragment is registered between onStart and onStop. This handler reloads the account.
     */
    public void onEventMainThread(ShowcaseState event) {
        this.userSession.refreshAccount(false);
    }

    /**
     * Logs in with this fragment as the caller, so the login result arrives in onActivityResult
     * and is passed on to the parent fragment.
     */
    public void onEventMainThread(ShowcaseEvent greenDaoEvent) {
        List<String> permissions = Arrays.asList("public_profile", "user_birthday", "user_location", "email");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    /**
     * Handles an event carrying an ErrorType by closing the dialog and showing exactly one
     * message. A lost connection gives a connectivity crouton. A data-input error whose user
     * errors contain "Facebook user already registered" gives an alert and returns early. Every
     * other case falls through to the generic error crouton.
     */
    public void onEventMainThread(NavigationTarget event) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        if (event.getContext() == ErrorType.NO_CONNECTION) {
            CroutonHelper.show(getActivity(), R.string.no_internet_connectivity, R.id.login_crouton);
        } else {
            // Each step of the chain is null-checked, so an event without an account or errors
            // reaches the generic crouton instead of throwing.
            if (event.getContext() == ErrorType.DATA_INPUT && (event.getAccount() != null) && (event.getAccount().errors != null)) {
                BaseResponse.ErrorDetails error = event.getAccount().errors;
                if ((error.userErrors != null) && error.userErrors.contains("Facebook user already registered")) {
                    DialogUtils.showMessageAlert(this.getActivity(), R.string.earn_more_error_facebook_connect, R.string.dialog_ok, EarnMoreFragment::dismissDialog);
                    return;
                }
            }
            CroutonHelper.show(getActivity(), R.string.an_error_occurred, R.id.login_crouton);
        }
    }

    /**
     * Rebuilds all rows from the refreshed account.
     */
    public void onEventMainThread(AccountWrapper event) {
        this.setupItems(this.userSession.getAccount());
    }

    public void onEventMainThread(SettingsWrapper event) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // The rows are rebuilt first, so the new settings show before any dialog opens.
        this.setupItems(this.userSession.getAccount());

        // The profile-completed dialog is shown once. The preference flag (profile_completed_check)
        // is set before the dialog so later settings events do not show it again.
        if (!this.rewardManager.getValue() && (event.getSettings() != null) && event.getSettings().profileCompleted) {
            this.rewardManager.setValue(true);
            DialogUtils.showProfileCompletedDialog(getActivity());
        }
    }

    /**
     * Results of what this page starts (the offer walls, the Facebook login) come back here; the
     * tab container's handler deals with them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This requires the fragment to be nested, because getParentFragment returns null for a
        // fragment attached directly to an activity and this call would then throw.
        getParentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the handlers touch views only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // The dialog is closed here because the events that would close it stop arriving once the
        // fragment unregisters.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    final void onKwizzadClicked(View view) {
        // The Kwizzad screen opens only after the SDK reports that it is initialized. Otherwise
        // the click just logs an error.
        if (Kwizzad.isInitialized()) {
            startActivity(KwizzAdActivity.createIntent(this.getActivity(), "default"));
        } else {
            Log.e("KWIZZAD", "not initialized");
        }
    }

    /**
     * When the survey panel closes, the Pollfish indicator is hidden as well.
     */
    private static void onPollfishClosed() {
        Log.d("Pollfish", "onPollfishClosed()");
        PollFish.hide();
    }

    final void onFyberClicked(View view) {
        // Request codes 3000, 4000 and 5000 tell the provider results apart; onActivityResult hands
        // the results on to the tab container.
        startActivityForResult(new Intent(this.getActivity(), FyberActivity.class), 3000);
    }

    final void onTapjoyClicked(View view) {
        startActivityForResult(new Intent(this.getActivity(), TapjoyActivity.class), 4000);
    }

    final void onObrorioClicked(View view) {
        startActivityForResult(new Intent(this.getActivity(), ObrorioActivity.class), 5000);
    }

    final void onAdscendClicked(View view) {
        // Passes the session user id, converted to a string, along with the two fixed ids. No
        // result is expected back.
        startActivity(OffersActivity.newIntent(this.getContext(), "YOUR_ADSCEND_PUBLISHER_ID", "YOUR_ADSCEND_ADWALL_ID", "" + userSession.getUserId()));
    }

    final void onAdworkClicked(View view) {
        // Uses plain startActivity, so unlike the Fyber, Tapjoy and Obrorio rows no result comes
        // back.
        startActivity(new Intent(this.getActivity(), AdworkActivity.class));
    }

    final void onPollfishClicked(View view) {
        this.startPollfish();
    }

    final void onFacebookLinkClicked(View view) {
        this.connectFacebook();
    }

    static void onInviteFriendsClicked(View view) {
        // Posts a tab switch with index 2 on the default bus, and the receiver of that event
        // performs the switch.
        EventBus.getDefault().post(new TabSelectedEvent(2));
    }

    /**
     * This is the OK-button listener of the already-registered alert, and it only closes the
     * dialog.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // getString needs an attached fragment, so the getActivity check skips tracking when the
        // hint arrives before attachment. Each change to visible records one view.
        if (visible && this.getActivity() != null) {
            this.navigator.trackViewItem(this.getString(R.string.navigation_earn_more));
        }
    }

    private void openSettings(View view) {
        Intent settings = new Intent(this.getActivity(), SettingsActivity.class);
        startActivity(settings);
    }

    private void startPollfish() {
        // This overwrites progressDialog. The dialog stays open until Pollfish reports opened, not
        // available or not eligible, or until onStop runs. A received survey alone does not close
        // it.
        this.progressDialog = DialogUtils.createProgressDialog(this.getActivity(), R.string.earn_more_pollfish_loading);
        this.progressDialog.show();

        // This handler is bound to the main looper, and the not-available and not-eligible
        // callbacks use it to show their crouton on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        PollFish.ParamsBuilder params = new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
                .indicatorPosition(Position.BOTTOM_RIGHT)
                .requestUUID(String.valueOf(this.userSession.getUserId()))
                .pollfishSurveyReceivedListener(EarnMoreFragment::logPollfishReceived)
                .pollfishSurveyNotAvailableListener(() -> onPollfishSurveyNotAvailable(handler))
                .pollfishSurveyCompletedListener(EarnMoreFragment::logPollfishCompleted)
                .pollfishOpenedListener(this::onPollfishOpened)
                .pollfishClosedListener(EarnMoreFragment::onPollfishClosed)
                .pollfishUserNotEligibleListener(() -> onPollfishUserNotEligible(handler));
        // After initialisation, the listeners set above report the outcome of the survey request.
        PollFish.initWith(this.getActivity(), params.build());
    }

    /**
     * Completion is only logged here. This fragment grants no credit and triggers no refresh.
     */
    static void logPollfishCompleted(boolean playful, int surveyClass) {
        Log.d("Pollfish", "Pollfish survey completed - Playful survey: " + playful + " with price: " + surveyClass);
    }

    static void logPollfishReceived(boolean playful, int surveyClass) {
        Log.d("Pollfish", "Pollfish survey received - Playful survey: " + playful + " with price: " + surveyClass);
    }

    /**
     * The loading dialog closes only once the survey panel is open.
     */
    final void onPollfishOpened() {
        Log.d("Pollfish", "onPollfishOpened()");
        if (progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Targets R.id.crouton, not the login_crouton used for request errors.
     */
    final void showNoSurveyCrouton() {
        CroutonHelper.show(getActivity(), R.string.earn_more_pollfish_no_survey, R.id.crouton);
    }

    /**
     * Closes the dialog, then posts the crouton through the main-looper handler so it runs on the
     * UI thread whichever thread calls this listener.
     */
    private void onPollfishSurveyNotAvailable(Handler handler) {
        Log.d("Pollfish", "Survey not available!");
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        handler.post(this::showNoSurveyCrouton);
    }

    /**
     * Has the same outcome as a missing survey: the dialog closes and the same no-survey message
     * is posted, here through an anonymous Runnable.
     */
    private void onPollfishUserNotEligible(Handler handler) {
        Log.d("Pollfish", "onUserNotEligible()");
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                CroutonHelper.show(EarnMoreFragment.this.getActivity(), R.string.earn_more_pollfish_no_survey, R.id.crouton);
            }
        });
    }

    /**
     * Holds the views inside one offer row. Several rows share the same child ids, so binding
     * against the row view instead of the page picks that row's instances.
     */
    static class EarnMoreItem {
        @BindView(R.id.earn_more_item_text)
        TextView text;
        @BindView(R.id.earn_more_item_icon)
        ImageView icon;
        @BindView(R.id.earn_more_item_button)
        Button button;

        @BindView(R.id.badge_infinite)
        View bagdeInfinite;
        @BindView(R.id.badge_text)
        TextView badgeText;

        /**
         * Setting adjustViewBounds lets the icon's bounds follow the drawable's aspect ratio when
         * it is scaled.
         */
        EarnMoreItem(View v, boolean stretch) {
            ButterKnife.bind(this, v);
            if (this.icon != null) {
                this.icon.setAdjustViewBounds(stretch);
            }
        }
    }

    // Earn more title
    static class EarnMoreTitle {
        @BindView(R.id.earn_more_item_text)
        TextView text;
        @BindView(R.id.earn_more_item_icon)
        ImageView icon;

        /**
         * Binds only the text and icon, so the title layout does not need the button or badge
         * views.
         */
        EarnMoreTitle(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
