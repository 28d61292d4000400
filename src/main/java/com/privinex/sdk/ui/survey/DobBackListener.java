/*
 * Back-button handler for the date-of-birth question; it asks the host's listener for the question
 * before the host's questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class DobBackListener implements View.OnClickListener {
	final DateOfBirthFragment host;

	
	DobBackListener(DateOfBirthFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		this.host.listener.previousQuestion(host.questionIndex);
	}
}
