/*
 * setViewPager builds one equal-width TextView tab per adapter page and registers one listener on
 * the pager. That listener records the scroll position and offset, redraws, and forwards each
 * event to the delegate. onDraw reads the recorded position and offset to place the indicator, so
 * it moves only while the pager scrolls. The delegate may be set before or after setViewPager,
 * since it is read at each event.
 */
package com.symedex.mylockscreen.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles, with an
 * indicator under the selected tab that follows the pager's scrolling; a tap on a tab selects its
 * page, and page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class NewPagerSlidingTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    /**
     * In pixels, drawn along the bottom edge.
     */
    private int indicatorHeight = 8;
    private ViewPager pager;
    /**
     * May be null; every forward checks it first.
     */
    private ViewPager.OnPageChangeListener delegate;
    /**
     * The left page of the current scroll and the fraction, 0 to 1, towards the next one; both are
     * set only by onPageScrolled.
     */
    private int currentPosition;
    private float currentOffset;

    public NewPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public NewPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout otherwise skips onDraw when it has no background, and the indicator would
        // never appear.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.BLACK);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Tabs of an earlier pager are dropped first.
        removeAllViews();
        // Needs the pager's adapter set; the tab count is fixed at this call, so later adapter
        // changes need another call.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy the click listener can capture, which the loop variable cannot be.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewPagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip evenly, which onDraw relies on when it
            // uses one tab's width as the step to the next.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Starts the indicator on the current page before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every frame of a drag or settle, so the indicator tracks the movement.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs there is nothing to draw, and getChildAt would return null.
        if (getChildCount() == 0) return;
        // Clamped so a position past the last tab still draws under the last one.
        View tab = getChildAt(Math.min(currentPosition, getChildCount() - 1));
        // With tabs 200 px wide, position 1 and offset 0.5 give left = 200 + 100 = 300, halfway
        // between tab 1 and tab 2.
        float left = tab.getLeft() + currentOffset * tab.getWidth();
        // Spans one tab's width over the bottom indicatorHeight pixels.
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
