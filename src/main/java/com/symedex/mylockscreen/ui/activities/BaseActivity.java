/*
 * Subclasses call initContentLayout first to get the shared toolbar layout, then place their own
 * view with setContentLayout. A permission check stores its listener under the request code until
 * Android delivers the answer to onRequestPermissionsResult, which removes and calls it. The lock
 * toast appears only on screens that register themselves on the EventBus.
 */
package com.symedex.mylockscreen.ui.activities;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.events.EmptyEvent;
import com.symedex.mylockscreen.helpers.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: a toolbar with a title above a content container
 * (initContentLayout, setContentLayout), runtime permission requests with an explanation first
 * (checkPermissions), and the message for a locked account for screens registered on the
 * EventBus.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Told the request code once the user has answered a permission request, or at once when
     * nothing needed asking.
     */
    public interface PermissionListener {
        void onPermissionsChecked(int requestCode);
    }

    /**
     * Keyed by request code. A second pending check with the same code replaces the first
     * listener, which is then never called.
     */
    private final SparseArray<PermissionListener> permissionListeners = new SparseArray<>();
    /**
     * Null until initContentLayout has run.
     */
    private Toolbar toolbar;

    /**
     * Sets the base layout: the toolbar with its title, and the empty content container.
     */
    public void initContentLayout() {
        setContentView(R.layout.activity_base);
        toolbar = findViewById(R.id.base_toolbar);
        setupToolbar();
    }

    /**
     * Makes the base layout's toolbar the action bar, with an up arrow that closes the screen.
     */
    public void setupToolbar() {
        // Does nothing when the toolbar was never found, for example on a screen that set its own
        // layout.
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title is shown by the separate base_toolbar_title view, so the action bar's own
            // title is turned off.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looked up on each call. It is null before initContentLayout, so setContentLayout fails if
     * called then.
     */
    public ViewGroup getContentContainer() {
        return findViewById(R.id.base_content);
    }

    public void setContentLayout(View view) {
        // Clears the previous content, so the container holds one view at a time.
        getContentContainer().removeAllViews();
        getContentContainer().addView(view);
    }

    /**
     * Needs the base layout; without initContentLayout the title view is missing and this throws.
     */
    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.base_toolbar_title)).setText(title);
    }

    /**
     * Shown by screens that are registered on the EventBus when the server answers that the
     * account is locked.
     */
    public void onEventMainThread(EmptyEvent emptyEvent) {
        Toast.makeText(this, R.string.account_locked, Toast.LENGTH_LONG).show();
    }

    /**
     * Requests the permissions not granted yet; if the user refused one before, the explanation
     * is shown first.
     */
    public void checkPermissions(String[] permissions, int explanationRes, final int requestCode,
                                 PermissionListener listener) {
        final List<String> missing = new ArrayList<>();
        // Becomes true if a rationale should be shown for any missing permission, for example one
        // of two that was refused before.
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }
        // With nothing to ask, the listener is called synchronously and never stored.
        if (missing.isEmpty()) {
            listener.onPermissionsChecked(requestCode);
            return;
        }
        // Stored before asking, so the answer can find it when it arrives.
        permissionListeners.put(requestCode, listener);
        if (explain) {
            DialogUtils.showMessageAlert(this, explanationRes, R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The request waits until OK is tapped. missing is final so the dialog's
                    // listener can read it.
                    ActivityCompat.requestPermissions(BaseActivity.this, missing.toArray(new String[0]), requestCode);
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionListener listener = permissionListeners.get(requestCode);
        if (listener != null) {
            // Removed before the call, so the listener may start a new check with the same code.
            // It is called whatever the grant results are, so the listener has to check the
            // permissions itself.
            permissionListeners.remove(requestCode);
            listener.onPermissionsChecked(requestCode);
        }
    }
}
