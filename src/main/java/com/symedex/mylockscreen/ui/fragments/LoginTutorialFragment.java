/*
 * Shows one tutorial page whose title, text and icon come from the arguments bundle, read once
 * when the view is created.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedex.mylockscreen.R;

public class LoginTutorialFragment extends Fragment {

    @BindView(R.id.login_tutorial_title)
    TextView    title;
    @BindView(R.id.login_tutorial_text)
    TextView    text;
    @BindView(R.id.login_tutorial_icon)
    ImageView   icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // Without arguments the layout's defaults stay; missing string keys give empty text, and a
        // missing icon key passes resource id 0.
        if (args != null) {
            title.setText(args.getString("extra_title", ""));
            text.setText(args.getString("extra_text", ""));
            icon.setImageResource(args.getInt("extra_icon_res", 0));
            // A true "extra_icon_center" stretches the icon to the parent's full height; the
            // params change before the view is attached, so the first layout pass uses them.
            if (args.getBoolean("extra_icon_center")) {
                icon.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        return view;
    }

}
