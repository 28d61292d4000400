/*
 * Shows the children survey question, with an answer button that opens a list screen, a birth-date
 * picker, and back and continue buttons wired to the click classes in this package. The chosen
 * answer index and birth date are kept on the shared AdscendSdk instance. onActivityResult and
 * setDate write them there, and onCreateView reads them back when the page is built again.
 * onCreate must run before onCreateView because it fills options and questionText, while setDate
 * and onActivityResult use views that exist only after onCreateView. The last option hides the
 * date fields; any other option keeps continue disabled until a date is set.
 */
package com.privinex.sdk.ui.survey;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChildrenFragment extends QuestionFragment {

    private TextView dobView;
    private TextView dobButton;
    private View dobUnderline;
    private Button answerButton;
    private Button continueButton;
    /**
     * Holds the date shown in the picker and written by setDate; it starts at the current time
     * until a date is picked or restored.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * ChildrenDobClick hands this listener to the DatePickerDialog, so picked dates come back
     * through it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new ChildDobDateSetListener(this);

    public ChildrenFragment() {
        super();
        // Position of this question's text inside the "questions_list" argument read in onCreate.
        this.questionPosition = 8;
    }

    /**
     * Stores the date in calendar, shows it as MM/dd/yy on the date button, copies it to the
     * shared childDob and enables continue. month goes straight into Calendar.MONTH, so a value of
     * 2 prints as 03.
     */
    final void setDate(int year, int month, int day) {
        //month starts at 0;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        this.dobButton.setText(sdf.format(calendar.getTime()));
        AdscendSdk.getInstance().childDob = calendar.getTime();

        //continue can be clicked now that the user selected their child's birthday!
        continueButton.setEnabled(true);
        dobButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
    }

    /**
     * Handles the reply from the list opened by ChildrenAnswerClick under request code 50; other
     * request codes fall through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Check which request we're responding to
        //Make sure the request was successful
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // The returned position labels the answer button from options and becomes the stored
            // childrenAnswerIndex.
            int selectedPosition = data.getExtras().getInt("selected_answer");
            answerButton.setText(options.get(selectedPosition));
            AdscendSdk.getInstance().childrenAnswerIndex = selectedPosition;
            answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

            //good time to reset birthday and its button text!
            AdscendSdk.getInstance().childDob = null;

            // The placeholder string and light color mark the date as not yet chosen again,
            // matching the cleared childDob.
            dobButton.setText(getResources().getString(AppResources.StringRes.date_completed));

            dobButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color));

            //if the last answer is chosen, continue can be clicked and
            // dob hidden. otherwise, disabled!
            int index = selectedPosition;
            // With four options, index 3 is the last, so continue is enabled at once and all three
            // date views hide; indexes 0 to 2 show them and leave continue off until setDate runs.
            if (index == options.size()-1) {
                continueButton.setEnabled(true);
                dobButton.setVisibility(View.GONE);
                dobView.setVisibility(View.GONE);
                dobUnderline.setVisibility(View.GONE);
            } else {
                continueButton.setEnabled(false);
                dobButton.setVisibility(View.VISIBLE);
                dobView.setVisibility(View.VISIBLE);
                dobUnderline.setVisibility(View.VISIBLE);
            }
            Log.d(tag, "user made a choice: " + index);
        } else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
            Log.d(tag, "User did not choose anything");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // options, questionText and questionIndex, which onCreateView relies on, are filled only
        // when arguments were supplied.
        if (getArguments() != null) {
            this.questionIndex = getArguments().getInt("index");
            String[] answers = getResources().getStringArray(AppResources.ArrayRes.survey_profile_children_answers);
            // Arrays.asList gives a fixed-size view, so it is copied into a modifiable ArrayList.
            this.options = new ArrayList<>(Arrays.asList(answers));
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutRes.adscend_fragment_how_children, container, false);

        //find number text
        TextView number = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_questionno);
        // Shows questionIndex minus one, so an index of 5 appears as 4.
        number.setText(String.format(this.questionFormat, questionIndex-1));

        //find question text
        TextView question = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_question);
        question.setText(this.questionText);

        // These three date views are kept in fields because onActivityResult and the restore code
        // below always toggle their visibility together.
        dobView = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_dob);
        dobButton = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_dob_btn);
        dobUnderline = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_dob_underline);

        continueButton = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_continuebtn);
        continueButton.setOnClickListener(new ChildrenContinueClick(this));

        Button backButton = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_previousbtn);
        backButton.setOnClickListener(new ChildrenBackClick(this));

        answerButton = v.findViewById(AppResources.IdRes.adscend_fragment_how_children_answerbtn);
        answerButton.setOnClickListener(new ChildrenAnswerClick(this));

        dobButton.setOnClickListener(new ChildrenDobClick(this));

        //restore if previously touched.
        if (AdscendSdk.getInstance().childrenAnswerIndex != -1) {
            // A stored index of -1 means no answer yet; any other value is used directly as a
            // position in options.
            answerButton.setText(options.get(AdscendSdk.getInstance().childrenAnswerIndex));

            //age is only necessary if you have a child
            if (AdscendSdk.getInstance().childrenAnswerIndex == options.size()-1) {
                dobButton.setVisibility(View.GONE);
                dobView.setVisibility(View.GONE);
                dobUnderline.setVisibility(View.GONE);
            } else {
                dobButton.setVisibility(View.VISIBLE);
                dobView.setVisibility(View.VISIBLE);
                dobUnderline.setVisibility(View.VISIBLE);
            }
        } else {
            continueButton.setEnabled(false); //disable continue before a choice is made!

            answerButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color));
            dobButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color));
        }

        //restore the previously chosen birthday
        if (AdscendSdk.getInstance().childDob != null) {
            continueButton.setEnabled(true); //may be reset by answers part, so re-enable

            Date dob = AdscendSdk.getInstance().childDob;
            calendar.setTime(dob);
            // setDate gets the stored date's own parts, which re-shows the text, stores the same
            // childDob again and enables continue.
            setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            //intentionally disable continue and clear out
            continueButton.setEnabled(false);
            // With no stored date the date text stays light and continue starts off; the check
            // below may turn it back on.
            dobButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color));
            // An answer restored without a date enables continue only when it needs no date, that
            // is the last option.
            if (AdscendSdk.getInstance().childrenAnswerIndex == options.size() - 1) {
                // An unanswered index of -1 never matches here while options is non-empty, so
                // continue stays off.
                continueButton.setEnabled(true);
            }
        }

        return v;
    }
}
