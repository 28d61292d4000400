/*
 * Receives the date chosen in the picker dialog and hands year, zero-based month and day to the
 * host's updateDate, which displays and stores them in one step.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DobDateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateOfBirthFragment host;
	
	DobDateSetListener(DateOfBirthFragment host) {
		this.host = host;
	}
 
    @Override
    public void onDateSet(DatePicker view, int year, 
            int monthOfYear, int dayOfMonth) {
    	host.updateDate(year, monthOfYear, dayOfMonth);
        } 
}
