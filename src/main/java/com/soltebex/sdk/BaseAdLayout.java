/*
 * Holds state shared by inline ad layouts; the class itself starts no fetch.
 */
package com.soltebex.sdk;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.soltebex.sdk.util.Gender;

/**
 * Layout that an inline ad is fetched into: its placement, its size in dp (-1 when the layout
 * decides), the targeting sent with the request, the main-thread handler that results are posted
 * to, and the running fetch.
 */
public abstract class BaseAdLayout extends FrameLayout {

    /**
     * Placement and size are fixed at construction; the targeting fields below stay writable for
     * subclasses.
     */
    protected final String placementId;
    protected final int width;
    protected final int height;
    protected Location location;
    protected Gender gender;
    protected String age;
    protected String zip;
    /**
     * Bound to the main looper, so results posted here run on the thread where views may be
     * touched, whatever thread the fetch ends on.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected MNGAdFetchTask adContent;

    public BaseAdLayout(Context context, String placementId, int width, int height) {
        super(context);
        this.placementId = placementId;
        this.width = width;
        this.height = height;
    }
}
