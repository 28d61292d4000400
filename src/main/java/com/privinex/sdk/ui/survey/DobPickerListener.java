/*
 * Opens a themed date picker dialog on each click. The dialog starts at the date held in the
 * host's calendar and reports the user's choice through the host's dateSetListener.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.view.View;

import com.privinex.sdk.R;

import java.util.Calendar;

class DobPickerListener implements View.OnClickListener {
	final DateOfBirthFragment host;
	
	DobPickerListener(DateOfBirthFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		new DatePickerDialog(host.getActivity(), R.style.ADDialogTheme, host.dateSetListener,
                host.calendar.get(Calendar.YEAR), host.calendar.get(Calendar.MONTH),
                host.calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

}
