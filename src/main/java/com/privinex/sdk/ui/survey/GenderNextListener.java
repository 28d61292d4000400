/*
 * Continue-button handler for the gender question; it asks the host's listener to move past the
 * host's questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class GenderNextListener implements View.OnClickListener {
	final GenderFragment host;

	
	GenderNextListener(GenderFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		this.host.listener.nextQuestion(host.questionIndex);
	}
}
