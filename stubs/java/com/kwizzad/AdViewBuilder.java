// Plain stand-in for the outside Kwizzad SDK: builds the ad's dialog, a placeholder that shows the network's name and sets the placement DISMISSED when closed.
package com.kwizzad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.kwizzad.model.PlacementModel;

import java.util.HashMap;
import java.util.Map;

public final class AdViewBuilder {

    private String placementId;
    private final Map<String, String> customParameters = new HashMap<>();

    AdViewBuilder() {
    }

    public AdViewBuilder setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdViewBuilder setCustomParameter(String key, String value) {
        customParameters.put(key, value);
        return this;
    }

    public DialogFragment dialogFragment() {
        Bundle arguments = new Bundle();
        arguments.putString(AdDialogFragment.PLACEMENT_ID, placementId);
        arguments.putString(AdDialogFragment.PARAMETERS, customParameters.toString());
        AdDialogFragment fragment = new AdDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static class AdDialogFragment extends DialogFragment {
        static final String PLACEMENT_ID = "placementId";
        static final String PARAMETERS = "parameters";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The Kwizzad SDK shows the ad itself here; this dialog only names the placement and
            // its parameters.
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Kwizzad")
                    .setMessage("Placement " + getArguments().getString(PLACEMENT_ID) + " "
                            + getArguments().getString(PARAMETERS))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Kwizzad.getPlacementModel(getArguments().getString(PLACEMENT_ID))
                    .setState(PlacementModel.AdState.DISMISSED);
        }
    }
}
