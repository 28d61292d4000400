/*
 * Backs the navigation drawer's expandable list: each group row takes its title and icon from
 * parallel resource arrays read once in the constructor, and only group 5 expands into children
 * titled from sub_nav_drawer_items. Group rows keep a ViewHolder in the view tag so recycled rows
 * skip the view lookups; child rows reuse a recycled view but look up their text view each time.
 * Ids are plain positions, which hasStableIds reports as stable.
 */
package com.symedex.mylockscreen.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedex.mylockscreen.R;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    private final String[] groupTitles;

    private final int[] groupIcons;

    private final String[] childTitles;

    public NavigationDrawerAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        groupTitles = context.getResources().getStringArray(R.array.nav_drawer_items);

        TypedArray array = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);
        // getGroupView indexes groupIcons by group position, so nav_drawer_icons needs at least as
        // many entries as nav_drawer_items.
        groupIcons = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // -1 is stored for an entry that is not a resource reference.
            groupIcons[i] = array.getResourceId(i, -1);
        }
        array.recycle();

        childTitles = context.getResources().getStringArray(R.array.sub_nav_drawer_items);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only group 5 has children; every other group returns null here and 0 from
        // getChildrenCount.
        return (groupPosition == 5
                ? childTitles[childPosition]
                : null);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View view,
                             ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.sub_navigation_drawer_item, parent, false);
        }

        TextView childTitleTextView = (TextView) view.findViewById(R.id.sub_nav_item_title);
        // The text depends only on childPosition, which works because group 5 is the only group
        // with children.
        childTitleTextView.setText(childTitles[childPosition]);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return (groupPosition == 5
                ? childTitles.length
                : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupTitles.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View view,
                             ViewGroup parent) {
        // A recycled view already carries its ViewHolder in the tag, so the view lookups run only
        // when a row is first inflated.
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.navigation_drawer_item, parent, false);
            holder = new ViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.icon.setImageResource(groupIcons[groupPosition]);
        holder.title.setText(groupTitles[groupPosition]);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return groupPosition == 5 ? true : false;
    }

    static class ViewHolder {
        @BindView(R.id.nav_item_icon)
        ImageView icon;

        @BindView(R.id.nav_item_title)
        TextView title;

        private ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
