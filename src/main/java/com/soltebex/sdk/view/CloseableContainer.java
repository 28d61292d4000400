/*
 * A RelativeLayout whose constructor adds its close button first, placed by
 * DeviceUtils.createLayoutParams for the AdPosition. The addView override then inserts every later
 * child at the button's index. This pushes the button later in drawing order, so it is drawn over
 * the content. A click calls whichever CloseListener is set when the click happens.
 */
package com.soltebex.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.soltebex.R;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.vpaid.CloseListener;

/**
 * Full-screen container with a close button pinned to one corner; the views added to it stay
 * below the button.
 */
public class CloseableContainer extends RelativeLayout {

    private final Button closeButton;
    /**
     * Not final, so setOnCloseListener can replace it after construction; a null value makes a
     * click do nothing.
     */
    private CloseListener closeListener;

    public CloseableContainer(Context context, CloseListener closeListener, AdPosition position) {
        super(context);
        this.closeListener = closeListener;
        closeButton = new Button(context);
        closeButton.setText(R.string.soltebex_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read on each click rather than captured once, so a listener set
                // later takes effect.
                if (CloseableContainer.this.closeListener != null) {
                    CloseableContainer.this.closeListener.onClose();
                }
            }
        });
        // This call already goes through the override below; the field is assigned first, so the
        // button goes to the end as index -1.
        addView(closeButton, DeviceUtils.createLayoutParams(position));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Content goes below the close button, so that the button stays on top.
        super.addView(child, child == closeButton ? index : indexOfChild(closeButton), params);
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Shows or hides the close button.
     */
    public void setVisibility(boolean closeVisible) {
        // Changes only the button, not the container; GONE also frees the button's space in the
        // layout.
        closeButton.setVisibility(closeVisible ? VISIBLE : GONE);
    }

    public View getCloseButton() {
        return closeButton;
    }
}
