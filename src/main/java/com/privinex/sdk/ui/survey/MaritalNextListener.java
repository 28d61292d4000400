package com.privinex.sdk.ui.survey;

import android.view.View;

/**
 * Continue-button handler for the marital question; it asks the host's listener to move past the
 * host's questionIndex.
 */
class MaritalNextListener implements View.OnClickListener {
	final MaritalFragment host;
	
	MaritalNextListener(MaritalFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		this.host.listener.nextQuestion(host.questionIndex);
	}
}
