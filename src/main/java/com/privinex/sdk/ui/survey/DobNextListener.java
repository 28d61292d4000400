/*
 * Continue-button handler for the date-of-birth question; it asks the host's listener to move past
 * the host's questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class DobNextListener implements View.OnClickListener {
	final DateOfBirthFragment host;

	
	DobNextListener(DateOfBirthFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		this.host.listener.nextQuestion(host.questionIndex);
	}
}
