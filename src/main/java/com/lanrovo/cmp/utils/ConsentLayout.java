/*
 * A FrameLayout that inflates the consent dialog layout into itself and exposes setters for its
 * title, body, accept and settings texts, plus a listener for the two buttons. Every constructor
 * runs setupViews, so the four cached TextViews are looked up before any setter can be called. The
 * setters assume the inflated layout contains those four ids.
 */
package com.lanrovo.cmp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrovo.cmp.Resources;

public class ConsentLayout extends FrameLayout {

    private TextView titleView;
    private TextView contentView;
    private TextView acceptView;
    private TextView settingsView;
    /**
     * Read at click time, so replacing or clearing it takes effect without registering the
     * handlers again.
     */
    private ConsentLayoutListener listener;

    public interface ConsentLayoutListener {
        void onAcceptClicked();

        void onSettingsClicked();
    }

    public ConsentLayout(Context context) {
        super(context);
        setupViews(context);
    }

    public ConsentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ConsentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Inflating with this view as root attaches the layout's views as children, which
        // findViewById then searches.
        inflate(context, Resources.Layout.layout_consent, this);
        titleView = (TextView) findViewById(Resources.Id.dialog_consent_title);
        contentView = (TextView) findViewById(Resources.Id.dialog_consent_content);
        acceptView = (TextView) findViewById(Resources.Id.dialog_consent_accept);
        settingsView = (TextView) findViewById(Resources.Id.dialog_consent_more);
    }

    public void setAcceptText(String text) {
        acceptView.setText(text);
    }

    /**
     * Both click handlers are installed only here, so button clicks do nothing until this is
     * called. Passing null turns both handlers into no-ops.
     */
    public void setClickListener(final ConsentLayoutListener listener) {
        this.listener = listener;

        acceptView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConsentLayout.this.listener != null)
                    ConsentLayout.this.listener.onAcceptClicked();
            }
        });

        settingsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConsentLayout.this.listener != null) {
                    ConsentLayout.this.listener.onSettingsClicked();
                }
            }
        });
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setSettingsText(String text) {
        settingsView.setText(text);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }
}
