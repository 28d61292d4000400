/*
 * Extends ImageView so recycled bitmaps are never drawn or installed: drawing is skipped, and an
 * attempt to set one is logged as an error and ignored, leaving the previous image in place.
 */
package com.soltebex.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.soltebex.sdk.util.Logger;

/**
 * ImageView that refuses to draw or accept recycled bitmaps.
 */
@SuppressLint("AppCompatCustomView")
public class SafeImageView extends ImageView {

    private static final String TAG = "MNGAFImageViewTAG";

    public SafeImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable is checked on every draw, because a bitmap can be recycled after it was
        // set; such a frame draws nothing instead of letting the canvas throw.
        if (getDrawable() instanceof BitmapDrawable &&
                ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {

            Logger.error(TAG, "Tying to draw recycled bitmap.");
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is passed on to ImageView unchanged.
        if (bitmap != null && bitmap.isRecycled()) {
            Logger.error(TAG, "Tying to set recycled bitmap.");
            return;
        }
        super.setImageBitmap(bitmap);
    }

    @Override public void setImageDrawable(Drawable drawable) {
        // Drawables that are not BitmapDrawable are passed through unchecked.
        if (drawable instanceof BitmapDrawable &&
                ((BitmapDrawable) drawable).getBitmap().isRecycled()) {
            Logger.error(TAG, "Tying to set recycled drawable.");
            return;
        }
        super.setImageDrawable(drawable);
    }
}
