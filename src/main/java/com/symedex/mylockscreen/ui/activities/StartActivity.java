/*
 * Decides at launch whether the user needs the sign-in screens and, if so, shows the tutorial
 * pages with the consent checkboxes below them. onCreate checks the session first and leaves for
 * MainActivity before any layout is built. Otherwise the pager builds each page fragment from the
 * PAGES table, and a page change updates the page indicator through a ProgressListener. Each
 * button opens a login screen and passes the checkbox states as extras, which LoginActivity reads
 * to start its Facebook login.
 */
package com.symedex.mylockscreen.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.helpers.ProgressListener;
import com.symedex.mylockscreen.ui.fragments.LoginTutorialBackgroundFragment;
import com.symedex.mylockscreen.ui.fragments.LoginTutorialFragment;

/**
 * The launcher: a signed-in user goes straight to MainActivity; anyone else sees the tutorial
 * pages and chooses to register, log in or sign in with Facebook, after agreeing to the terms and
 * the privacy policy.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * A LoginController, used here only to check whether a session already exists.
     */
    LoginController sessionManager;
    FirebaseViewTracker analyticsTracker;

    /** Title, text and icon of each tutorial page; the last icon is centred. */
    private static final int[][] PAGES = {
            {R.string.start_tutorial_title_1, R.string.start_tutorial_text_1, R.drawable.icon_pork_large},
            {R.string.start_tutorial_title_2, R.string.start_tutorial_text_2, R.drawable.icon_entragen},
            {R.string.start_tutorial_title_3, R.string.start_tutorial_text_3, R.drawable.icon_freunde_large}};

    private TextView pageIndicator;
    private CheckBox terms;
    private CheckBox privacy;
    private CheckBox newsletter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLockscreenApplication.from(this).getAppServices().inject(this);

        // When a session exists the user goes straight to MainActivity, and finishing here means
        // back from there leaves the app instead of showing this screen.
        if (sessionManager.isLoggedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_start);
        // Tracked under the first page's title, once per creation; later page changes are not
        // tracked.
        analyticsTracker.trackViewItem(getString(R.string.start_tutorial_title_1));
        pageIndicator = findViewById(R.id.start_page_indicator);
        terms = findViewById(R.id.start_terms);
        privacy = findViewById(R.id.start_privacy);
        newsletter = findViewById(R.id.start_newsletter);

        // The background fragment is added only on a fresh start; after a recreation the fragment
        // manager restores it itself.
        if (savedInstanceState == null) {
            Bundle background = new Bundle();
            background.putInt("extra_background_res", R.drawable.start_background);
            Fragment backgroundFragment = new LoginTutorialBackgroundFragment();
            backgroundFragment.setArguments(background);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.start_background, backgroundFragment).commit();
        }

        ViewPager pager = findViewById(R.id.start_pager);
        // FragmentPagerAdapter keeps the page fragments it has made in the fragment manager, so
        // getItem runs only the first time a page is needed.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("extra_title", getString(PAGES[position][0]));
                args.putString("extra_text", getString(PAGES[position][1]));
                args.putInt("extra_icon_res", PAGES[position][2]);
                // Only the last page, index 2 of the three, gets a centred icon.
                args.putBoolean("extra_icon_center", position == PAGES.length - 1);
                Fragment page = new LoginTutorialFragment();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
        // Page changes go through this ProgressListener rather than calling onUpdateProgress
        // directly.
        final ProgressListener progress = StartActivityEventForwarder.forActivity(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                progress.onProgress(position);
            }
        });
        // ViewPager does not call onPageSelected for the page shown at start, so the indicator is
        // set by hand to the first page.
        onUpdateProgress(0);

        findViewById(R.id.start_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registering requires both consents, and the extra puts LoginRegisterActivity
                // into register mode.
                if (agreed()) startActivity(withConsent(new Intent(StartActivity.this, LoginRegisterActivity.class))
                        .putExtra("extra_is_register", true));
            }
        });
        findViewById(R.id.start_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging in asks for no consent; the current checkbox states are still passed
                // along.
                startActivity(withConsent(new Intent(StartActivity.this, LoginRegisterActivity.class)));
            }
        });
        findViewById(R.id.start_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Facebook sign-in may register a new account, so it needs the consent too.
                if (agreed()) startActivity(withConsent(new Intent(StartActivity.this, LoginActivity.class)));
            }
        });
    }

    /**
     * Shows which tutorial page is on screen, e.g. "2 / 3".
     */
    void onUpdateProgress(int page) {
        // The position is zero-based, so index 1 is shown as page 2 of PAGES.length.
        pageIndicator.setText(getString(R.string.start_page_indicator, page + 1, PAGES.length));
    }

    /**
     * Terms and privacy must both be checked, while the newsletter is optional; on a refusal a
     * toast explains why and the caller opens nothing.
     */
    private boolean agreed() {
        if (terms.isChecked() && privacy.isChecked()) return true;
        Toast.makeText(this, R.string.start_consent_required, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Adds all three checkbox states as booleans, checked or not, under the keys LoginActivity
     * reads.
     */
    private Intent withConsent(Intent intent) {
        return intent.putExtra("extra_terms_set", terms.isChecked())
                .putExtra("extra_privacy_set", privacy.isChecked())
                .putExtra("extra_newsletter_set", newsletter.isChecked());
    }
}
