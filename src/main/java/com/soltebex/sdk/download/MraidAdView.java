/*
 * Runs one MRAID ad in an AdWebView: load picks inline HTML or MraidLoader, loadHtml puts mraid.js
 * and the OM scripts in front, and once the page finishes start pushes the environment and fires
 * ready. The ad's calls reach Bridge.call, are posted to the main thread and dispatched by perform
 * to the MraidCallback methods. The state string and the expanded container with the recorded
 * default place are shared by resize, close, start and destroy; after destroy, scripts and loads
 * are dropped.
 */
package com.soltebex.sdk.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soltebex.R;
import com.soltebex.sdk.AdWebView;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGVideoPlayerActivity;
import com.soltebex.sdk.util.AdPlacement;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.view.CloseableContainer;
import com.soltebex.sdk.viewability.OmManager;
import com.soltebex.sdk.viewability.OmViewListener;
import com.soltebex.sdk.vpaid.CloseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows an MRAID 2.0 ad: the ad's HTML, from the response or fetched from its URL, runs with
 * mraid.js in a web view, and the ad's mraid calls come back through a JavaScript bridge.
 */
@SuppressLint({"ViewConstructor", "AddJavascriptInterface"})
public class MraidAdView extends FrameLayout implements MraidCallback {

    private static final String TAG = MraidAdView.class.getSimpleName();

    /**
     * Told what the ad does. The three first are told to every listener; of the others, a
     * listener takes those it needs.
     */
    public interface MraidAdListener {
        /**
         * Told right after the page is handed to the web view, before it finishes loading and
         * before ready fires.
         */
        void onLoaded();

        /**
         * Told when the HTML can't be fetched or mraid.js can't be read.
         */
        void onFailed(String message);

        /**
         * Told for a navigation after the user touched the ad, once the click URL has been opened.
         */
        void onClicked();

        /**
         * Told together with onOpenRequested each time the ad opens a URL.
         */
        default void onOpened() {
        }

        default void onOpenRequested() {
        }

        /**
         * Only a full-screen expand tells this; a sized resize doesn't.
         */
        default void onExpanded() {
        }

        /**
         * Told together with onCloseRequested on every close call, even when the state doesn't
         * change.
         */
        default void onClosed() {
        }

        default void onCloseRequested() {
        }

        default void onTap() {
        }
    }

    /**
     * Told when the ad hides (true) or shows again (false) the SDK's close button.
     */
    public interface MraidCloseListener {
        /**
         * Receives the inverse of the value that setVisible got.
         */
        void useCustomCloseChanged(boolean useCustomClose);
    }

    private final MNGAdResponse adResponse;
    private final AdPlacement placement;
    // Web view work that starts on another thread is posted through this main-looper handler.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MraidAdListener listener;
    private final MraidCloseListener closeListener;
    private AdWebView webView;
    private MraidLoader loader;
    // Sent with every loadUrl; setHeaders replaces the whole set.
    private final Map<String, String> headers = new HashMap<>();
    // MRAID state: "loading" until start, then "default", "expanded", "resized" or "hidden"; while
    // loading, visibility and size changes aren't passed to the ad.
    private String state = "loading";
    private CloseableContainer expandedContainer;
    // Whether the SDK's close button shows; the ad hides it when it draws its own.
    private boolean closeVisible = true;
    // Parent and params the view had before its first resize; close puts it back with them.
    private ViewGroup defaultParent;
    private ViewGroup.LayoutParams defaultParams;
    // The index in the parent, then the left and top in the app's content (px), of the default place.
    private int[] defaultLayout;

