/*
 * Relays the date picked in a DatePickerDialog to the ChildrenFragment that created this listener.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Hands the picked date to ChildrenFragment.setDate unchanged, with a zero-based month.
 */
class ChildDobDateSetListener implements DatePickerDialog.OnDateSetListener {
        final ChildrenFragment fragment;

        ChildDobDateSetListener(ChildrenFragment childrenFragment) {
            this.fragment = childrenFragment;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // March arrives here as month 2 and is passed on as 2.
            this.fragment.setDate(year, month, day);
        }
    }
