/*
 * Back-button handler held by a CountryFragment; it asks that fragment's listener for the question
 * before its questionIndex.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class HostBackListener implements View.OnClickListener {
	final CountryFragment host;
	
	HostBackListener(CountryFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		this.host.listener.previousQuestion(host.questionIndex);
	}
}
