/*
 * Opens a date picker when the offer date button is tapped, starting on the year, month and day
 * held in the fragment's shared calendar. The picked date goes to the fragment's dateSetListener,
 * which writes it back into that same calendar.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.view.View;

import com.privinex.sdk.R;

import java.util.Calendar;

class OfferDatePickerClickListener implements View.OnClickListener {
    final SupportFragment fragment;

    OfferDatePickerClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getActivity(),
                R.style.ADDialogTheme,
                fragment.dateSetListener,
                fragment.calendar.get(Calendar.YEAR),
                fragment.calendar.get(Calendar.MONTH),
                fragment.calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }
}
