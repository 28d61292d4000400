/*
 * Builds a coloured TextView banner, inserts it as the first child of the view group with the
 * given id on the activity, and posts the banner's own removal three seconds later. show and
 * showMessage resolve a string resource and forward to showTextMessage as an info message; only
 * showTextMessage can mark an error.
 */
package com.symedex.mylockscreen.ui.custom;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a short message as a bar at the top of a view group of the screen (the "crouton" group),
 * removed again after a few seconds; without that group on the screen it shows a toast.
 */
public class CroutonHelper {

    private static final long DURATION_MS = 3000;
    /**
     * Background for info banners; ERROR_COLOR is used instead when isError is true.
     */
    private static final int INFO_COLOR = Color.parseColor("#2E7D32");
    private static final int ERROR_COLOR = Color.parseColor("#C62828");

    /**
     * Same result as showMessage.
     */
    public static void show(Activity activity, int messageRes, int groupId) {
        showMessage(activity, messageRes, groupId);
    }

    public static void showMessage(Activity activity, int messageRes, int groupId) {
        showTextMessage(activity, activity.getString(messageRes), false, groupId);
    }

    public static void showTextMessage(Activity activity, String message, boolean isError, int groupId) {
        final ViewGroup group = activity.findViewById(groupId);
        // Without the group, the message still reaches the user as a long toast.
        if (group == null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            return;
        }
        final TextView crouton = new TextView(activity);
        crouton.setText(message);
        crouton.setTextColor(Color.WHITE);
        crouton.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 the padding is 24 px on every side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        crouton.setPadding(padding, padding, padding, padding);
        crouton.setBackgroundColor(isError ? ERROR_COLOR : INFO_COLOR);
        // Index 0 puts the banner before the group's other children, at its top, at full width.
        group.addView(crouton, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Posted on the banner itself and removed by reference, so later banners do not change
        // when this one goes.
        crouton.postDelayed(new Runnable() {
            @Override
            public void run() {
                group.removeView(crouton);
            }
        }, DURATION_MS);
    }
}
