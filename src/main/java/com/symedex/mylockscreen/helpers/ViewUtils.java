/*
 * Small view helpers: slide animations loaded from resources, elevation set only where the
 * platform supports it, and a screen-on check that picks the PowerManager call by API level. The
 * methods are independent and keep no state.
 */
package com.symedex.mylockscreen.helpers;

import android.content.Context;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.symedex.mylockscreen.R;

public class ViewUtils {

	public static void animateSlideDown(Context ctx, View view) {
		Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
		// Clearing first stops any running animation, so the new one starts from its beginning.
		view.clearAnimation();
		view.startAnimation(animation);
	}

	public static void animateSlideUp(Context ctx, View view) {
		Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
		// Skips silently when the animation fails to load or the view is null. reset rewinds the
		// animation before it starts.
		if (animation != null) {
			animation.reset();
			if (view != null) {
			view.clearAnimation();
			view.startAnimation(animation);
			}
		}
	}

	public static void setElevationCompat(View view, float elevation) {
		// Elevation exists only from Lollipop on; on older versions the call is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			view.setElevation(elevation);
		}
	}

	public static void setTabElevation(Context ctx, View tabs, boolean darkTheme) {
		// A dark theme raises the tabs by the tab_elevation dimension in pixels; otherwise
		// elevation is set to 0 so they sit flat.
		if (darkTheme) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ViewUtils.setElevationCompat(tabs, (ctx.getResources().getDimension(R.dimen.tab_elevation)));
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ViewUtils.setElevationCompat(tabs, (0));
		}
	}

	public static void logMessage(Context ctx, String message) {
        // Intentionally does nothing.
    }

	public static boolean isScreenOn(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// isInteractive is used from KitKat Watch on and the older isScreenOn before it; for any
		// API level only one side of the or can apply.
		boolean isScreenOn = (VERSION.SDK_INT >= VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive())
				|| (VERSION.SDK_INT < VERSION_CODES.KITKAT_WATCH && powerManager.isScreenOn());
		return isScreenOn;
	}
}
