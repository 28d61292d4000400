/*
 * Shows and edits the user's settings, which are partly stored on the device and partly on the
 * server. The two lockscreen switches write straight to their BooleanPrefs, while the newsletter
 * switch and the three save buttons call AccountService. onCreate registers on the bus and asks
 * the service to load the account and the payout accounts. Those results and the outcome of every
 * save arrive as events handled on the main thread, which fill the form, show a toast or put the
 * first server error on the matching field. Bus registration spans onCreate to onDestroy.
 */
package com.symedex.mylockscreen.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.net.model.PayoutMethods;
import com.symedex.mylockscreen.net.wrapper.EmptyPayload;
import com.symedex.mylockscreen.net.wrapper.ProfileWrapper;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.wrapper.TargetWrapper;
import com.symedex.mylockscreen.net.wrapper.TransferRequest;
import com.symedex.mylockscreen.responses.account.ProfileResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The user's settings: the lockscreen's notification and keyguard switches, the profile (gender,
 * birth date, zip code), the newsletter and the payout accounts (PayPal, bank).
 */
public class SettingsActivity extends BaseActivity {

    /** Payout accounts are saved as private accounts. */
    private static final int ACCOUNT_TYPE_PRIVATE = 0;

    /** The "ads today" notification of LockscreenService (its featureFlags). */
    BooleanPref keyGuard;
    /** Whether the lockscreen dismisses the system keyguard (LockscreenService's keyguardFlags). */
    BooleanPref lockscreenEnabled;
    FirebaseViewTracker analyticsTracker;
    AccountService accountService;
    BooleanPref facebookLogin;

