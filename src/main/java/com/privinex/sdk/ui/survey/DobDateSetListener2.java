package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Hands the picked date to ChildrenFragment.setDate unchanged, with a zero-based month.
 */
class DobDateSetListener2 implements DatePickerDialog.OnDateSetListener {
        final ChildrenFragment fragment;

        DobDateSetListener2(ChildrenFragment childrenFragment) {
            this.fragment = childrenFragment;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            this.fragment.setDate(year, month, day);
        }
    }
