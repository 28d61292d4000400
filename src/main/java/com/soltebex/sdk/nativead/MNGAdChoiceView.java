/*
 * Builds a tappable icon whose bitmap arrives from a worker thread. The constructor sizes the
 * view, wires the click and starts the download; the worker decodes the image and hands the bitmap
 * back to the view's thread through post. Until an image arrives, the view stays empty at its
 * minimum size, and a failed download leaves it that way and only logs the error.
 */
package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.soltebex.sdk.util.ClickType;
import com.soltebex.sdk.util.ConnectionFactory;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.view.SafeImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The AdChoices icon of an ad: downloads its image off the main thread and opens the AdChoices
 * page in the browser when tapped.
 */
public class MNGAdChoiceView extends SafeImageView {

    private static final String TAG = MNGAdChoiceView.class.getSimpleName();

    public MNGAdChoiceView(Context context, final String imageUrl, final String clickUrl) {
        super(context);
        // A 20 dp minimum gives the icon a tap area before any image is set; the pixel value from
        // dpToPx is truncated to an int.
        int size = (int) DeviceUtils.dpToPx(20, context);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setAdjustViewBounds(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty click URL makes taps do nothing.
                if (clickUrl != null && !clickUrl.isEmpty()) {
                    DeviceUtils.openUrl(clickUrl, ClickType.BROWSER, getContext());
                }
            }
        });
        // Each view starts its own thread, because Android does not allow network reads on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadImage(imageUrl);
            }
        }).start();
    }

    private void loadImage(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = ConnectionFactory.open(imageUrl);
            InputStream in = connection.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null) {
                // The bitmap is set through post because a view may only be touched from the
                // thread that owns it; data that will not decode gives a null bitmap, and then
                // nothing is set.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bitmap);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, "AdChoices image not loaded: " + e);
        } finally {
            // Runs on success and on failure alike; connection is still null if open itself threw,
            // so the check is needed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
