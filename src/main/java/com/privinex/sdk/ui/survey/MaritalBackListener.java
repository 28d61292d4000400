package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Back-button handler for the marital question; it asks the host's listener for the question
 * before the host's questionIndex.
 */
class MaritalBackListener implements View.OnClickListener {
	final MaritalFragment host;
	
	MaritalBackListener(MaritalFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		this.host.listener.previousQuestion(host.questionIndex);
	}
}
