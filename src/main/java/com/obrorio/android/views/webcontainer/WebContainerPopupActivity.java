package com.obrorio.android.views.webcontainer;

/**
 * The web container shown as a popup (its manifest entry gives it a dialog theme).
 */
public class WebContainerPopupActivity extends WebContainerActivity {
}
