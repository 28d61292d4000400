/*
 * A support contact form with name, email, subject spinner and message, plus an offer name and
 * completion date that appear only for one subject and answer. onCreateView finds the views and
 * wires helper listeners, each holding a reference back to this fragment and reading or changing
 * its package-private fields directly. Picking a subject hides the conditional views, and the
 * yes/no radio listener reveals them. The send listener runs validateForm and builds the request
 * from whichever fields are visible, and its callback shows a dialog and calls resetForm. View
 * visibility is the shared state that decides which fields are checked and sent.
 */
package com.privinex.sdk.ui.survey;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.util.IoUtils;

import java.util.Calendar;

public class SupportFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * This log tag is also used by the send listener and the send callback.
     */
    final String tag = IoUtils.toTag(getClass().getSimpleName());

    // INPUT FIELDS
    EditText emailInput;
    EditText nameInput;
    EditText messageInput;
    EditText offerNameInput;

    // INPUT LAYOUTS/WRAPPERS
    TextInputLayout messageLayout;
    /**
     * This comes from the same layout id as messageLayout. messageLayout is used for showing and
     * hiding the view, and this field is used for its error state.
     */
    private TextInputLayout messageInputLayout;
    TextInputLayout offerNameLayout;

    // BUTTONS
    Button offerDateButton;
    Button sendButton;

    // RADIO GROUP
    private RadioButton yesRadio;
    private RadioButton noRadio;

    // VIEW ROOTS
    private ViewGroup twentyFourHoursRoot;

    // TEXT LABELS
    TextView unableText;
    TextView completedDateLabel;

    // SPINNERS
    Spinner subjectSpinner;
    // DATEPICKER
    Calendar calendar = Calendar.getInstance();
    /**
     * The shared calendar: the picker opens on its date, this listener writes the chosen date into
     * it, and the send listener formats it. It starts at the current date. The listener is built
     * during field initialisation and only stores the reference.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new OfferDateSetListener(this);

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    public SupportFragment() {
    }

    /**
     * Makes the field focusable by touch, focuses it and asks the input method to show the
     * keyboard. SHOW_IMPLICIT is only a request, so the keyboard may stay hidden. The fragment
     * must be attached, because getActivity is used.
     */
    final void focusField(EditText field) {
        field.setFocusableInTouchMode(true);
        field.requestFocus();
        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Called after a 201 response. The dialog is built in every case but only shown while the
     * activity is not finishing.
     */
    final void showSentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.your_inquiry).setTitle(R.string.msg_sent);
        builder.setPositiveButton(R.string.ok, new SupportSentDialogListener(this));
        AlertDialog alert = builder.create();

        if ( !getActivity().isFinishing() ) {
            alert.show();
        }
    }

    /**
     * Called from the send failure callback. It follows the same build-then-check-finishing
     * pattern as showSentDialog.
     */
    final void showConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.check_internet).setTitle(R.string.no_connection);
        builder.setPositiveButton(R.string.ok, new NoConnectionDialogListener(this));
        AlertDialog alert = builder.create();

        if ( !getActivity().isFinishing() ) {
            alert.show();
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure. On a failure it sets that
     * field's error, focuses it and returns false, and each passed check clears its error. The
     * offer date and offer name are checked only while visible, which means after the yes answer.
     * The message check does not look at visibility.
     */
    final boolean validateForm() {

        // The name and email layouts are looked up on every call, unlike the other layouts, which
        // are held in fields.
        TextInputLayout nameInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_name_layout);
        if (TextUtils.isEmpty(nameInput.getText().toString())) { // empty field
            nameInputLayout.setErrorEnabled(true);
            nameInputLayout.setError(getResources().getString(R.string.name_required));
            focusField(nameInput);
            return false;
        } else { // not empty
            nameInputLayout.setErrorEnabled(false);
        }

        TextInputLayout emailInputLayout = (TextInputLayout) getView().findViewById(R.id.fragment_support_email_layout);
        // The empty check runs first, so an empty email gets the required error and never reaches
        // the pattern check below.
        if (TextUtils.isEmpty(emailInput.getText().toString())) { // empty email
            emailInputLayout.setErrorEnabled(true);
            emailInputLayout.setError(getResources().getString(R.string.email_required));
            focusField(emailInput);
            return false;
        } else { // not empty
            emailInputLayout.setErrorEnabled(false);
        }

        // check valid email
        if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
            emailInputLayout.setErrorEnabled(true);
            emailInputLayout.setError(getResources().getString(R.string.valid_email_required));
            focusField(emailInput);
            return false;
        } else {
            emailInputLayout.setErrorEnabled(false);
        }

        // A date counts as not chosen while the button still shows either the default resource
        // text or the prompt written below. OfferDateSetListener replaces that text with a
        // formatted date.
        if (offerDateButton.getVisibility() == View.VISIBLE) { // date selected?
            String buttonText = offerDateButton.getText().toString();
            if (buttonText.equals(getResources().getString(R.string.date_completed)) || buttonText.equals("Please tap here to select date")) {
                // The prompt text is also matched above, so pressing send again keeps failing
                // until a date is actually picked.
                offerDateButton.setText("Please tap here to select date");
                offerDateButton.setTextColor(Color.parseColor("#FF0000"));
                offerDateButton.requestFocus();
                return false;
            }
        }
        // Both conditions must hold for an error. A hidden offer name layout never fails, and its
        // error is cleared.
        if (TextUtils.isEmpty(offerNameInput.getText().toString()) && offerNameLayout.getVisibility() == View.VISIBLE) { // empty offer name?
            offerNameLayout.setErrorEnabled(true);
            offerNameLayout.setError(getResources().getString(R.string.offer_name_required));
            focusField(offerNameInput);
            return false;
        } else {
            offerNameLayout.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(messageInput.getText().toString())) { // empty msg?
            messageInputLayout.setErrorEnabled(true);
            messageInputLayout.setError(getResources().getString(R.string.message_required));
            focusField(messageInput);
            return false;
        } else {
            messageInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Lets the host put the cursor in the name field. onCreateView must already have run.
     */
    public void focusNameField() {
        focusField(nameInput);
    }

    // set everything back
    public void resetForm() {
        // Besides the text, this also clears the date label and its colour, the radio choice and
        // the spinner. setSelection(0) fires onItemSelected only if the position changes, and that
        // call hides the conditional views. The calendar keeps the last picked date.
        nameInput.setText("");
        emailInput.setText("");
        messageInput.setText("");
        offerNameInput.setText("");
        // restore the offer date button's default text and color
        offerDateButton.setText(getResources().getString(R.string.date_completed));
        offerDateButton.setTextColor(getResources().getColor(android.R.color.black));

        // The radio group is looked up from the view here rather than held in a field.
        RadioGroup group = (RadioGroup) getView().findViewById(R.id.fragment_support_radiogroup);
        group.clearCheck();

        subjectSpinner.setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View root = inflater.inflate(R.layout.adscend_fragment_support, container, false);

        nameInput = (EditText) root.findViewById(R.id.fragment_support_name_input);
        emailInput = (EditText) root.findViewById(R.id.fragment_support_email_input);
        messageInput = (EditText) root.findViewById(R.id.fragment_support_message_input);
        messageLayout = (TextInputLayout) root.findViewById(R.id.fragment_support_message_layout);
        twentyFourHoursRoot = (ViewGroup) root.findViewById(R.id.fragment_support_24hrs_root);
        yesRadio = (RadioButton) root.findViewById(R.id.fragment_support_yes_radiobtn);
        noRadio = (RadioButton) root.findViewById(R.id.fragment_support_no_radiobtn);
        unableText = (TextView) root.findViewById(R.id.fragment_support_unable_text);
        offerNameLayout = (TextInputLayout) root.findViewById(R.id.fragment_support_offername_layout);
        offerNameInput = (EditText) root.findViewById(R.id.fragment_support_offername_input);
        messageInputLayout = (TextInputLayout) root.findViewById(R.id.fragment_support_message_layout);
        completedDateLabel = (TextView) root.findViewById(R.id.fragment_support_what_date_completed);

        // initialize spinner
        subjectSpinner = (Spinner) root.findViewById(R.id.fragment_support_subject_spinner);
        // The spinner reports its first position once it is laid out, so the form starts in the
        // position 0 state with every conditional view hidden.
        subjectSpinner.setOnItemSelectedListener(this);

        // spinner adapter
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.support_subjects, android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(spinnerAdapter);

        sendButton = (Button) root.findViewById(R.id.fragment_support_send_btn);
        sendButton.setOnClickListener(new SupportSendClickListener(this));

        offerDateButton = (Button) root.findViewById(R.id.fragment_support_offer_date);
        offerDateButton.setTransformationMethod(null); // MAKE SURE no caps
        offerDateButton.setOnClickListener(new OfferDatePickerClickListener(this));

        // One listener serves both radio buttons and tells them apart by view id.
        SupportRadioClickListener radioListener = new SupportRadioClickListener(this);
        yesRadio.setOnClickListener(radioListener);
        noRadio.setOnClickListener(radioListener);

        return root;
    }

    /**
     * Puts the form into the state for the chosen subject: it clears the yes/no answer, hides
     * every conditional view and clears the message and offer name errors, then shows what the
     * position needs. Position 0 leaves everything hidden, 1 shows only the yes/no question, and 2
     * or 3 show the message and send button. Any other position stays fully hidden.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((RadioGroup) getView().findViewById(R.id.fragment_support_radiogroup)).clearCheck();

        // hide/show stuff
        offerNameLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        unableText.setVisibility(View.GONE);
        twentyFourHoursRoot.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        offerDateButton.setVisibility(View.GONE);
        completedDateLabel.setVisibility(View.GONE);

        // set input layouts errors to NOT display
        messageInputLayout.setErrorEnabled(false);
        offerNameLayout.setErrorEnabled(false);

        switch (position) {
            case 0:
                break;
            case 1:
                // show the offer completion question
                messageLayout.setVisibility(View.GONE);
                twentyFourHoursRoot.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                messageLayout.setVisibility(View.VISIBLE);
                twentyFourHoursRoot.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                focusField(messageInput);
                break;
        }
    }

    /**
     * With nothing selected, the current form state is left as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
