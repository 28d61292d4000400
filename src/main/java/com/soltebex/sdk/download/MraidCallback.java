/*
 * Declares the commands an MRAID creative can issue to its host: closing, resizing with offsets
 * and placement, loading or opening URLs, visibility, orientation, and running JavaScript.
 */
package com.soltebex.sdk.download;

import com.soltebex.sdk.util.AdPosition;

import java.util.Map;

public interface MraidCallback {

    void close();

    void resize(int width, int height, int offsetX, int offsetY, AdPosition position, boolean allowOffscreen);

    void loadUrl(String url);

    void open(String url, boolean store, boolean calendar);

    void setHeaders(Map<String, String> headers);

    void setVisible(boolean visible);

    void setOrientation(boolean allowChange, Orientation orientation);

    void executeJs(String code);

    void evaluateJs(String code);
}
