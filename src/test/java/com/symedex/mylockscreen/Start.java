/*
 * Runs the app twice under Robolectric with native graphics and records each screen instead of
 * asserting anything: once signed out at the launcher, and once signed in at the main screen. The
 * servers are started in the class-level hook so they are up before the app object exists. The
 * test then wraps the running app and the app server in AppTestSupport. Output goes to standard
 * out and to PNG files.
 */
package com.symedex.mylockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import servers.AppServer;

/**
 * The start (mvn -q test -Pstart): starts every stand-in server on this machine and points every
 * setting at it before Robolectric creates the app from the manifest, launches the launcher
 * activity, prints what its screen shows and saves a screenshot to target/start.png; then signs a
 * user in on the app's server and does the same for the main screen the launcher goes on to
 * (target/main.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Set once in the BeforeClass hook and read by the test to build its AppTestSupport.
     */
    private static AppServer appServer;

    /** Runs before Robolectric creates the app, so that the app's start reaches this machine only. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Consent support state is reset before any server starts.
        ConsentTestSupport.reset();
        appServer = AppTestSupport.startServer();
        AppTestSupport.startServers();
    }

    @Test
    public void start() throws Exception {
        AppTestSupport app = new AppTestSupport(RuntimeEnvironment.getApplication(), appServer);
        // Device state a phone has.
        Settings.Secure.putString(app.app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        show(launcher, "target/start.png");

        // Signed in, the launcher goes on to the main screen.
        app.signIn("demo@example.org");
        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The signed-in launcher starts another activity, and its intent is used to build the main
        // screen the same way.
        Intent next = shadowOf(again).getNextStartedActivity();
        show(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "target/main.png");
    }

    private static void show(Activity activity, String file) throws Exception {
        // Waits about one second in 50 ms steps, draining consent-tool work each time, so
        // asynchronous loading can finish before the screen is captured.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ConsentTestSupport.await(() -> true);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== over it: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has not been laid out to a nonzero size, so
        // the activity must be fully set up first.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file);
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree; only non-empty
        // text is printed, depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
