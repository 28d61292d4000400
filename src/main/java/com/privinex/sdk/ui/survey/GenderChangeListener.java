/*
 * Handles clicks on the male and female radio buttons, storing "m" or "f" on the shared SDK
 * instance for whichever one is checked.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.RadioButton;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;

class GenderChangeListener implements View.OnClickListener {
	final GenderFragment host;

	
	GenderChangeListener(GenderFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// Is the view now checked?
	    boolean checked = ((RadioButton) v).isChecked();
	    // Check which radio button was clicked
	    if(v.getId() == R.id.adscend_fragment_what_gender_male && checked) {
	    	AdscendSdk.getInstance().gender = "m";
	    }
	    else if(v.getId() == R.id.adscend_fragment_what_gender_female && checked) {
	    	AdscendSdk.getInstance().gender = "f";
	    }
	    // Continue is enabled on any click here, whether or not the stored gender changed.
	    host.continueButton.setEnabled(true);
	}

}
