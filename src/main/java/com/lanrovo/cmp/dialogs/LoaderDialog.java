/*
 * Shows the loader layout in a dialog that back presses and outside taps cannot close, so its
 * owner must call dismiss.
 */
package com.lanrovo.cmp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lanrovo.cmp.Resources;

public class LoaderDialog extends Dialog {

    public LoaderDialog(Context context) {
        super(context, Resources.Style.ConsentDialog);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources.Layout.dialog_loader);
    }
}
