/*
 * A plain TextView styled in code: white 12 sp "Close" centred on a dark gray fill. getSize gives
 * the side length the caller uses to lay it out.
 */
package com.sponsorpay.views.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The close button of an interstitial: a dark square with the word "Close".
 */
public class CloseButton extends TextView {

   public CloseButton(Context context) {
      super(context);
      setText("Close");
      setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      setTextColor(Color.WHITE);
      setBackgroundColor(Color.rgb(48, 48, 48));
      setGravity(Gravity.CENTER);
   }

   /** The side of the button in pixels: 48 dp. */
   public int getSize() {
      // The cast truncates: density 1.5 gives 72 px, while density 1.33 gives 63.84 and so 63 px.
      return (int) (48 * getResources().getDisplayMetrics().density);
   }
}
