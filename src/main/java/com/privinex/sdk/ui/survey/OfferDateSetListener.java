/*
 * Receives the date picked in the offer date dialog, stores it in the fragment's shared calendar
 * and shows it on the offer date button. The send listener later formats the same calendar to
 * build the completed date it sends.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class OfferDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SupportFragment fragment;

    OfferDateSetListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, the same as Calendar.MONTH, so it is stored unchanged.
        // The label shows two-digit month, day and year in US order.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
        fragment.calendar.set(Calendar.YEAR, year);
        fragment.calendar.set(Calendar.MONTH, month);
        fragment.calendar.set(Calendar.DAY_OF_MONTH, day);
        fragment.offerDateButton.setText(dateFormat.format(fragment.calendar.getTime()));
        // This turns the text back from the red that validateForm sets when no date has been
        // picked yet.
        fragment.offerDateButton.setTextColor(fragment.getResources().getColor(android.R.color.black));

        fragment.focusField(fragment.offerNameInput);
    }
}
