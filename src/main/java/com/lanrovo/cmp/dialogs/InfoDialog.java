/*
 * Shows a caller-supplied title and message with a single button that dismisses the dialog. The
 * button label comes from the "InfoOkButtonTitle" config value.
 */
package com.lanrovo.cmp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrovo.cmp.Resources;
import com.lanrovo.cmp.utils.ConsentPreferences;

public class InfoDialog extends Dialog {

    private final String title;
    private final String message;

    public InfoDialog(Context context, String title, String message) {
        // The title and message are only stored here; they are put into the views when onCreate
        // inflates the layout.
        super(context, Resources.Style.ConsentDialog);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources.Layout.dialog_info);
        TextView titleView = findViewById(Resources.Id.info_title);
        TextView messageView = findViewById(Resources.Id.info_message);
        titleView.setText(title);
        messageView.setText(message);
        TextView ok = findViewById(Resources.Id.info_ok);
        // When the lookup throws, including a ClassCastException for a value that is not a String,
        // the button shows "OK".
        try {
            ok.setText((String) ConsentPreferences.getInstance(getContext()).getConfigValue("InfoOkButtonTitle"));
        } catch (Exception ignored) {
            ok.setText("OK");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
