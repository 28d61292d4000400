/*
 * A text row bound to any model through toString, whose background colour follows its selected
 * state and whose bottom padding can carry the list spacing.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privinex.sdk.R;

/**
 * A selectable row of an option list, showing its model's text; the selected row is highlighted.
 */
public class OptionView extends TextView {

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The model must be non-null, since its toString is what the row shows.
     */
    public void setModel(Object model) {
        setText(model.toString());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(ContextCompat.getColor(getContext(),
                selected ? R.color.adscend_option_selected : R.color.adscend_option_background));
    }

    /**
     * Bottom padding is set from the top padding plus the spacing, so calling this again keeps the
     * same value.
     */
    public void setBottomSpacing() {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingTop() + spacing());
    }

    public void setNoBottomSpacing() {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingTop());
    }

    private int spacing() {
        return getResources().getDimensionPixelSize(R.dimen.adscend_list_spacing);
    }
}
