/*
 * Shows the account page: credit balance, paid total, level progress, a payout history of up to
 * three rows, a list of earned credits, a time-limited message box and a privacy consent dialog.
 * Dependencies are injected in onCreate and views are bound in onCreateView. The fragment stays
 * registered on the default EventBus from onViewCreated until onDestroyView, so handlers only run
 * while its views exist. fetchAccount and fetchTransactions are called from onResume,
 * setUserVisibleHint and pull-to-refresh, and the onEventMainThread handlers fill the views from
 * the account, card and settings events that arrive on the bus. Preferences keep the last message
 * shown, its dismissal and the newest credit entry, so changes can be detected across visits.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.events.TabSelectedEvent;
import com.symedex.mylockscreen.net.wrapper.AccountWrapper;
import com.symedex.mylockscreen.net.wrapper.CardWrapper;
import com.symedex.mylockscreen.net.wrapper.SessionRequest;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.model.AdConfigItem;
import com.symedex.mylockscreen.net.model.CreditBalance;
import com.symedex.mylockscreen.net.model.PaymentRecord;
import com.symedex.mylockscreen.responses.account.CreditsHistoryResponse;
import com.symedex.mylockscreen.responses.account.CreditsInfo;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.helpers.DialogUtils;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.ui.activities.PrivacyActivity;
import com.symedex.mylockscreen.ui.activities.SettingsActivity;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

public class AccountFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {
    /**
     * Built without a Locale, so month names follow the device's default locale; the other formats
     * here are purely numeric.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat germanDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat germanDateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    /**
     * The two yyyy formats are only used to parse server values, and the dd.MM formats are only
     * used for display.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Inject
    FirebaseViewTracker tracker;
    @Inject
    AccountService accountManager;
    @Inject
    SettingsManager configRepository;
    /**
     * The message text, start and end that updateMessageBox saw last time. Comparing them with the
     * current config tells whether the message has changed since the user last saw it.
     */
    @Inject
    @Named("message_text")
    StringPref messageTextStore;
    @Inject
    @Named("message_start")
    StringPref messageStartStore;
    @Inject
    @Named("message_end")
    StringPref messageEndStore;
    /**
     * Set to true once the user closes the message box. updateMessageBox honours it only while all
     * three stored values still match, and clears it when they change or when the time window has
     * passed.
     */
    @Inject
    @Named("message_box_dismissed")
    BooleanPref messageBoxDismissed;
    /**
     * String form of the first credit entry from the last credits response, used to detect newly
     * earned credits.
     */
    @Inject
    @Named("last_credit_item")
    StringPref lastCreditItemStore;
    @BindView(R.id.account_swipe_refresh_layout)
    com.symedex.mylockscreen.ui.custom.SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.account_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.account_container)
    LinearLayout mContainerLinearLayout;
    @BindView(R.id.account_balance)
    TextView mBalanceTextView;
    @BindView(R.id.account_balance_up_caret)
    TextView mBalanceUpCaretTextView;
    @BindView(R.id.account_symbol)
    TextView mSymbolTextView;
    @BindView(R.id.account_paid_total)
    TextView mTotalTextView;
    @BindView(R.id.account_start_date)
    TextView mFirstDateTextView;
    @BindView(R.id.account_end_date)
    TextView mLastDateTextView;
    @BindView(R.id.account_points)
    TextView mPointsTextView;
    @BindView(R.id.account_earn_more)
    LinearLayout mEarnMoreLinearLayout;
    @BindView(R.id.account_invite_friends)
    LinearLayout mInviteFriendsLinearLayout;
    @BindView(R.id.account_settings)
    LinearLayout mRegisterLinearLayout;
    @BindView(R.id.account_history_layout)
    LinearLayout mHistoryLinearLayout;
    @BindView(R.id.account_credit_field)
    TextView mCreditFielTextView;
    @BindView(R.id.account_credit_arrow)
    ImageView mArrowImageView;
    @BindView(R.id.history_first_item)
    RelativeLayout mFirstHistoryItemRelativeLayout;
    @BindView(R.id.history_second_item)
    RelativeLayout mSecondHistoryItemRelativeLayout;
    @BindView(R.id.history_third_item)
    RelativeLayout mThirdHistoryItemRelativeLayout;
    @BindView(R.id.history_first_divider)
    View mFirstHistoryDividerView;
    @BindView(R.id.history_second_divider)
    View mSecondHistoryDividerView;
    @BindView(R.id.account_levels_layout)
    LinearLayout mLevelsLayout;
    @BindView(R.id.account_level_percentage)
    View mLevelPercentage;
    @BindView(R.id.account_level)
    TextView mLevelTextView;
    @BindView(R.id.account_credits_history_field)
    TextView mCreditsHistoryField;
    @BindView(R.id.account_credits_history_arrow)
    ImageView mCreditsHistoryArrow;
    @BindView(R.id.account_credits_history_container)
    LinearLayout mCreditsHistoryContainer;
    @BindView(R.id.account_message_box)
    View mMessageBox;
    @BindView(R.id.account_message_text)
    TextView mMessageText;
    /**
     * Whether the payout history panel is open. It is flipped in creditClicked after the show or
     * hide starts, read by the arrow animation, and re-applied without animation when new account
     * data arrives.
     */
    private boolean creditsExpanded;
    /**
     * Created on the first click and reused afterwards.
     */
    private Animation creditArrowAnimation;
    private Animation creditsHistoryArrowAnimation;
    /**
     * Mirror the dialog's check boxes: reset to false whenever a new dialog is built, and flipped
     * by PrivacyClickListener on each click.
     */
    private boolean privacyChecked;
    private boolean newsletterChecked;
    /**
     * Kept so showPrivacyDialog can skip opening a second dialog while one is still showing.
     */
    private AlertDialog privacyDialog;
    private View privacyDialogView;
    private DialogViewHolder dialogViewHolder;

    /**
     * The German locale gives a comma separator and two decimal places. For example, 12.5 becomes
     * "12,50" followed directly by the euro_symbol string.
     */
    private String formatEuroAmount(float value) {
        return String.format(Locale.GERMANY, "%.2f%s", value, getString(R.string.euro_symbol));
    }

    /**
     * Maps a credit type id to display text using two parallel resource arrays, where text i
     * belongs to id i, so the text array must be at least as long as the id array. An exact match
     * wins; failing that, the first id found inside the type string is used, e.g. type "a_b"
     * matches id "a". An exact match whose text is empty also falls through to the substring
     * search. Returns an empty string when nothing matches, and creditsType must not be null once
     * the substring search runs.
     */
    private String getCreditTypeText(String creditsType){
        String creditsText;
        String[] creditTypeId = getResources().getStringArray(R.array.account_credit_type_ids);
        String[] creditTypeText = getResources().getStringArray(R.array.account_credit_type_text);
        int i;
        creditsText = "";
        for(i = 0; i < creditTypeId.length; i++){
            if(creditTypeId[i].equals(creditsType)){
                creditsText = creditTypeText[i];
                break;
            } else {
                creditsText = "";
            }
        }
        if(creditsText.isEmpty()){
            // no exact match, fall back to the first id contained in the type
            for(i = 0; i < creditTypeId.length; i++){
                if(creditsType.contains(creditTypeId[i])){
                    creditsText = creditTypeText[i];
                    break;
                }
            }
        }
        return creditsText;
    }

    /**
     * Parses a yyyy-MM-dd date and returns its month and year moved by the given offsets. A
     * negative month index is wrapped to December of the previous year, which is exact for a shift
     * of -1: a January date gives December of the year before, and a March date gives February.
     * The only caller passes -1 and 0. Returns "-" if the date does not parse.
     */
    private String formatShiftedMonth(String date, int numberOfMonthsToShift,
                                      int nuberOfYearToShift) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(isoDateFormat.parse(date));
            int monthIndex;
            int yearShift;
            monthIndex = calendar.get(Calendar.MONTH) + numberOfMonthsToShift;
            yearShift = nuberOfYearToShift;
            if (monthIndex < 0) {
                monthIndex = 11;
                yearShift--;
            }
            int year = calendar.get(Calendar.YEAR) + yearShift;
            // Only month and year are shown, so the first of the month is used. Keeping the
            // original day could roll past a short month, e.g. February 31 into March.
            calendar.set(year, monthIndex, 1);
            return monthYearFormat.format(calendar.getTime());
        } catch (ParseException exception) {
            exception.printStackTrace();
            return "-";
        }
    }

    /**
     * Builds the payment line as four parts separated by single spaces: the via string, the
     * method, the am string and the date. The keys "bank" and "paypal" become localized names, and
     * other keys pass through unchanged. The yyyy-MM-dd date is shown as dd.MM.yyyy, or as "-" if
     * it does not parse. A null key throws when switched on.
     */
    private String formatPaymentSummary(String paidVia, String date) {
        String paidViaString = paidVia;
        switch (paidViaString) {
            case "bank":
                paidViaString = getString(R.string.settings_bank);
                break;
            case "paypal":
                paidViaString = getString(R.string.settings_paypal);
                break;
        }
        String dateText = "-";
        try {
            dateText = germanDateFormat.format(isoDateFormat.parse(date));
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return String.format("%s %s %s %s",
                getString(R.string.account_via), paidViaString,
                getString(R.string.account_am), dateText);
    }

    private void setupAccountButtons() {
        // Starts with the payout history panel collapsed, which matches creditsExpanded starting
        // as false.
        mHistoryLinearLayout.setVisibility(View.GONE);
        // Each AccountButton binds the icon and label inside one included button layout; the three
        // buttons differ only in icon and text.
        AccountButton earnMoreButton = new AccountButton(mEarnMoreLinearLayout);
        earnMoreButton.iconImageView.setImageResource(R.drawable.icon_pork);
        earnMoreButton.textTextView.setText(R.string.account_earn_more);
        AccountButton inviteFriendsButton = new AccountButton(mInviteFriendsLinearLayout);
        inviteFriendsButton.iconImageView.setImageResource(R.drawable.icon_freunde);
        inviteFriendsButton.textTextView.setText(R.string.account_invite_friends);
        AccountButton registerButton = new AccountButton(mRegisterLinearLayout);
        registerButton.iconImageView.setImageResource(R.drawable.icon_entragen);
        registerButton.textTextView.setText(R.string.account_register);
    }

    private void setLevelProgress(float currentPointsAdapted, float nextLevelPointsAdapted) {
        // Zero width with a weight lets the parent LinearLayout size the bar by weight. The weight
        // is the fraction of the level that is done, e.g. 50 of 100 points gives 0.5, and the bar
        // keeps its current height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                mLevelPercentage.getLayoutParams().height,
                (float) currentPointsAdapted / nextLevelPointsAdapted);
        mLevelPercentage.setLayoutParams(params);
    }

    private void showAccountInfo(CreditsInfo info) {
        // Three decimals in German format, e.g. 12.3456 gives "12,346". All but the last digit go
        // into the balance view ("12,34") and the last digit into the separate caret view ("6").
        String balanceString = String.format(Locale.GERMANY, "%.3f", info.creditsBalance);
        mBalanceTextView.setText(balanceString.substring(0, balanceString.length() - 1));
        mBalanceUpCaretTextView.setText(balanceString.substring(balanceString.length() - 1, balanceString.length()));
        mTotalTextView.setText(formatEuroAmount(info.creditsTotal));
        mLevelTextView.setText(String.format("%s", info.currentLevel.name));
        // The payout toggle appears and the rows are filled only when there is history, since
        // showHistoryItems needs at least one entry.
        if (info.history != null && !info.history.isEmpty()) {
            mCreditFielTextView.setVisibility(View.VISIBLE);
            mArrowImageView.setVisibility(View.VISIBLE);
            showHistoryItems(info.history);
        } else {
            mCreditFielTextView.setVisibility(View.GONE);
            mArrowImageView.setVisibility(View.GONE);
        }
        // Timestamps arrive as yyyy-MM-dd HH:mm:ss and are shown as dd.MM.yyyy. A missing or
        // malformed value leaves the old texts in place, and if the oldest entry fails, the newest
        // is not attempted.
        try {
            mFirstDateTextView.setText(germanDateFormat.format(
                    isoDateTimeFormat.parse(info.creditsOldestEntry)));
            mLastDateTextView.setText(germanDateFormat.format(
                    isoDateTimeFormat.parse(info.creditsNewestEntry)));
        } catch (ParseException | NullPointerException ignored) {
        }
        // Without a next level, the target falls back to the current level's minimum and the bar
        // is drawn full as 1 of 1.
        int nextLevelMinPoints = (int) info.currentLevel.minPoints;
        if (info.nextLevel != null) {
            nextLevelMinPoints = (int) info.nextLevel.minPoints;
        }
        mPointsTextView.setText(String.format("%s %s %s",
                info.credits, "/ " + nextLevelMinPoints, getString(R.string.account_points)));
        // Progress is measured from the current level's minimum, e.g. 250 credits with levels at
        // 200 and 300 gives 50 of 100.
        if (info.nextLevel != null) {
            setLevelProgress(info.credits - info.currentLevel.minPoints,
                    info.nextLevel.minPoints - info.currentLevel.minPoints);
        } else {
            setLevelProgress(1, 1);
        }
    }

    private void showCreditsHistory(CreditsHistoryResponse response){
        // Cleared first so that repeated responses replace the rows instead of adding to them.
        mCreditsHistoryContainer.removeAllViews();
        List<CreditBalance> creditBalances = response.credits;
        // An empty or missing list hides the toggle, its arrow and the container. Otherwise the
        // toggle is shown, while the container keeps whatever open or closed state the user left
        // it in.
        if(creditBalances == null || creditBalances.isEmpty()){
            mCreditsHistoryContainer.setVisibility(View.GONE);
            mCreditsHistoryArrow.setVisibility(View.GONE);
            mCreditsHistoryField.setVisibility(View.GONE);
        } else {
            mCreditsHistoryArrow.setVisibility(View.VISIBLE);
            mCreditsHistoryField.setVisibility(View.VISIBLE);
            boolean firstZeroItem = true;
            for(CreditBalance balance : creditBalances){
                // Entries worth zero credits get no row. firstZeroItem stays true until the first
                // row is added, so dividers go only between rows.
                if(balance.creditsDouble != 0){
                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    if(!firstZeroItem) {
                        mCreditsHistoryContainer.addView(layoutInflater.inflate(R.layout.ui_divider, mCreditsHistoryContainer, false));
                    }
                    View view = layoutInflater.inflate(R.layout.item_history_credits_item, mCreditsHistoryContainer, false);
                    TextView dateTextView = (TextView) view.findViewById(R.id.history_credits_date);
                    TextView sourceTextView = (TextView) view.findViewById(R.id.history_credits_source);
                    TextView valueTextView = (TextView) view.findViewById(R.id.history_credits_value);
                    try {
                        // A timestamp that does not parse hides that row's date view.
                        dateTextView.setText(germanDateTimeFormat.format(
                                isoDateTimeFormat.parse(balance.updatedAt)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        dateTextView.setVisibility(View.GONE);
                    }
                    sourceTextView.setText(getCreditTypeText(balance.type));
                    // DecimalFormat.getInstance uses the default locale, so separators follow the
                    // device.
                    valueTextView.setText(DecimalFormat.getInstance().format(balance.creditsDouble));
                    mCreditsHistoryContainer.addView(view);
                    firstZeroItem = false;
                }

            }
            // The string form of the first entry, zero-valued or not, is compared with the one
            // stored last time. A difference, or nothing stored yet, counts as newly earned
            // credits and shows a toast. The store is updated first, so the same response cannot
            // trigger the toast twice.
            String creditItemStored = lastCreditItemStore.getValue();
            String newestCreditItem = creditBalances.get(0).toString();
            boolean newCreditsEarned = TextUtils.isEmpty(creditItemStored) ||
                    !creditItemStored.equals(newestCreditItem);
            lastCreditItemStore.setValue(newestCreditItem);
            if (newCreditsEarned) {
                Toast.makeText(getContext(), R.string.earn_more_success, Toast.LENGTH_LONG).show();
            }
        }

    }

    private void bindHistoryItem(PaymentRecord record, HistoryItem item) {
        // The month label is one month before the payment date, e.g. a payment dated in March is
        // labelled February of the same year.
        item.month.setText(formatShiftedMonth(record.date, -1, 0));
        item.type.setText(formatPaymentSummary(record.paidVia, record.date));
        item.value.setText(formatEuroAmount(record.value));
    }

    private void showHistoryItems(List<PaymentRecord> history) {
        // There are three fixed rows, and entries past the third are not shown. With two entries,
        // or one, the unused rows and the dividers before them are hidden. The list must not be
        // empty, since the last branch reads index 0. This method never makes a hidden row visible
        // again.
        if (history.size() >= 3) {
            HistoryItem first = new HistoryItem(mFirstHistoryItemRelativeLayout);
            bindHistoryItem(history.get(0), first);
            HistoryItem second = new HistoryItem(mSecondHistoryItemRelativeLayout);
            bindHistoryItem(history.get(1), second);
            HistoryItem third = new HistoryItem(mThirdHistoryItemRelativeLayout);
            bindHistoryItem(history.get(2), third);
        } else if (history.size() >= 2) {
            HistoryItem first = new HistoryItem(mFirstHistoryItemRelativeLayout);
            bindHistoryItem(history.get(0), first);
            HistoryItem second = new HistoryItem(mSecondHistoryItemRelativeLayout);
            bindHistoryItem(history.get(1), second);
            mSecondHistoryDividerView.setVisibility(View.GONE);
            mThirdHistoryItemRelativeLayout.setVisibility(View.GONE);
        } else {
            HistoryItem first = new HistoryItem(mFirstHistoryItemRelativeLayout);
            bindHistoryItem(history.get(0), first);
            mFirstHistoryDividerView.setVisibility(View.GONE);
            mSecondHistoryItemRelativeLayout.setVisibility(View.GONE);
            mSecondHistoryDividerView.setVisibility(View.GONE);
            mThirdHistoryItemRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param animate toggle animation on and off
     */
    private void showHistoryAnimated(boolean animate) {
        // The duration is 500 ms when animated, or 0 to place the panel at once, as after an
        // account refresh while it is open. The panel fades in from transparent and comes to rest
        // 40 pixels lower, an offset that hideHistoryAnimated undoes.
        int animation = 500;
        if (!animate) {
            animation = 0;
        }
        mHistoryLinearLayout.setVisibility(View.VISIBLE);
        mHistoryLinearLayout.setAlpha(0.0f);
        mHistoryLinearLayout.animate()
                .translationY(40)
                .setDuration(animation)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    // View.animate returns one animator per view, so setting this listener
                    // replaces the one from hideHistoryAnimated, whose end callback sets the panel
                    // to gone.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mHistoryLinearLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void hideHistoryAnimated() {
        // Fades out over 500 ms while sliding back to offset 0, then becomes GONE so it stops
        // taking up layout space.
        mHistoryLinearLayout.animate()
                .translationY(0)
                .setDuration(500)
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mHistoryLinearLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void createCreditArrowAnimation() {
        // The icon is chosen in onAnimationStart, which runs when the view next draws. By then
        // creditClicked has already flipped creditsExpanded, so the icon shows the new state: up
        // when open, down when closed.
        creditArrowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        creditArrowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (creditsExpanded) {
                    mArrowImageView.setImageResource(R.drawable.icon_arrow_up);
                } else {
                    mArrowImageView.setImageResource(R.drawable.icon_arrow_down);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void createCreditsHistoryArrowAnimation(){
        // Uses the same timing as the payout arrow, but reads the state from the container itself,
        // since creditsHistroyClicked has already changed its visibility. isShown is also false
        // while any ancestor is hidden.
        creditsHistoryArrowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        creditsHistoryArrowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mCreditsHistoryContainer.isShown()) {
                    mCreditsHistoryArrow.setImageResource(R.drawable.icon_arrow_up);
                } else {
                    mCreditsHistoryArrow.setImageResource(R.drawable.icon_arrow_down);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void updateMessageBox(){
        // Three config entries hold the message text and its start and end times. If any of them
        // is missing, the box stays hidden and nothing is stored.
        AdConfigItem message = configRepository.findLayoutById(20);
        AdConfigItem messageStart = configRepository.findLayoutById(21);
        AdConfigItem messageEnd = configRepository.findLayoutById(22);

        if(message == null || messageStart == null || messageEnd == null){
            mMessageBox.setVisibility(View.GONE);
        } else {
            try {
                // Times use the pattern HH:mm dd.MM.yyyy, and the box shows only strictly between
                // start and end.
                long start = new SimpleDateFormat(
                        "HH:mm dd.MM.yyyy", Locale.GERMANY).parse(messageStart.value).getTime();
                long end = new SimpleDateFormat(
                        "HH:mm dd.MM.yyyy", Locale.GERMANY).parse(messageEnd.value).getTime();
                long timeNow = System.currentTimeMillis();
                if(start < timeNow && end > timeNow){
                    // If all three values match the stored ones, the message was seen before and a
                    // dismissal still counts. Any change shows the box again and clears the
                    // dismissal; for example, moving only the end time brings a closed box back.
                    if(messageTextStore.getValue().equals(message.value) &&
                            messageStartStore.getValue().equals(messageStart.value) &&
                            messageEndStore.getValue().equals(messageEnd.value)){
                        if(messageBoxDismissed.getValue()){
                            mMessageBox.setVisibility(View.GONE);
                        } else {
                            mMessageText.setText(message.value);
                            mMessageBox.setVisibility(View.VISIBLE);
                        }
                    } else {
                        messageBoxDismissed.setValue(false);
                        mMessageText.setText(message.value);
                        mMessageBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Outside the window the dismissal is cleared, so a later message starts out
                    // visible.
                    messageBoxDismissed.setValue(false);
                    mMessageBox.setVisibility(View.GONE);
                }
            } catch (ParseException pe){
                pe.printStackTrace();
                mMessageBox.setVisibility(View.GONE);
            }
            // Stored even when parsing failed, so the next call compares against this config.
            messageStartStore.setValue(messageStart.value);
            messageEndStore.setValue(messageEnd.value);
            messageTextStore.setValue(message.value);
        }
    }

    /**
     * Starts the arrow rotation and opens or closes the panel based on the current state, then
     * flips the flag that the arrow listener reads at draw time.
     */
    @OnClick({R.id.account_credit_arrow, R.id.account_credit_field})
    void creditClicked() {
        if (creditArrowAnimation == null) {
            createCreditArrowAnimation();
        }
        mArrowImageView.startAnimation(creditArrowAnimation);
        if (creditsExpanded) {
            hideHistoryAnimated();
        } else {
            showHistoryAnimated(true);
        }
        creditsExpanded = !creditsExpanded;
    }

    @OnClick({R.id.account_credits_history_field, R.id.account_credits_history_arrow})
    void creditsHistroyClicked(){
        if (creditsHistoryArrowAnimation == null) {
            createCreditsHistoryArrowAnimation();
        }
        mCreditsHistoryArrow.startAnimation(creditsHistoryArrowAnimation);
        // Visibility is set before the slide starts, so the arrow listener sees the new state.
        if (mCreditsHistoryContainer.isShown()) {
            mCreditsHistoryContainer.setVisibility(View.GONE);
            ViewUtils.animateSlideUp(getActivity(), mCreditsHistoryContainer);
        } else {
            mCreditsHistoryContainer.setVisibility(View.VISIBLE);
            ViewUtils.animateSlideDown(getActivity(), mCreditsHistoryContainer);
        }
    }

    @OnClick(R.id.account_points)
    void pointsClick() {
        // Same toggle pattern for the level overview: visibility first, then the slide animation.
        if (mLevelsLayout.isShown()) {
            mLevelsLayout.setVisibility(View.GONE);
            ViewUtils.animateSlideUp(getActivity(), mLevelsLayout);
        } else {
            mLevelsLayout.setVisibility(View.VISIBLE);
            ViewUtils.animateSlideDown(getActivity(), mLevelsLayout);
        }
    }

    @OnClick(R.id.account_settings)
    void registerClicked() {
        // setupAccountButtons labels this button with the register text.
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @OnClick(R.id.account_close_button)
    void closeMessageBox() {
        // The dismissal is saved so updateMessageBox keeps the box hidden until the message or its
        // times change.
        mMessageBox.setVisibility(View.GONE);
        messageBoxDismissed.setValue(true);
    }

    /**
     * Injection happens here, before onResume uses the tracker and accountManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLockscreenApplication
                .from(getActivity())
                .getAppServices()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View accountView = inflater.inflate(R.layout.fragment_account, container, false);
        // Views must be bound before setupAccountButtons fills the button layouts.
        ButterKnife.bind(this, accountView);
        setupAccountButtons();
        return accountView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so no event handler runs against the
        // views of a destroyed layout.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only stops the loading indicators; no account data comes with this event.
     */
    public void onEventMainThread(SessionRequest sessionRequest) {
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reveals the content and stops the spinner. If the payout panel was open, it is shown again
     * at once before the new values are filled in.
     */
    public void onEventMainThread(AccountWrapper accountWrapper) {
        mProgressBar.setVisibility(View.GONE);
        mContainerLinearLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (creditsExpanded) {
            showHistoryAnimated(false);
        }
        showAccountInfo(accountWrapper.getAccount());
    }

    /**
     * Rebuilds the credits list from the card carried by the event.
     */
    public void onEventMainThread(CardWrapper cardWrapper) {
        showCreditsHistory(cardWrapper.getCard());
    }

    /**
     * Asks for consent when the settings report privacy as not accepted; showPrivacyDialog itself
     * avoids opening a second dialog.
     */
    public void onEventMainThread(SettingsWrapper settingsWrapper) {
        if (!settingsWrapper.getSettings().isPrivacyAccepted()){
            showPrivacyDialog();
        }
    }

    /**
     * Pull to refresh starts both fetches and re-checks the message box. The spinner is stopped by
     * the event handlers, not here.
     */
    @Override
    public void onRefresh() {
        accountManager.fetchAccount();
        accountManager.fetchTransactions();
        updateMessageBox();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched only when the user can see this fragment, but the message box is checked
        // on every resume.
        if (getUserVisibleHint()) {
            tracker.trackViewItem(getString(R.string.navigation_account));
            accountManager.fetchAccount();
            accountManager.fetchTransactions();
        }
        updateMessageBox();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here, after the views are bound, keeps events from reaching null views. The
        // thin font is loaded from assets each time the view is created.
        EventBus.getDefault().register(this);
        Typeface thinFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
        mBalanceTextView.setTypeface(thinFont);
        mBalanceUpCaretTextView.setTypeface(thinFont);
        mSymbolTextView.setTypeface(thinFont);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.dark_green);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before the fragment is attached, so getActivity is checked before getString and
        // the fetches.
        if (isVisibleToUser && getActivity()!=null ) {
            tracker.trackViewItem(getString(R.string.navigation_account));
            accountManager.fetchAccount();
            accountManager.fetchTransactions();
        }
    }

    /**
     * Both this button and the invite button ask for a tab change with a fixed index through the
     * default bus instead of switching tabs here.
     */
    @OnClick(R.id.account_earn_more)
    void earnMoreClicked() {
        EventBus.getDefault().post(new TabSelectedEvent(1));
    }

    @OnClick(R.id.account_invite_friends)
    void inviteFriendsClicked() {
        EventBus.getDefault().post(new TabSelectedEvent(2));
    }

    private void createPrivacyDialogView() {
        // A new dialog view is inflated each time, as each dialog needs its own. All three
        // controls use PrivacyClickListener and are told apart by id. The boxes' checked state is
        // never read; the flags are flipped instead.
        LayoutInflater factory = getLayoutInflater(null);
        privacyDialogView = factory.inflate(R.layout.new_privacy_dialog, null);
        dialogViewHolder = new DialogViewHolder(privacyDialogView);
        dialogViewHolder.privacyCheckBox.setOnClickListener(new PrivacyClickListener());
        dialogViewHolder.privacyTextView.setOnClickListener(new PrivacyClickListener());
        dialogViewHolder.newsletterCheckBox.setOnClickListener(new PrivacyClickListener());
    }

    private void showPrivacyDialog(){
        // Does nothing if a dialog is already showing. The flags are reset together with the newly
        // built view.
        if (privacyDialog == null || !privacyDialog.isShowing()) {
            createPrivacyDialogView();
            privacyChecked = false;
            newsletterChecked = false;
            privacyDialog = DialogUtils.createCancelableViewDialog(
                    getActivity(), R.string.login_new_privacy_dialog_title, android.R.string.ok,
                    android.R.string.cancel, false, privacyDialogView,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK with privacy ticked saves both choices. OK without it shows a
                            // notice that reopens this dialog, so the user loops until they accept
                            // or cancel. Cancel finishes the host activity.
                            privacyDialogView = null;
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (privacyChecked) {
                                    accountManager.updateSettings(privacyChecked, newsletterChecked);
                                } else {
                                    showPrivacyNotAcceptedDialog();
                                }
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                getActivity().finish();
                            }
                        }
                    });
            privacyDialog.show();
        }
    }

    /**
     * Its OK button reopens the consent dialog through showPrivacyDialog.
     */
    private void showPrivacyNotAcceptedDialog() {
        DialogUtils.showMessageAlert(getActivity(),
                R.string.login_new_privacy_not_accepted,
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPrivacyDialog();
                    }
                });
    }

    /**
     * The two boxes flip their flags, while the privacy text opens the privacy screen without
     * changing either flag.
     */
    class PrivacyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.newsletter:
                    newsletterChecked = !newsletterChecked;
                    break;
                case R.id.privacy:
                    privacyChecked = !privacyChecked;
                    break;
                case R.id.read_privacy:
                    startActivity(new Intent(getActivity(), PrivacyActivity.class));
                    break;
            }
        }
    }

    /**
     * Holds the dialog's two check boxes and the text that opens the privacy screen, bound from
     * the inflated dialog view.
     */
    static class DialogViewHolder {
        @BindView(R.id.privacy) CheckBox privacyCheckBox;
        @BindView(R.id.read_privacy) TextView privacyTextView;
        @BindView(R.id.newsletter) CheckBox newsletterCheckBox;
        public DialogViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * setupAccountButtons creates one of these per button layout.
     */
    static class AccountButton {
        @BindView(R.id.account_button_icon) ImageView iconImageView;
        @BindView(R.id.account_button_text) TextView textTextView;
        public AccountButton(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Binds the month, method-and-date and amount texts of one payout row; showHistoryItems
     * creates a new one per row on every refresh.
     */
    static class HistoryItem {
        @BindView(R.id.history_paid_month) TextView month;
        @BindView(R.id.history_paid_type) TextView type;
        @BindView(R.id.history_paid_value) TextView value;
        public HistoryItem(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
