/*
 * Walks the user through the profile steps one fragment at a time. Each step reports back through
 * ItemListener, and the activity swaps in the next or an earlier fragment by its index in STEPS.
 * Every fragment gets its own index and the full question list as arguments, so it can look up its
 * own question text. Finishing the last step ends the activity with RESULT_OK.
 */
package com.privinex.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.privinex.sdk.R;
import com.privinex.sdk.ui.survey.ChildrenFragment;
import com.privinex.sdk.ui.survey.CountryFragment;
import com.privinex.sdk.ui.survey.CreateProfileFragment;
import com.privinex.sdk.ui.survey.CurrentEmploymentFragment;
import com.privinex.sdk.ui.survey.DateOfBirthFragment;
import com.privinex.sdk.ui.survey.DevicesOwnFragment;
import com.privinex.sdk.ui.survey.EmailFragment;
import com.privinex.sdk.ui.survey.EthnicBackgroundFragment;
import com.privinex.sdk.ui.survey.GenderFragment;
import com.privinex.sdk.ui.survey.GetStartedFragment;
import com.privinex.sdk.ui.survey.HighestEducationFragment;
import com.privinex.sdk.ui.survey.HispanicFragment;
import com.privinex.sdk.ui.survey.MailingAddressFragment;
import com.privinex.sdk.ui.survey.MaritalFragment;
import com.privinex.sdk.ui.survey.NameFragment;
import com.privinex.sdk.ui.survey.PetFragment;
import com.privinex.sdk.ui.survey.PreTaxIncomeFragment;
import com.privinex.sdk.ui.survey.PrimaryOccupationFragment;
import com.privinex.sdk.ui.survey.ProcessAnswersFragment;
import com.privinex.sdk.ui.survey.ProfileSuccessFragment;
import com.privinex.sdk.ui.survey.ResidenceFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The profile questionnaire: two opening screens, the 17 questions (shown as "Question n of 17"
 * from index 2 on), the submit screen and the success screen, one at a time. Answers are kept in
 * AdscendSdk; RESULT_OK means the profile was taken.
 */
public class ProfileQuestionsActivity extends AppCompatActivity implements ItemListener {
    /**
     * Order matters: a class's position here is the step number passed around, and EMAIL_STEP and
     * PROCESS_STEP must point at the email and submit entries, 5 and 19 of these 21.
     */
    static final Class<?>[] STEPS = {
            GetStartedFragment.class, CreateProfileFragment.class,
            GenderFragment.class, DateOfBirthFragment.class, NameFragment.class, EmailFragment.class,
            CountryFragment.class, MailingAddressFragment.class, MaritalFragment.class,
            HighestEducationFragment.class, PreTaxIncomeFragment.class, ResidenceFragment.class,
            CurrentEmploymentFragment.class, PrimaryOccupationFragment.class, HispanicFragment.class,
            PetFragment.class, ChildrenFragment.class, EthnicBackgroundFragment.class, DevicesOwnFragment.class,
            ProcessAnswersFragment.class, ProfileSuccessFragment.class};
    static final int EMAIL_STEP = 5;
    static final int PROCESS_STEP = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_container);
        // On recreation the fragment manager restores the current step itself; showing step 0
        // again would restart the questionnaire.
        if (savedInstanceState == null) {
            show(0);
        }
    }

    void show(int index) {
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        // Each step gets the whole survey_profile_questions array, copied into an ArrayList
        // because that is what Bundle stores.
        arguments.putStringArrayList("questions_list",
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.survey_profile_questions))));
        // Fragment.instantiate builds the class by name through its no-argument constructor; the
        // transaction is not added to the back stack, so each step replaces the previous one
        // outright.
        Fragment fragment = Fragment.instantiate(this, STEPS[index].getName(), arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.adscend_activity_container_content, fragment).commit();
    }

    /**
     * Moves on; the success screen closes the questionnaire.
     */
    @Override
    public void onItemSelected(int index) {
        // With 21 steps, index 20 ends the activity, while index 19 leads on to show(20).
        if (index == STEPS.length - 1) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            show(index + 1);
        }
    }

    /**
     * Goes back; from the submit screen (the email is taken) it goes back to the email question.
     */
    @Override
    public void onItemError(int index) {
        // Index 0 would give -1, outside STEPS, so this expects an index of at least 1; index 19
        // jumps back to 5, and any other index steps back one.
        show(index == PROCESS_STEP ? EMAIL_STEP : index - 1);
    }
}
