/*
 * Maps the country field's text to an index on every edit, stores it on the AdscendSdk singleton
 * and enables the continue button only while that index is valid.
 */
package com.privinex.sdk.ui.survey;

import android.text.Editable;
import android.text.TextWatcher;

import com.privinex.sdk.rest.AdscendSdk;

/**
 * Keeps countryIndex on the country whose name is typed, -1 for none, and enables continue only
 * while a country is named.
 */
class CountryTextWatcher implements TextWatcher {
    final CountryFragment host;

    CountryTextWatcher(CountryFragment host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed first, so leading or trailing spaces don't stop a match; because the
        // index is stored on the singleton, it outlives this fragment.
        AdscendSdk.getInstance().countryIndex = host.countries.indexOf(s.toString().trim());
        host.continueButton.setEnabled(AdscendSdk.getInstance().countryIndex >= 0);
    }
}
