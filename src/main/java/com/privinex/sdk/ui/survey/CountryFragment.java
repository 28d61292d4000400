/*
 * Shows the country question as an auto-complete field over a country list from a string array
 * resource, with continue and previous buttons. onCreate reads the question index and the list
 * only when arguments exist, and onCreateView relies on both having been set. The saved choice
 * lives in the SDK singleton's countryIndex. A non-negative index prefills the field and enables
 * continue; otherwise continue starts disabled. Item clicks and text changes are handled by
 * separate listener classes.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;

import java.util.Arrays;
import java.util.List;

public class CountryFragment extends QuestionFragment {

    /**
     * Fixed-size list backed by the resource array; its order defines the positions that
     * countryIndex refers to.
     */
    List<String> countries;
    Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            questionIndex = getArguments().getInt("index");
            String[] countryArray = getResources().
                    getStringArray(AppResources.ArrayRes.survey_profile_countries);
            countries = Arrays.asList(countryArray);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_country, container, false);

        TextView questionNumberView = (TextView) view.findViewById(
                AppResources.IdRes.adscend_fragment_country_questionno);
        // The number shown is the index minus one, so index 3 shows "Question 2 of 17".
        questionNumberView.setText(String.format(questionFormat, questionIndex - 1));

        continueButton = (Button) view.findViewById(AppResources.IdRes.adscend_fragment_country_continuebtn);
        continueButton.setOnClickListener(new CountryContinueListener(this));

        Button previousButton = (Button) view.findViewById(
                AppResources.IdRes.adscend_fragment_country_previousbtn);
        previousButton.setOnClickListener(new HostBackListener(this));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, countries);
        AutoCompleteTextView input = (AutoCompleteTextView)
                view.findViewById(AppResources.IdRes.fragment_country_input);
        input.setAdapter(adapter);
        input.setOnItemClickListener(new CountryItemClickListener(this));
        input.addTextChangedListener(new CountryTextWatcher(this));

        if (AdscendSdk.getInstance().countryIndex >= 0) {
            // countryIndex is used as a position in countries, so it must be less than the array's
            // length.
            input.setText(countries.get(AdscendSdk.getInstance().countryIndex));
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false);
        }

        return view;
    }
}
