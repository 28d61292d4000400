/*
 * Shows a devices question as a group of checkboxes labelled from a string array. Checked state is
 * kept per box in AdscendSdk.getInstance().devicesOwnIndex, where slot i equals i while box i is
 * checked. onCreateView restores the boxes from that array, and DevicesOwnCheckListener updates it
 * on each tap. Continue stays enabled only while at least one box is checked.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;

import java.util.ArrayList;
import java.util.Arrays;

public class DevicesOwnFragment extends QuestionFragment {

    private Button continueButton;
    /**
     * Package-visible so that DevicesOwnCheckListener can find a tapped box's position in the
     * group.
     */
    ViewGroup checkboxGroup;

    public DevicesOwnFragment() {}

    /**
     * Continue is disabled first and re-enabled on any checked child, so with no boxes, or none
     * checked, it stays off.
     */
    public void updateContinueState() {
        continueButton.setEnabled(false);
        for (int i = 0; i < checkboxGroup.getChildCount(); ++i) {
            if (((CheckBox)checkboxGroup.getChildAt(i)).isChecked()) {
                continueButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
            // Option i labels child i of the checkbox group, so the array needs at least as many
            // entries as the group has children.
            String[] answers = getResources().getStringArray(AppResources.ArrayRes.survey_profile_devices);
            options = new ArrayList<>(Arrays.asList(answers));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_device_you_own, container, false);

        // update question number label
        TextView textview_question_format = view.findViewById(AppResources.IdRes.adscend_fragment_devices_you_own_questionno);
        // The label shows the index argument minus one; for example, 7 becomes 6.
        textview_question_format.setText(String.format(questionFormat, questionIndex - 1));

        // setup continue button, disabled until a device is checked
        continueButton = view.findViewById(AppResources.IdRes.adscend_fragment_devices_you_own_continuebtn);
        continueButton.setOnClickListener(new DevicesOwnContinueListener(this));

        // setup previous button
        Button prev_button = view.findViewById(AppResources.IdRes.adscend_fragment_devices_you_own_previousbtn);
        prev_button.setOnClickListener(new DevicesOwnPreviousListener(this));

        // setup checkboxes
        checkboxGroup = view.findViewById(AppResources.IdRes.adscend_fragment_devices_you_own_checkbox_group);
        DevicesOwnCheckListener listener = new DevicesOwnCheckListener(this);
        // Continue starts disabled and is switched on inside the loop once any restored box is
        // checked.
        continueButton.setEnabled(false);
        for (int i = 0; i < checkboxGroup.getChildCount(); ++i) {
            View cb = checkboxGroup.getChildAt(i);
            ((CheckBox)cb).setText(options.get(i));
            cb.setOnClickListener(listener);
            // A box is restored as checked only when its slot holds its own position; -1 or any
            // other value leaves it unchecked. devicesOwnIndex needs a slot for every checkbox.
            if (AdscendSdk.getInstance().devicesOwnIndex[i] == i) {
                ((CheckBox)cb).setChecked(true);
                continueButton.setEnabled(true);
            } else {
                ((CheckBox)cb).setChecked(false);
            }
        }

        return view;
    }
}
