/*
 * Sets shared WebView defaults in the constructor and keeps one touch flag that AdWebView reads to
 * tell clicks from navigations the page makes itself.
 */
package com.soltebex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView of the SDK's ads: JavaScript on, no scroll bars, and it remembers whether the user has
 * touched it, so that a navigation is taken for a click only after a touch (isScrolled).
 */
@SuppressLint("SetJavaScriptEnabled")
public class BaseWebView extends WebView {

    /**
     * Set on the first finger lift and never cleared, so every later navigation counts as a click.
     */
    private boolean touched;

    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP sets it, so a press not yet released doesn't count; the event still goes
        // on to WebView.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touched = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * True once the user has touched the view.
     */
    public boolean isScrolled() {
        return touched;
    }
}