    private RadioGroup gender;
    private EditText birthdate;
    private EditText zipcode;
    private EditText paypalName;
    private EditText paypalEmail;
    private EditText bankName;
    private EditText bankIban;
    private EditText bankBic;
    private Switch newsletter;
    /**
     * Kept as a field so the profile handler can detach and reattach this same listener around a
     * setChecked made by code.
     */
    private final CompoundButton.OnCheckedChangeListener newsletterChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            accountService.setAutoRenew(checked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before bindSwitch reads the prefs and before any click can reach
        // accountService.
        MyLockscreenApplication.from(this).getAppServices().inject(this);
        initContentLayout();
        setToolbarTitle(getString(R.string.settings_screen_title));
        // Inflated against the content container so its layout params apply, but attached only by
        // setContentLayout.
        View content = getLayoutInflater().inflate(R.layout.activity_settings, getContentContainer(), false);
        setContentLayout(content);
        analyticsTracker.trackViewItem(getString(R.string.settings_screen_title));

        gender = content.findViewById(R.id.settings_gender);
        birthdate = content.findViewById(R.id.settings_birthdate);
        zipcode = content.findViewById(R.id.settings_zipcode);
        paypalName = content.findViewById(R.id.settings_paypal_name);
        paypalEmail = content.findViewById(R.id.settings_paypal_email);
        bankName = content.findViewById(R.id.settings_bank_name);
        bankIban = content.findViewById(R.id.settings_bank_iban);
        bankBic = content.findViewById(R.id.settings_bank_bic);

        // These switches start from the stored value and write each change back at once; there is
        // no save button for them.
        bindSwitch(content, R.id.settings_notification, keyGuard);
        bindSwitch(content, R.id.settings_keyguard, lockscreenEnabled);
        newsletter = content.findViewById(R.id.settings_newsletter);
        // Until the profile arrives the switch shows its layout default, and any tap before then
        // is sent to the service right away.
        newsletter.setOnCheckedChangeListener(newsletterChanged);
        content.findViewById(R.id.settings_profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> profile = new HashMap<>();
                int checked = gender.getCheckedRadioButtonId();
                // With no radio button checked (-1) gender is left out of the map rather than sent
                // empty; any checked button other than male counts as female.
                if (checked != -1) profile.put("gender", checked == R.id.settings_gender_male ? "male" : "female");
                // Birth date and zip code are always sent, even as empty strings, with no local
                // format check; the server's errors come back as a NavigationTarget.
                profile.put("birthdate", birthdate.getText().toString());
                profile.put("zipcode", zipcode.getText().toString());
                accountService.updateProfile(profile);
            }
        });
        content.findViewById(R.id.settings_paypal_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both payout saves send the fields exactly as typed and mark the account private;
                // their failures come back as a TransferRequest.
                accountService.addPaypalAccount(paypalEmail.getText().toString(), paypalName.getText().toString(),
                        ACCOUNT_TYPE_PRIVATE);
            }
        });
        content.findViewById(R.id.settings_bank_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountService.addBankAccount(bankName.getText().toString(), bankIban.getText().toString(),
                        bankBic.getText().toString(), ACCOUNT_TYPE_PRIVATE);
            }
        });

        // Registered before the loads start, so their result events cannot be missed.
        EventBus.getDefault().register(this);
        // Both loads answer by event, so the form fields stay empty until those events arrive.
        accountService.refreshAccount(false);
        accountService.fetchHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Links a switch to a stored flag: the switch starts from the flag, and every change of the
     * switch writes the flag at once.
     */
    private void bindSwitch(View content, int id, final BooleanPref pref) {
        Switch toggle = content.findViewById(id);
        toggle.setChecked(pref.getValue());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                pref.setValue(checked);
            }
        });
    }

    /** The profile, as refreshAccount loaded it. */
    public void onEventMainThread(SettingsWrapper wrapper) {
        ProfileResponse profile = wrapper.getSettings();
        // A gender other than these two leaves the radio group as it is.
        if ("male".equals(profile.gender)) gender.check(R.id.settings_gender_male);
        if ("female".equals(profile.gender)) gender.check(R.id.settings_gender_female);
        // Server values overwrite anything the user typed before the load finished.
        birthdate.setText(profile.birthdate);
        zipcode.setText(profile.zipcode);
        // The state the server holds, which is no change to send back.
        newsletter.setOnCheckedChangeListener(null);
        newsletter.setChecked(profile.newsletter);
        newsletter.setOnCheckedChangeListener(newsletterChanged);
    }

    /** The payout accounts, as fetchHistory loaded them. */
    public void onEventMainThread(ProfileWrapper wrapper) {
        // No payout data leaves every field untouched; a missing PayPal or bank part leaves just
        // its own fields.
        PayoutMethods methods = wrapper.getProfile();
        if (methods == null) return;
        if (methods.paypal != null) {
            paypalName.setText(methods.paypal.name);
            paypalEmail.setText(methods.paypal.email);
        }
        if (methods.bank != null) {
            bankName.setText(methods.bank.name);
            bankIban.setText(methods.bank.bankIban);
            bankBic.setText(methods.bank.bankBic);
        }
    }

    /** The profile was saved. */
    public void onEventMainThread(TargetWrapper wrapper) {
        // The server's label is shown when present, otherwise the generic saved message.
        Toast.makeText(this, wrapper.getLabel() != null ? wrapper.getLabel() : getString(R.string.settings_screen_saved),
                Toast.LENGTH_SHORT).show();
    }

    /** A payout account or the newsletter was saved. */
    public void onEventMainThread(EmptyPayload payload) {
        Toast.makeText(this, R.string.settings_screen_saved, Toast.LENGTH_SHORT).show();
    }

    /** Saving a payout account or the newsletter failed. */
    public void onEventMainThread(TransferRequest request) {
        BaseResponse.ErrorDetails errors = request.getErrorDetails();
        // Without error details only a general toast appears; with them, each field shows just the
        // first of its own errors.
        if (errors == null) {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            return;
        }
        showError(paypalEmail, errors.emails);
        showError(bankIban, errors.bankIbanErrors);
        showError(bankBic, errors.bankBicErrors);
    }

    /** Saving the profile failed. */
    public void onEventMainThread(NavigationTarget target) {
        if (target.getAccount() == null || target.getAccount().errors == null) {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each field gets its own list, so a birth date error and a zip code error can show at the
        // same time.
        BaseResponse.ErrorDetails errors = target.getAccount().errors;
        showError(birthdate, errors.birthdateErrors);
        showError(zipcode, errors.zipcodeErrors);
        // Gender has no text field to mark, so its first error is shown as a toast instead.
        if (errors.genderErrors != null) Toast.makeText(this, errors.genderErrors.get(0), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows only the first message; a null or empty list leaves the field as it is.
     */
    private static void showError(EditText field, List<String> errors) {
        if (errors != null && !errors.isEmpty()) field.setError(errors.get(0));
    }
}
