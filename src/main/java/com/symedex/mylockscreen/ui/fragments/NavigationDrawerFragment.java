/*
 * Hosts the navigation drawer menu, an expandable list whose taps close the drawer and post
 * EventBus events. Taps become either a TabSelectedEvent for the first three groups or a
 * NavigationMenuEvent with a computed id. The host activity must call setUp before the drawer can
 * be queried or closed. selectedPosition tracks the highlighted entry, follows tab events from
 * elsewhere, and survives recreation through the saved state.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.events.NavigationMenuEvent;
import com.symedex.mylockscreen.events.TabSelectedEvent;
import com.symedex.mylockscreen.ui.adapter.NavigationDrawerAdapter;

import de.greenrobot.event.EventBus;

public class NavigationDrawerFragment extends Fragment {

    @BindView(R.id.navigation_drawer_expandable_listview)
    ExpandableListView  mDrawerExpandableListView;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerView;
    private int selectedPosition;
    private Unbinder unbinder;
    private boolean hasSavedPosition;

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Until this runs drawerLayout is null, so isDrawerOpen returns false and every close call
     * does nothing. drawerView is looked up in the activity, not in this fragment's layout.
     */
    public void setUp(int drawerViewId, DrawerLayout drawerLayout, Toolbar toolbar) {

        drawerView = getActivity().findViewById(drawerViewId);
        this.drawerLayout = drawerLayout;

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(getActivity(),
                this.drawerLayout, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can finish opening or closing after the fragment is detached, when
                // getActivity would return null.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // syncState is posted so that it runs after the current layout pass rather than during
        // setUp.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    public boolean isDrawerOpen() {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView));
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (savedInstanceState != null) {
            // Restores the highlight saved in onSaveInstanceState; with no saved state it stays 0,
            // the first group.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            hasSavedPosition = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        unbinder = ButterKnife.bind(this, view);
        mDrawerExpandableListView.setAdapter(new NavigationDrawerAdapter(getActivity()));
        mDrawerExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(drawerView);
                }
                // Child ids continue after the groups: group 5, child 0 posts 6 and group 5, child
                // 2 posts 8.
                EventBus.getDefault().post(new NavigationMenuEvent(groupPosition + childPosition + 1));
                return true;
            }
        });
        mDrawerExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets ExpandableListView expand or collapse group 5 itself, and
                // the drawer stays open.
                if (groupPosition==5) {
                    return false;
                }
                int m=groupPosition;
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(drawerView);
                }
                // Groups after 5 shift by three, so group 6 posts 9, which follows group 5's
                // children if that group has three.
                if(groupPosition > 5){
                    m+=3;
                } else if (groupPosition < 3 && selectedPosition < 3) {
                    EventBus.getDefault().post(new TabSelectedEvent(groupPosition));
                    selectedPosition = groupPosition;
                    mDrawerExpandableListView.setItemChecked(selectedPosition, true);
                    return true;
                }

                EventBus.getDefault().post(new NavigationMenuEvent(m));
                return true;
            }
        });
        // setItemChecked takes a flat list position, which equals the group index only while no
        // group above it is expanded.
        mDrawerExpandableListView.setItemChecked(selectedPosition, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding and unregistering pair with the bind in onCreateView and the register in
        // onViewCreated, so no tab event reaches a cleared list view.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the highlight in step with tab changes posted on the bus; a position equal to the
     * current one is ignored.
     */
    public void onEventMainThread(TabSelectedEvent event) {
        if (selectedPosition!=event.getPosition()) {
            mDrawerExpandableListView.setItemChecked(event.getPosition(), true);
            selectedPosition = event.getPosition();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

}
