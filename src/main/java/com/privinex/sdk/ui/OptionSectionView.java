/*
 * A plain text header for an option list: the title goes in as its text, and two methods switch
 * extra top spacing on or off.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privinex.sdk.R;

/**
 * A header row of an option list.
 */
public class OptionSectionView extends TextView {

    public OptionSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(String title) {
        setText(title);
    }

    /**
     * Top padding is rebuilt from the bottom padding rather than added to the current top, so
     * repeated calls never pile up spacing.
     */
    public void setTopSpacing() {
        setPadding(getPaddingLeft(), getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.adscend_list_spacing),
                getPaddingRight(), getPaddingBottom());
    }

    public void setNoTopSpacing() {
        setPadding(getPaddingLeft(), getPaddingBottom(), getPaddingRight(), getPaddingBottom());
    }
}
