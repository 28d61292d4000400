/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a container holding
 * BaseTabContainer, and it starts LockscreenService on every create. It reacts to EventBus events
 * on the main thread. Drawer selections swap the container or open another activity, an EmptyEvent
 * shows a locked-account dialog that leads to logout, and a BooleanEvent logs out at once. Logout
 * clears the injected preferences, stops the service and returns to StartActivity. Each resume
 * re-checks permissions, consumes a one-shot offerwall extra, refreshes settings, checks the app
 * version and may show a rating dialog.
 */
package com.symedex.mylockscreen.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.events.EmptyEvent;
import com.symedex.mylockscreen.events.NavigationMenuEvent;
import com.symedex.mylockscreen.events.TabSelectedEvent;
import com.symedex.mylockscreen.helpers.DialogUtils;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.helpers.VersionChecker;
import com.symedex.mylockscreen.lockscreen.LockscreenService;
import com.symedex.mylockscreen.ui.fragments.BaseTabContainer;
import com.symedex.mylockscreen.ui.fragments.NavigationDrawerFragment;

public class MainActivity extends BaseActivity
{
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    private NavigationDrawerFragment navigationFragment;

    private TextView toolbarTitle;

    @Inject
    SettingsManager sessionManager;

    @Inject
    SharedPreferences preferences;

    /**
     * Static, so it is shared across MainActivity instances and blocks a second locked-account
     * dialog until the first one's button is tapped.
     */
    private static boolean logoutDialogShown = false;

    private void logout()
    {
        // commit() writes the cleared preferences synchronously, before the service is stopped and
        // StartActivity opens.
        preferences.edit().clear().commit();
        stopService(new Intent(this, LockscreenService.class));
        startActivity(new Intent(this, StartActivity.class));
        finish(); //Kill the activity from which you will go to next activity
    }

    /**
     * The app is closed when isVersionSupported returns false; the dialog's only button finishes
     * the activity.
     */
    private void checkForceUpdate()
    {
        if (!VersionChecker.isVersionSupported(sessionManager))
        {
            DialogUtils.showMessageAlert(this, R.string.force_update, R.string.dialog_stop, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    finish();
                }
            });
        }
    }

    // permission request callback, nothing to do afterwards
    static void doNothing(int position)
    {
    }

    @Override
    public void setupToolbar()
    {
        if (mToolbar != null)
        {
            // An alpha of 255 makes the toolbar background fully opaque.
            mToolbar.getBackground().setAlpha(255);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer; only the next press gets the default behaviour.
        if (navigationFragment.isDrawerOpen())
        {
            navigationFragment.closeDrawer();
        }
        else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injection comes first, so sessionManager and preferences are set before any later step
        // or event handler uses them.
        MyLockscreenApplication.from(this).getAppServices().inject(this);

        startService(new Intent(this, LockscreenService.class));

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // toolbar
        setupToolbar();
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null)
        {
            // The built-in title is hidden and the app name goes into the layout's own
            // toolbar_title TextView instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.app_name);

        // status bar (api >=21)
        if (Build.VERSION.SDK_INT >= 21)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_green));
        }

        // navigation drawer
        navigationFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        navigationFragment.setUp(R.id.navigation_drawer, mDrawerLayout, mToolbar);

        // On recreation the fragment manager restores the existing container content, so a new
        // BaseTabContainer is added only on a fresh start.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    new BaseTabContainer()).commit();
        }

        // registerSticky also delivers the latest sticky event of each handled type posted before
        // registration, which is why the NavigationMenuEvent handler removes its event after use.
        EventBus.getDefault().registerSticky(this);

        MyLockscreenApplication application = (MyLockscreenApplication) getApplication();
        // Consent is requested only when no consent string is stored (null or empty) and no
        // request is already running.
        if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("IABConsent_ConsentString", null)) &&
                !com.lanrovo.cmp.consent.ConsentManager.getInstance().isRequestingConsent()){
            application.requestConsent();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEventMainThread(EmptyEvent emptyEvent)
    {
        if (!logoutDialogShown)
        {
            logoutDialogShown = true;

            // Email addresses in the message become tappable links; the logout button resets the
            // flag before logging out.
            SpannableString spannableText = new SpannableString(getText(R.string.account_locked));
            Linkify.addLinks(spannableText, Linkify.EMAIL_ADDRESSES);

            DialogUtils.showTextAlert(this, spannableText,
                    R.string.dialog_logout, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            logoutDialogShown = false;
                            dialog.dismiss();
                            logout();
                        }
                    });
        }
    }

    public void onEventMainThread(BooleanEvent booleanEvent)
    {
        // Logout always happens; isEnabled() only decides whether a toast first says that settings
        // forced it.
        if (booleanEvent.isEnabled())
        {
            // forced by settings
            Toast.makeText(this, R.string.settings_forced_logout, Toast.LENGTH_SHORT).show();
        }
        logout();
    }

    public void onEventMainThread(NavigationMenuEvent navigationMenuEvent)
    {
        Intent intent = null;
        // Positions 0 to 2 all show a new tab container with toolbar tab elevation off. Positions
        // 3, 4 and 6 to 9 each pick their own activity, and the intent is started below only when
        // the position is greater than 2.
        switch (navigationMenuEvent.getPosition())
        {
            case 0:
            case 1:
            case 2:
            {
                BaseTabContainer baseTabContainer = new BaseTabContainer();
                ViewUtils.setTabElevation(this, mToolbar, false);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, baseTabContainer)
                        .commit();
                break;
            }
            case 3:
            {
                intent = new Intent(this, SettingsActivity.class);
                break;
            }
            case 4:
            {
                intent = new Intent(this, SupportActivity.class);
                break;
            }
            case 6:
            {
                intent = new Intent(this, FaqActivity.class);
                break;
            }
            case 7:
            {
                intent = new Intent(this, PrivacyActivity.class);
                break;
            }
            case 8:
            {
                intent = new Intent(this, AgbActivity.class);
                break;
            }
            case 9:
            {
                intent = new Intent(this, ImprintActivity.class);
                break;
            }

            default:
                break;
        }

        if (navigationMenuEvent.getPosition() > 2)
        {
            startActivity(intent);
        }

        EventBus.getDefault().removeStickyEvent(navigationMenuEvent); // removes currently saved event from event manager
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // doNothing is the callback, so the screen continues the same way whatever the permission
        // result.
        checkPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, R.string.permission_explanation, 1001, MainActivity::doNothing);

        Intent intent = getIntent();
        if (intent != null)
        {
            boolean openOfferwall = intent.getBooleanExtra("extra_open_offerwall", false);
            // The extra is removed right after reading, so later resumes with the same intent do
            // not switch tabs again; when it was set, tab 1 is selected through a
            // TabSelectedEvent.
            intent.removeExtra("extra_open_offerwall");
            if (openOfferwall)
            {
                EventBus.getDefault().post(new TabSelectedEvent(1));
            }
        }

        // These steps run on every resume, so settings, the version check and the rating dialog
        // are re-evaluated each time the screen comes back to the foreground.
        sessionManager.refreshSettings();

        checkForceUpdate();

        DialogUtils.showRatingDialog(this);
    }
}
