/*
 * Builds and shows the app's alert and progress dialogs; every AlertDialog uses the StyledDialog
 * theme through the support library builder. The create methods return an unshown dialog for the
 * caller to show, while the show methods display it at once, and most of them return null or skip
 * the dialog when the activity is null. showRatingDialog drives a two-step rating prompt: it
 * injects two preferences into a RatingDialogDependencies holder and gates on those values and the
 * day of the month. It then chains a second dialog from whichever answer the user gives to the
 * first.
 */
package com.symedex.mylockscreen.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.ui.activities.SupportActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DialogUtils {

	/**
	 * Returns an indeterminate spinner dialog whose message is resolved from the string resource;
	 * the caller must show and dismiss it.
	 */
	public static ProgressDialog createProgressDialog(Activity activity, int stringResourceId) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(activity.getString(stringResourceId));
		return dialog;
	}

    /**
     * Returns null when activity is null, so callers must check before showing. One listener
     * serves all three buttons, and its which argument tells them apart as BUTTON_POSITIVE,
     * BUTTON_NEUTRAL or BUTTON_NEGATIVE.
     */
    public static android.support.v7.app.AlertDialog createThreeButtonDialog(Activity activity, int title,
														   int message, int positiveButton, int neutralButton, int negativeButton, OnClickListener listener) {
        android.support.v7.app.AlertDialog dialog = null;
		if (activity != null) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
			builder.setTitle(title);
	        builder.setMessage(message);
	        builder.setPositiveButton(positiveButton, listener);
            builder.setNeutralButton(neutralButton, listener);
	        builder.setNegativeButton(negativeButton, listener);
			builder.setCancelable(true);
			dialog = builder.create();
		}
        return dialog;
    }

	/**
	 * Same as the three-button form without a neutral button: a null activity gives null, and both
	 * buttons share the listener.
	 */
	public static android.support.v7.app.AlertDialog createTwoButtonDialog(Activity activity, int title, int message, int positiveButton, int negativeButton, OnClickListener listener) {
		android.support.v7.app.AlertDialog dialog = null;
		if (activity != null) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
			builder.setTitle(title);
	        builder.setMessage(message);
	        builder.setPositiveButton(positiveButton, listener);
	        builder.setNegativeButton(negativeButton, listener);
			builder.setCancelable(true);
			dialog = builder.create();
		}
        return dialog;
    }

	/**
	 * Sets both a message and a custom view; returns null for a null activity, and both buttons
	 * report to the one listener.
	 */
	public static android.support.v7.app.AlertDialog createTwoButtonViewDialog(Activity activity, int title, int msg, int positiveBtn, int negativeBtn, View view, OnClickListener listener) {
        android.support.v7.app.AlertDialog dialog = null;

		if (activity != null) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(positiveBtn, listener);
			builder.setNegativeButton(negativeBtn, listener);
			builder.setCancelable(true);
			builder.setView(view);
			dialog = builder.create();
		}

        return dialog;
    }

    /**
     * Cancelable shortcut for createCancelableViewDialog, so a back press can close it without any
     * button reaching the listener.
     */
    public static android.support.v7.app.AlertDialog createViewDialog(Activity activity, int title, int positiveBtn, int negativeBtn, View view, OnClickListener listener) {
        return createCancelableViewDialog(activity, title, positiveBtn, negativeBtn, true, view, listener);
    }

    /**
     * Has a title and a view but no message. With cancelable false, the dialog can only be left
     * through its buttons.
     */
    public static android.support.v7.app.AlertDialog createCancelableViewDialog(Activity activity, int title, int positiveBtn, int negativeBtn, boolean cancelable, View view, OnClickListener listener) {
        android.support.v7.app.AlertDialog dialog = null;

        if (activity != null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
            builder.setTitle(title);
            builder.setPositiveButton(positiveBtn, listener);
            builder.setNegativeButton(negativeBtn, listener);
            builder.setCancelable(cancelable);
            builder.setView(view);
            dialog = builder.create();
        }

        return dialog;
    }
    
    /**
     * Has no title and is not cancelable, so the positive button is the only way to close it.
     */
    public static android.support.v7.app.AlertDialog createSingleButtonDialog(Activity activity, int message, int positiveButton, OnClickListener listener) {
    	android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, listener);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Nothing appears unless ratingStore is false, today is the 5th and appSettings does not
     * already hold today's date. Yes leads to a store prompt and No to a feedback prompt. Only the
     * No buttons on those second prompts set ratingStore true, which stops all later prompts;
     * Later, a back press or opening the store leave it false.
     */
    public static void showRatingDialog(final Activity activity) {
        final RatingDialogDependencies dependencies = new RatingDialogDependencies();
        // Fills appSettings and ratingStore through the app's component. Both fields are read
        // right after this, so the call must come first.
        MyLockscreenApplication.from(activity).getAppServices().inject(dependencies);

        if (!dependencies.ratingStore.getValue()) {
            // Uses the device's default time zone, so the 5th is the local date.
            Calendar date = Calendar.getInstance();
            int day = date.get(Calendar.DAY_OF_MONTH);
            // Offered on the 5th of the month, at most once per day.
            if (day == 5) {
                // Formats day.month.year in the default locale. Comparing this string with the
                // stored one is what limits the prompt to once that day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String currentDate = dateFormat.format(date.getTime());
                if (!dependencies.appSettings.getValue().equals(currentDate)) {
                    // Stored before the dialog is shown, so dismissing it without answering still
                    // counts as today's showing.
                    dependencies.appSettings.setValue(currentDate);
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.dialog_rating_popup1);
                    // Yes leads to the store prompt.
                    builder.setPositiveButton(R.string.dialog_rating_button_yes, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(R.string.dialog_rating_popup2b);
                            builder.setPositiveButton(R.string.dialog_rating_button_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Opens the store page by this app's package name.
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + activity.getPackageName())));
                                    } catch (ActivityNotFoundException e) {
                                        // Nothing handles the market scheme on this device.
                                    }
                                }
                            });
                            builder.setNegativeButton(R.string.dialog_rating_button_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining to rate sets the flag checked at the top, so the
                                    // prompt never returns.
                                    dependencies.ratingStore.setValue(true);
                                }
                            });
                            // Later only closes the dialog; the flag stays false, so the prompt
                            // can return on a later 5th.
                            builder.setNeutralButton(R.string.dialog_rating_button_later, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            android.support.v7.app.AlertDialog dialog1 = builder.create();
                            dialog1.show();
                        }
                    });
                    // No leads to a prompt that offers feedback instead.
                    builder.setNegativeButton(R.string.dialog_rating_button_no, new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(R.string.dialog_rating_popup2a);
                            builder.setPositiveButton(R.string.dialog_rating_button_yes, new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    Intent i = new Intent(activity, SupportActivity.class);
                                    i.putExtra("extra_open_feedback", true);
                                    activity.startActivity(i);
                                }
                            });

                            builder.setNegativeButton(R.string.dialog_rating_button_no, new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Same permanent opt-out as the No on the store prompt.
                                    dependencies.ratingStore.setValue(true);
                                }
                            });

                            android.support.v7.app.AlertDialog dialog1 = builder.create();
                            dialog1.show();
                        }
                    });

                    android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Shown at once and not cancelable, so every way out goes through the listener. A null
     * activity shows nothing.
     */
    public static void showSingleButtonAlert(Activity activity, int title, int message, int button, OnClickListener listener) {
        if (activity != null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(button, listener);
            builder.setCancelable(false);
            android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Takes a CharSequence, so styled text is kept; no title is set.
     */
    public static void showTextAlert(Activity activity, CharSequence text, int button, OnClickListener listener) {
        if (activity != null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
            builder.setMessage(text);
            builder.setPositiveButton(button, listener);
            builder.setCancelable(false);
            android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The only button just dismisses, and the dialog cannot be cancelled any other way.
     */
    public static void showProfileCompletedDialog(Activity activity) {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        showSingleButtonAlert(activity, R.string.earn_more_complete_profile_success_title,
                R.string.earn_more_complete_profile_success_text,
                R.string.earn_more_complete_profile_success_close, listener);
    }

    /**
     * Both buttons share one listener, the dialog is not cancelable, and no title is set.
     */
    public static void showTwoButtonAlert(Activity activity, int message, int button1, int button2, OnClickListener listener) {
        if (activity != null) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.StyledDialog);
            builder.setMessage(message);
            builder.setPositiveButton(button1, listener);
            builder.setNegativeButton(button2, listener);
            builder.setCancelable(false);
            android.support.v7.app.AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * activity is used here before showTextAlert's null check, so it must not be null.
     */
    public static void showMessageAlert(Activity activity, int text, int button, OnClickListener listener) {
        showTextAlert(activity, activity.getText(text), button, listener);
    }

    /**
     * Fields are package-private so RatingDialogMembersInjector, in the same package, can assign
     * them.
     */
    public static class RatingDialogDependencies {
        /**
         * Holds the dd.MM.yyyy date of the last rating prompt.
         */
        StringPref appSettings;
        /**
         * True once the user has declined a second prompt; after that showRatingDialog does
         * nothing.
         */
        BooleanPref ratingStore;
    }
}
