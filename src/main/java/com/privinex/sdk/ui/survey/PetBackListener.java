package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Back-button handler for the pet question; it asks the host's listener for the question before
 * questionIndex.
 */
class PetBackListener implements View.OnClickListener {
	final PetFragment host;
	
	PetBackListener(PetFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		this.host.listener.previousQuestion(host.questionIndex);
	}
}
