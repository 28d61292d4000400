/*
 * Adapts the activity's mixed items list for a ListView. String items are section headers (view
 * type 1, disabled), and anything else is a selectable option (type 0). Option rows highlight the
 * activity's selectedIndex, and the last row gets extra bottom spacing.
 */
package com.privinex.sdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privinex.sdk.AppResources;

class AnswersListAdapter extends BaseAdapter {
    final AnswersListActivity activity;

    AnswersListAdapter(AnswersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so a recycled convertView is always
        // of the class the cast below expects.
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

            if (position == activity.selectedIndex) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

            // Only the final position gets bottom spacing. For items ["Age", a, b], position 2
            // gets it and position 1 does not.
            if (position == (getCount() - 1)) {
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
            view.setTopSpacing();

            return view;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers report disabled, so clicks on them never reach the item click listener.
        return getItemViewType(position) != 1;
    }
}
