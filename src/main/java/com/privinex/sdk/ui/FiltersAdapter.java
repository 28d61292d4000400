/*
 * Adapts the filter screen's items for a ListView as two groups split at dividerIndex. String
 * items are disabled section headers (type 1), and the others are options (type 0). An option is
 * highlighted when it matches leftSelection before the divider or rightSelection after it. Only
 * the first header gets top spacing, and only the option just before the divider gets bottom
 * spacing.
 */
package com.privinex.sdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privinex.sdk.AppResources;

class FiltersAdapter extends BaseAdapter {
    final FiltersActivity activity;

    FiltersAdapter(FiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values of getItemViewType, so recycled views fit the casts in getView.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (activity.items.get(position) instanceof String) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            OptionView view = (OptionView) convertView;

            if (view == null) {
                view = (OptionView) LayoutInflater.from(activity).inflate(AppResources.LayoutRes.adscend_answers_list_item, null);
            }

            view.setModel(getItem(position));

            // A position equal to dividerIndex matches neither side. For items ["Sort", a, b,
            // "Type", c, d] with dividerIndex 3, leftSelection 2 highlights b and rightSelection 5
            // highlights d.
            if ((position < activity.dividerIndex && position == activity.leftSelection) ||
                    (position > activity.dividerIndex && position == activity.rightSelection)) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

            // In the example above, b at position 2 ends the first group and gets the spacing.
            if (position == (activity.dividerIndex - 1)) {
                view.setBottomSpacing();
            } else {
                view.setNoBottomSpacing();
            }

            return view;
        } else {
            OptionSectionView view = (OptionSectionView) convertView;

            if (view == null) {
                view = (OptionSectionView) LayoutInflater.from(activity).inflate(AppResources.LayoutRes.adscend_options_list_section, null);
            }

            view.setModel((String) getItem(position));

            if (position == 0) {
                view.setTopSpacing();
            } else {
                view.setNoTopSpacing();
            }

            return view;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 1;
    }
}
