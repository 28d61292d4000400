package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): the place of a native ad's AdChoices mark, which
 * a mediation adapter may fill with its network's own view.
 */
public class SASAdChoicesView extends FrameLayout {

    public SASAdChoicesView(Context context) {
        super(context);
    }

    public void setDelegateAdChoiceView(View view) {
        removeAllViews();
        addView(view);
    }
}
