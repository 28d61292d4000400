/*
 * Sizes the banner container to the largest 300 by 250 box that fits the space the parent offers.
 */
package com.symedex.mylockscreen.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class LockscreenBannerRelativeLayout extends RelativeLayout {

    private static final String TAG = LockscreenBannerRelativeLayout.class.getSimpleName();
    public LockscreenBannerRelativeLayout(Context context) {
        super(context);
    }

    public LockscreenBannerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockscreenBannerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LockscreenBannerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only the offered sizes are used, not the spec modes. Width is filled first: a 1080 by 1920
     * parent gives round(1080*250/300) = 900, so 1080 by 900. If that height reaches the parent's
     * height, height is used instead: 1080 by 800 gives height 800 and width round(800*300/250) =
     * 960. Both results are then forced as exact specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        float desiredAdWidth = 300.0f;
        float desiredAdHeight = 250.0f;

        int width = parentWidth;
        int height = Math.round(parentWidth * desiredAdHeight / desiredAdWidth);

        if (parentHeight <= height) {
            height = parentHeight;
            width = Math.round(parentHeight * desiredAdWidth / desiredAdHeight);
        }

        Log.d(TAG, "w: " + width + ", h:" + height);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }
}
