/*
 * Records which country the user tapped and then lets them continue. The choice is stored on the
 * AdscendSdk instance as an index into the fragment's countries list.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.AdapterView;

import com.privinex.sdk.rest.AdscendSdk;

class CountryItemClickListener implements AdapterView.OnItemClickListener {

    final CountryFragment countryFragment;

    CountryItemClickListener (CountryFragment c) {
        countryFragment = c;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String c = (String) parent.getItemAtPosition(position);
        // indexOf gives the first matching position, or -1 if the tapped string is not in
        // countries.
        AdscendSdk.getInstance().countryIndex = countryFragment.countries.indexOf(c);
        countryFragment.continueButton.setEnabled(true);
    }
}