    public MraidAdView(Context context, MNGAdResponse adResponse, OmViewListener omViewListener, MraidAdListener listener,
                       MraidCloseListener closeListener, AdPlacement placement) {
        super(context);
        this.adResponse = adResponse;
        this.listener = listener;
        this.closeListener = closeListener;
        this.placement = placement;
        // A click from the web view opens the URL with macros filled, then tells onClicked; the
        // page-loaded hook runs start, so the ad is set up only once its page exists.
        webView = new AdWebView(context, new AdWebView.UrlClickListener() {
            @Override
            public void onUrlClicked(String url) {
                openClick(url);
                if (MraidAdView.this.listener != null) {
                    MraidAdView.this.listener.onClicked();
                }
            }
        }, omViewListener) {
            @Override
            protected void onPageLoaded() {
                start();
            }
        };
        // Added before any content loads, since an injected object is only visible from the next
        // page load on.
        webView.addJavascriptInterface(new Bridge(), "SolteBexMraidBridge");
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        load();
    }

    // Inline content wins; only when it is empty is the HTML fetched from the ad URL, and the
    // loader's results are posted to the main thread, where the web view must be used.
    private void load() {
        String content = adResponse.getAdContent();
        if (content != null && !content.isEmpty()) {
            loadHtml(content, adResponse.getBaseUrl());
            return;
        }
        loader = new MraidLoader(adResponse.getAdUrl());
        loader.setListener(new MraidLoader.MraidLoadListener() {
            @Override
            public void onLoaded(final String source, final String baseUrl) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadHtml(source, baseUrl);
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed("MRAID content not loaded: " + e.getMessage());
                        }
                    }
                });
            }
        });
        loader.start();
    }

    private void loadHtml(String html, String baseUrl) {
        // The view may be destroyed before a fetched page arrives; the page is then dropped.
        if (webView == null) {
            return;
        }
        String page;
        try {
            // mraid.js goes first in a script tag, so the mraid object exists before any ad script
            // runs; content "<div>ad</div>" becomes that script tag followed by the div.
            page = "<script type=\"text/javascript\">" + readMraidJs() + "</script>" + html;
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed("mraid.js not readable: " + e);
            }
            return;
        }
        // OmManager gets the page with the OM script and the verification script URL and returns
        // the page to load.
        page = OmManager.getInstance().initializeHtml(webView, page, adResponse.getOmScript(), adResponse.getOmVerificationScript());
        webView.loadDataWithBaseURL(baseUrl, page, "text/html;charset=utf-8", "UTF-8", null);
        if (listener != null) {
            listener.onLoaded();
        }
    }

    private String readMraidJs() throws IOException {
        return DeviceUtils.readStream(getResources().openRawResource(R.raw.soltebex_mraid));
    }

    /**
     * Tells the ad its environment and that it is ready, once its page has loaded.
     */
    private void start() {
        JSONObject supports = new JSONObject();
        try {
            // Each key maps to a boolean probed now; a failed put only logs, and the ad gets the
            // keys built so far.
            supports.put("sms", DeviceUtils.canSendSms(getContext()));
            supports.put("tel", DeviceUtils.canMakeCall(getContext()));
            supports.put("calendar", DeviceUtils.canAddCalendarEvent(getContext()));
            supports.put("storePicture", DeviceUtils.isExternalStorageWritable(getContext()));
            supports.put("inlineVideo", DeviceUtils.canOpenVideoPlayer(getContext(), this));
        } catch (JSONException e) {
            Logger.error(TAG, "Supports not built: " + e);
        }
        // One script sets placement type, supports, screen size in dp and position, such as
        // setScreenSize(360,640) and setPosition(0,0,320,50).
        evaluateJs("mraidBridge.setPlacementType('" + (placement == AdPlacement.INTERSTITIAL ? "interstitial" : "inline") + "');"
                + "mraidBridge.setSupports(" + supports + ");"
                + "mraidBridge.setScreenSize(" + DeviceUtils.getScreenWidthDp(getContext()) + ","
                + DeviceUtils.getScreenHeightDp(getContext()) + ");"
                + positionJs());
        // A page loaded while expanded, such as the URL an expand loads, keeps "expanded" or
        // "resized"; otherwise the state leaves "loading" here.
        setState(expandedContainer != null ? state : "default");
        setViewable(isShown());
        // Ready comes last, so the ad's ready handler already sees state, viewability and
        // position.
        evaluateJs("mraidBridge.fireReady();");
    }

    // getLeft and getTop are relative to the parent, and the px-to-dp results are truncated: at
    // density 2 a 641 px width gives 320.
    private String positionJs() {
        return "mraidBridge.setPosition(" + (int) DeviceUtils.pxToDp(getLeft(), getContext()) + ","
                + (int) DeviceUtils.pxToDp(getTop(), getContext()) + "," + (int) DeviceUtils.pxToDp(getWidth(), getContext())
                + "," + (int) DeviceUtils.pxToDp(getHeight(), getContext()) + ");";
    }

    private void setState(String newState) {
        state = newState;
        evaluateJs("mraidBridge.setState('" + newState + "');");
    }

    /**
     * Tells the ad whether it is viewable.
     */
    private void setViewable(boolean viewable) {
        evaluateJs("mraidBridge.setViewable(" + viewable + ");");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility is combined with isShown, so a hidden ancestor also reports not
        // viewable.
        if (!"loading".equals(state)) {
            setViewable(visibility == VISIBLE && isShown());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Keeps the ad's idea of its position and size current after layout changes.
        if (!"loading".equals(state)) {
            evaluateJs(positionJs());
        }
    }

    private void openClick(String url) {
        DeviceUtils.openUrl(DeviceUtils.replaceMacros(url, adResponse.getAdId(), adResponse.getCreativeId(),
                adResponse.getCampaignId(), adResponse.getRequestId()), adResponse.getClickType(), getContext());
    }

    @Override
    public void close() {
        // Expanded or resized: the container leaves the content view and the ad returns to its old
        // parent at the recorded index with its old params, back in "default".
        if ("expanded".equals(state) || "resized".equals(state)) {
            ((ViewGroup) expandedContainer.getParent()).removeView(expandedContainer);
            expandedContainer.removeView(this);
            expandedContainer = null;
            defaultParent.addView(this, defaultLayout[0], defaultParams);
            setState("default");
        } else if (!"hidden".equals(state)) {
            // From "default" an inline ad is hidden with GONE and an interstitial only changes
            // state; an ad already hidden keeps its state.
            if (placement == AdPlacement.INLINE) {
                setVisibility(GONE);
            }
            setState("hidden");
        }
        if (listener != null) {
            listener.onClosed();
            listener.onCloseRequested();
        }
    }

    /**
     * The ad leaves its place for a container over the app's content, with a close button at the
     * position: a negative width and height expand it to the whole content; else it takes the size
     * given in dp, at the offset in dp from its place.
     */
    @Override
    public void resize(int width, int height, int offsetX, int offsetY, AdPosition position, boolean allowOffscreen) {
        // The activity's content view hosts the container; interstitials and views with no such
        // content view get an MRAID error instead.
        ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
        if (content == null || placement == AdPlacement.INTERSTITIAL) {
            evaluateJs("mraidBridge.fireError('the ad can not change its size here','resize');");
            return;
        }
        // Only the first resize records the default place and moves the view, so a later resize or
        // expand reuses the container and offsets still count from the original place.
        if (expandedContainer == null) {
            int[] place = new int[2];
            int[] origin = new int[2];
            getLocationInWindow(place);
            content.getLocationInWindow(origin);
            defaultParent = (ViewGroup) getParent();
            defaultParams = getLayoutParams();
            // Place relative to the content view: a view at window y 300 in content at y 75 gives
            // top 225.
            defaultLayout = new int[]{defaultParent.indexOfChild(this), place[0] - origin[0], place[1] - origin[1]};
            defaultParent.removeView(this);
            expandedContainer = new CloseableContainer(getContext(), new CloseListener() {
                @Override
                public void onClose() {
                    close();
                }
            }, position);
            expandedContainer.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            expandedContainer.setVisibility(closeVisible);
            // Added at size 0; setLayout below gives it the real size.
            content.addView(expandedContainer, new FrameLayout.LayoutParams(0, 0));
        }
        // Both sizes negative means expand; the "expand" command passes -1 and -1.
        boolean expand = width < 0 && height < 0;
        if (expand) {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        } else {
            // Sizes and offsets go from dp to px: at density 2, 300 by 250 with offset 10, 20 from
            // left 0, top 225 gives 600 by 500 px at left margin 20, top margin 265.
            setLayout((int) DeviceUtils.dpToPx(width, getContext()), (int) DeviceUtils.dpToPx(height, getContext()),
                    defaultLayout[1] + (int) DeviceUtils.dpToPx(offsetX, getContext()),
                    defaultLayout[2] + (int) DeviceUtils.dpToPx(offsetY, getContext()));
        }
        setState(expand ? "expanded" : "resized");
        if (expand && listener != null) {
            listener.onExpanded();
        }
    }

    private void setLayout(int width, int height, int leftMargin, int topMargin) {
        ViewGroup.LayoutParams params = expandedContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        // Margins are set only when the params carry them; setLayoutParams then asks for a new
        // layout.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = leftMargin;
            ((MarginLayoutParams) params).topMargin = topMargin;
        }
        expandedContainer.setLayoutParams(params);
    }

    /**
     * Loads the URL in the ad's web view, with the headers set before.
     */
    @Override
    public void loadUrl(String url) {
        // After destroy the URL is dropped; a loaded page fires onPageFinished again, which reruns
        // start.
        if (webView != null) {
            webView.loadUrl(url, headers);
        }
    }

    /**
     * Opens a click URL, or stores the picture at the URL, or adds the calendar event that the
     * "url" describes in JSON.
     */
    @Override
    public void open(String url, boolean store, boolean calendar) {
        // storePicture and createCalendarEvent share this entry point through the flags; store is
        // checked first.
        if (store) {
            new ImageDownloader(getContext(), new ImageDownloader.DownloadCallback() {
                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "Picture stored");
                }

                @Override
                public void onFailure() {
                    // executeJs rather than evaluateJs, since the download callback may arrive on
                    // another thread and executeJs posts to the main one.
                    executeJs("mraidBridge.fireError('the picture could not be stored','storePicture');");
                }
            }, url).start();
        } else if (calendar) {
            addCalendarEvent(url);
        } else {
            openClick(url);
            if (listener != null) {
                listener.onOpened();
                listener.onOpenRequested();
            }
        }
    }

    private void addCalendarEvent(String eventJson) {
        try {
            JSONObject event = new JSONObject(eventJson);
            // The event title takes the JSON's "description" and the event description its
            // "summary"; missing keys give empty text.
            Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event")
                    .putExtra(CalendarContract.Events.TITLE, event.optString("description"))
                    .putExtra(CalendarContract.Events.DESCRIPTION, event.optString("summary"))
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, event.optString("location"));
            DeviceUtils.startActivitySafely(intent, getContext());
        } catch (JSONException e) {
            // Malformed event JSON goes back to the ad as an MRAID error instead of throwing.
            evaluateJs("mraidBridge.fireError('the calendar event could not be read','createCalendarEvent');");
        }
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        // Copied, so later changes to the caller's map don't reach requests.
        this.headers.clear();
        this.headers.putAll(headers);
    }

    /**
     * Shows (true) or hides (false) the SDK's close button; the ad hides it when it draws its
     * own.
     */
    @Override
    public void setVisible(boolean visible) {
        // Stored so a container that resize builds later starts with the same visibility.
        closeVisible = visible;
        if (expandedContainer != null) {
            expandedContainer.setVisibility(visible);
        }
        if (closeListener != null) {
            closeListener.useCustomCloseChanged(!visible);
        }
    }

    @Override
    public void setOrientation(boolean allowChange, Orientation orientation) {
        // Orientation can only be requested from an Activity; any other context ignores the call.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (orientation == Orientation.PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Orientation.LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // A forced orientation wins over allowChange; with none forced, allowing change
            // unlocks rotation and forbidding it locks the current orientation.
            activity.setRequestedOrientation(allowChange ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    : DeviceUtils.getScreenOrientation(activity));
        }
    }

    /**
     * Runs the script on the main thread, now when called there.
     */
    @Override
    public void executeJs(final String code) {
        // On the main thread it runs at once; from any other thread it is posted, keeping order
        // with other posted work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJs(code);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJs(code);
                }
            });
        }
    }

    @Override
    public void evaluateJs(String code) {
        // Must run on the main thread; after destroy scripts are dropped, and their results are
        // never read.
        if (webView != null) {
            webView.evaluateJavascript(code, null);
        }
    }

    private void playVideo(String url) {
        // Opens the SDK's player activity with the video URL as an extra.
        Intent intent = new Intent(getContext(), MNGVideoPlayerActivity.class);
        intent.putExtra(MNGVideoPlayerActivity.VIDEO_URL, url);
        DeviceUtils.startActivitySafely(intent, getContext());
    }

    public void destroy() {
        // Cleared first, so the close below restores the view without telling onClosed; close runs
        // while the web view still exists, so the ad hears the state change.
        listener = null;
        if (expandedContainer != null) {
            close();
        }
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        if (webView != null) {
            // The OM session is stopped before the web view it measures is destroyed.
            OmManager.getInstance().stopSession(webView);
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Receives the ad's mraid calls (on a JavaScript thread) and carries them out on the main
     * thread.
     */
    private class Bridge {

        @JavascriptInterface
        public void call(final String command, final String paramsJson) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Empty or missing params count as "{}"; the work is posted because bridge
                        // calls arrive off the main thread.
                        perform(command, new JSONObject(paramsJson == null || paramsJson.isEmpty() ? "{}" : paramsJson));
                    } catch (JSONException | IllegalArgumentException e) {
                        // Missing required keys, bad JSON, unknown commands and unknown
                        // orientations all return as an MRAID error; quote turns message and
                        // command into JS string literals, so resize with "{}" reports the missing
                        // width.
                        evaluateJs("mraidBridge.fireError(" + JSONObject.quote(String.valueOf(e.getMessage())) + ","
                                + JSONObject.quote(command) + ");");
                    }
                }
            });
        }

        private void perform(String command, JSONObject params) throws JSONException {
            // Commands map onto the MraidCallback methods; required keys use getX and throw
            // JSONException when absent.
            switch (command) {
                case "open":
                    open(params.getString("url"), false, false);
                    break;
                case "storePicture":
                    open(params.getString("url"), true, false);
                    break;
                case "createCalendarEvent":
                    open(params.getString("event"), false, true);
                    break;
                case "close":
                    close();
                    break;
                case "expand":
                    // An expand with a URL loads that page first; the view is then expanded either
                    // way, with the close button top right.
                    if (!params.optString("url").isEmpty()) {
                        loadUrl(params.getString("url"));
                    }
                    resize(-1, -1, 0, 0, AdPosition.TOPRIGHT, false);
                    break;
                case "resize":
                    // Width and height are required, offsets default to 0 and allowOffscreen to
                    // true.
                    resize(params.getInt("width"), params.getInt("height"), params.optInt("offsetX"), params.optInt("offsetY"),
                            AdPosition.from(params.optString("customClosePosition")), params.optBoolean("allowOffscreen", true));
                    break;
                case "useCustomClose":
                    // An ad that draws its own close asks to hide the SDK's button.
                    setVisible(!params.getBoolean("useCustomClose"));
                    break;
                case "setOrientationProperties":
                    // The value is upper-cased, so "portrait" gives PORTRAIT; when absent it is
                    // "none".
                    setOrientation(params.optBoolean("allowOrientationChange", true),
                            Orientation.valueOf(params.optString("forceOrientation", "none").toUpperCase(Locale.US)));
                    break;
                case "playVideo":
                    playVideo(params.getString("url"));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown MRAID command " + command);
            }
        }
    }
}
