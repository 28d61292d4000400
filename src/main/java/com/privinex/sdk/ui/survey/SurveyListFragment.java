/*
 * Shows a grid of available surveys. onAttach requires the host to implement CloseListener, and
 * onCreate restores optional request params from a JSON argument. onCreateView builds the adapter
 * on an empty list and starts AdvertisingIdTask, which fills advertisingId and then calls
 * loadSurveys. loadSurveys sends that id plus the optional params through the SDK singleton, and
 * SurveyListCallback appends the results and switches between the progress, empty and failure
 * views.
 */
package com.privinex.sdk.ui.survey;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.rest.model.Survey;
import com.privinex.sdk.ui.CloseListener;
import com.privinex.sdk.util.IoUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Hashtable;

public class SurveyListFragment extends Fragment {
    final String tag = IoUtils.toTag(getClass().getSimpleName());
    String advertisingId; // advertising id, or a device id as fallback
    ArrayList<Survey> surveys; // list of available surveys
    SurveyListAdapter adapter; // grid view adapter
    protected CloseListener surveyListener; // callback to activity
    /**
     * This starts empty so that loadSurveys can putAll without a null check. onCreate replaces it
     * when the argument is present.
     */
    private Hashtable<String, String> optionalParams = new Hashtable<>(); // optional request params

    // views
    TextView notAvailableText; // "no surveys available" visible if surveys count == 0
    ProgressBar progressBar;
    Button retryButton;
    TextView failedText;
    ImageView whoopsImage;

    public SurveyListFragment() {
        // required
    }

    // the host activity must implement the listener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof CloseListener)) {
            // Failing here at attach lets the later callbacks use surveyListener without a type
            // check.
            throw new RuntimeException(context.toString() + " must implement SurveyListInteractionListener");
        }

        surveyListener = (CloseListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restore optional request params
        if (getArguments() != null) {
            // The caller passes the optional params under this key as a JSON object. If the key is
            // absent, the empty table is kept.
            String paramsJson = getArguments().getString("request_optional_params");
            if (paramsJson != null) {
                Gson gson = new Gson();
                optionalParams = gson.fromJson(paramsJson, Hashtable.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adscend_fragment_survey_list, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.adscend_fragment_survey_list_collectionview);
        notAvailableText = (TextView) view.findViewById(R.id.adscend_fragment_survey_list_not_available);
        progressBar = (ProgressBar) view.findViewById(R.id.adscend_fragment_survey_list_progressbar);
        retryButton = (Button) view.findViewById(R.id.adscend_fragment_survey_list_retrybtn);
        failedText = (TextView) view.findViewById(R.id.adscend_fragment_survey_list_failed);
        whoopsImage = (ImageView) view.findViewById(R.id.adscend_fragment_survey_list_whoops);
        // A new list is made for each view creation. The adapter wraps this same instance, and the
        // callback appends to it.
        surveys = new ArrayList<>();
        adapter = new SurveyListAdapter(this, getContext(), 0, this.surveys); // init adapter
        gridView.setAdapter(adapter); // assign adapter
        // Survey loading waits for the id, because the task's onPostExecute is what calls
        // loadSurveys.
        new AdvertisingIdTask(this).execute(new Void[0]); // get ad id -> start loading
        retryButton.setOnClickListener(new SurveyListRetryClickListener(this));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        surveyListener = null;
    }

    // network call to load the surveys
    final void loadSurveys() {
        // advertising id + any optional params
        Hashtable<String, String> requestParams = new Hashtable<>();
        // Hashtable rejects null values, so advertisingId must already be set. AdvertisingIdTask
        // assigns it before calling this method.
        requestParams.put("device", advertisingId);
        // putAll runs after the device entry, so an optional param named device replaces the id.
        requestParams.putAll(optionalParams);

        // clear any previous error, and show progress again
        progressBar.setVisibility(View.VISIBLE);
        // SurveyListCallback hides the progress bar again whether the fetch succeeds or fails.
        retryButton.setVisibility(View.GONE);
        failedText.setVisibility(View.GONE);
        whoopsImage.setVisibility(View.GONE);

        // load
        AdscendSdk.getInstance()
                .fetchSurveys(getContext(), AdscendSdk.publisherId, AdscendSdk.surveyWallId, AdscendSdk.subId, requestParams, new SurveyListCallback(this));
    }
}
