// Plain stand-in for the outside Smaato SDK: the view that shows an ad.
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
    }
}
