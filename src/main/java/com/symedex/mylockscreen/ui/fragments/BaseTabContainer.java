/*
 * Hosts the tabbed main screen. Once the layout exists, it builds a pager from MainPagerAdapter,
 * links the tab strip to it, and subscribes to the greenrobot EventBus. A page change is broadcast
 * as a TabSelectedEvent, and a received TabSelectedEvent moves the pager to that tab. Account and
 * session events either post BooleanEvent(true) on a token error or show a crouton error message.
 * Dependencies are injected in onCreateView, and onResume asks the account service to refresh.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.events.TabSelectedEvent;
import com.symedex.mylockscreen.net.session.AccountSession;
import com.symedex.mylockscreen.net.wrapper.SessionRequest;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.ui.adapter.MainPagerAdapter;
import com.symedex.mylockscreen.ui.custom.CroutonHelper;
import com.symedex.mylockscreen.ui.custom.NewPagerSlidingTabStrip;

public class BaseTabContainer extends Fragment implements ViewPager.OnPageChangeListener {

    private Unbinder unbinder;

    /**
     * Filled in by the inject call in onCreateView. resultHandler may still be null, which
     * onActivityResult checks.
     */
    AccountService sessionManager;
    LoginController resultHandler;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.view_pager_tab_strip)
    NewPagerSlidingTabStrip mPagerSlidingTabStrip;

    private final Handler handler = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so onDestroyView can release these bindings, since a fragment's view can be
        // recreated while the fragment lives on.
        unbinder = ButterKnife.bind(this, view);

        final MainPagerAdapter adapter = new MainPagerAdapter(getActivity(),
                getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // With state saving off, the pager does not restore its own page after recreation. The tab
        // shown then comes from the adapter's default or a sticky TabSelectedEvent.
        mViewPager.setSaveEnabled(false);

        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(android.R.color.black));
        mPagerSlidingTabStrip.setIndicatorHeight(7);
        mPagerSlidingTabStrip.setOnPageChangeListener(this);

        ViewUtils.setTabElevation(getActivity(), mPagerSlidingTabStrip, true);

        // Registering as sticky delivers the latest sticky event of each subscribed type right
        // away. For example, a pending TabSelectedEvent switches the tab as soon as the view is
        // ready.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    /**
     * Any error type other than NO_CONNECTION, including null, gets the generic error message.
     */
    private void showErrorMessage(ErrorType errorType) {
        if (errorType == ErrorType.NO_CONNECTION) {
            CroutonHelper
                    .show((AppCompatActivity) getActivity(), R.string.no_internet_connectivity,
                            R.id.crouton);
        } else {
            CroutonHelper.show((AppCompatActivity) getActivity(), R.string.an_error_occurred,
                    R.id.crouton);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tells other subscribers which tab is now showing. This fragment also receives the event,
        // and then sets the pager to the position it already shows.
        de.greenrobot.event.EventBus.getDefault().post(new TabSelectedEvent(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login callback manager gets the result first. If it consumes the result, the
        // result-code messages below are skipped.
        if (resultHandler != null && resultHandler.getCallbackManager() != null) {

            boolean containerHandled = resultHandler.getCallbackManager()
                    .onActivityResult(requestCode, resultCode, data);

            if (containerHandled) {
                return;
            }
        }

        // Only result codes 4001 and 4002 show a message, and all other codes are ignored here.
        switch (resultCode) {
            case 4001:

                CroutonHelper.show((AppCompatActivity) getActivity(),
                        R.string.earn_more_content_not_available, R.id.crouton);
                break;
            case 4002:

                CroutonHelper.show((AppCompatActivity) getActivity(),
                        R.string.earn_more_tapjoy_failed, R.id.crouton);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection happens before inflation, so sessionManager is set before onResume uses it.
        MyLockscreenApplication.from(getActivity()).getAppServices().inject(this);

        return inflater.inflate(R.layout.tab_container, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind and register in onViewCreated, which run again each time the view is
        // recreated. Dropping either call would leave stale views bound or register the fragment
        // twice.
        unbinder.unbind();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AccountSession session) {

        // A token error takes precedence: BooleanEvent(true) is posted instead of showing an error
        // message. Otherwise getSession supplies the ErrorType to show.
        if (session.getErrorDetails() != null && session.getErrorDetails().tokenError != null) {

            de.greenrobot.event.EventBus.getDefault().post(new BooleanEvent(true));
            return;
        }

        showErrorMessage(session.getSession());
    }

    public void onEventMainThread(SessionRequest session) {

        // Handles session requests the same way as AccountSession events: a token error posts
        // BooleanEvent(true), anything else shows a message.
        if (session.getErrorDetails() != null && session.getErrorDetails().tokenError != null) {

            de.greenrobot.event.EventBus.getDefault().post(new BooleanEvent(true));
            return;
        }

        showErrorMessage(session.getSession());
    }

    public void onEventMainThread(TabSelectedEvent tabSelectedEvent) {

        mViewPager.setCurrentItem(tabSelectedEvent.getPosition(), true);

        // Removes the sticky copy, so a later registerSticky after view recreation does not jump
        // to this tab again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(tabSelectedEvent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, passing false to the account refresh.
        sessionManager.refreshAccount(false);
    }
}
