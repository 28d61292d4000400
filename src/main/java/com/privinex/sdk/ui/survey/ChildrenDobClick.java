/*
 * Opens a DatePickerDialog for the child's birth date, starting from the fragment's calendar and
 * sending the picked date to the fragment's dateSetListener.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.view.View;

import com.privinex.sdk.AppResources;

import java.util.Calendar;

class ChildrenDobClick implements View.OnClickListener {

        final ChildrenFragment fragment;

        ChildrenDobClick(ChildrenFragment childrenFragment) {
            this.fragment = childrenFragment;
        }

        @Override
        public void onClick(View view) {
              //create and show the calendar
            DatePickerDialog mDatePicker;
            // A new dialog is built on each click and opens on the calendar's current year, month
            // and day, so a restored or earlier pick is shown again.
            mDatePicker = new DatePickerDialog(this.fragment.getActivity(), AppResources.StyleRes.ADDialogTheme, this.fragment.dateSetListener, this.fragment.calendar.get(Calendar.YEAR), this.fragment.calendar.get(Calendar.MONTH), this.fragment.calendar.get(Calendar.DAY_OF_MONTH));

            mDatePicker.show();
        }
    }
