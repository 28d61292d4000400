/*
 * Shows a date-of-birth question whose button opens a date picker. The chosen date is kept in the
 * calendar field, shown on the button and saved to the shared SDK instance. The picker, back and
 * continue listeners each hold this fragment and read its fields, so the picker opens at whatever
 * calendar holds. updateDate is the single place that writes the display, the stored date and the
 * Continue state. Continue stays off until a date exists, either restored from the shared instance
 * when the view is built or picked by the user.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateOfBirthFragment extends QuestionFragment {
    private Button dateButton;
    private Button continueButton;
    /**
     * Holds the current selection and seeds the picker dialog. It starts at the current date, so
     * reopening the picker shows the last chosen date.
     */
    Calendar calendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener dateSetListener = new DobDateSetListener(this);

    // Update TextView of Button when date is changed
    final void updateDate(int year, int month, int day) {
        // Calendar months are zero-based like the picker's, so year 1990, month 4, day 7 formats
        // as 05/07/90. The same Date is then stored, Continue is enabled and the text turns black.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        String date = sdf.format(calendar.getTime());
        dateButton.setText(date);
        AdscendSdk.getInstance().dob = calendar.getTime();
        continueButton.setEnabled(true);
        dateButton.setTextColor(ContextCompat.getColor(this.getContext(),android.R.color.black));
    }



    public DateOfBirthFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.adscend_fragment_what_dob, container, false);
        TextView txt = (TextView) v.findViewById(R.id.adscend_fragment_what_dob_questionno);
        // The number shown is one less than questionIndex.
        txt.setText(String.format(questionFormat, (questionIndex-1)));
        continueButton = (Button) v.findViewById(R.id.adscend_fragment_what_dob_continuebtn);
        continueButton.setOnClickListener(new DobNextListener(this));
        Button backButton = (Button) v.findViewById(R.id.adscend_fragment_what_dob_previousbtn);
        backButton.setOnClickListener(new DobBackListener(this));
        dateButton = (Button) v.findViewById(R.id.adscend_fragment_what_dob_btn);
        dateButton.setOnClickListener(new DobPickerListener(this));
        if(AdscendSdk.getInstance().dob != null) {
            Date date = AdscendSdk.getInstance().dob;
            // A stored date is loaded into the calendar and passed back through updateDate, so the
            // button text, Continue state and colour match a fresh pick.
            calendar.setTime(date);
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // With no date yet, Continue stays off and the button uses the lighter text colour
            // until updateDate runs.
            continueButton.setEnabled(false);
            dateButton.setTextColor(ContextCompat.getColor(this.getContext(),R.color.light_text_color));

        }
        return v;
    }

}
