/*
 * Shows one tutorial background image chosen by the caller through the arguments bundle, read once
 * when the view is created.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedex.mylockscreen.R;

public class LoginTutorialBackgroundFragment extends Fragment {

    @BindView(R.id.login_tutorial_background)
    ImageView icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_background, container, false);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // Without arguments the layout's own image stays; with arguments but no
        // "extra_background_res" key, resource id 0 is passed.
        if (args != null) {
            icon.setImageResource(args.getInt("extra_background_res", 0));
        }
        return view;
    }

}
