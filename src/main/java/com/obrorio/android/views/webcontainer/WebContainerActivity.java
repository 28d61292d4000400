/*
 * Shows one web flow screen and reports its lifecycle to the UiControllerBufferedDecorator
 * singleton. onCreate reads the intent extras, optionally locks the orientation, and builds a
 * WebContainerView. This activity acts as the view's Host, and a PageBridge is the page's script
 * object. Page calls arrive on a JavaScript thread, so the bridge only stores the chosen flow id
 * in a volatile field and posts finish() to the UI thread. getFlowId and getCustomerFlowId then
 * expose what the page chose.
 */
package com.obrorio.android.views.webcontainer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.obrorio.android.flows.WebFlowConfig;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.views.UiControllerBufferedDecorator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a web flow (extras "url", "nav_bar_url", "vic", "allowed_orientation" and, for selector
 * flows, "container_config") and reports its life to the SDK. The page talks to the SDK through
 * the JavaScript object "Android": close(), onRewardsReceived(json), openFlow(flowId),
 * openCustomerFlow(id) and getContainerConfig().
 */
public class WebContainerActivity extends Activity implements WebContainerView.Host {
    /**
     * Child of the root logger; here it only records bridge JSON that fails to parse.
     */
    private final Logger logger = Logger.getRootLogger().createChildLogger(this);
    private WebContainerView containerView;
    private String vic;
    private String containerConfig;
    /**
     * Written on the JavaScript bridge thread and read through the getters on other threads;
     * volatile makes the written id visible to those readers.
     */
    private volatile String flowId;
    private volatile String customerFlowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onSdkActivityDestroyed in onDestroy; this call passes the class, that one
        // passes the instance.
        UiControllerBufferedDecorator.getInstance().onSdkActivityCreated(getClass());
        Intent intent = getIntent();
        vic = intent.getStringExtra("vic");
        containerConfig = intent.getStringExtra("container_config");
        // Any result other than PORTRAIT or LANDSCAPE leaves the requested orientation untouched,
        // so the activity keeps its default rotation behavior.
        WebFlowConfig.AllowedOrientation orientation =
                WebFlowConfig.AllowedOrientation.resolve(intent.getStringExtra("allowed_orientation"));
        if (orientation == WebFlowConfig.AllowedOrientation.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == WebFlowConfig.AllowedOrientation.LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The view is built only after the orientation request, and it gets this activity as Host,
        // so load-error closes and video links come back to onContainerClose and
        // onVideoLinkClicked.
        containerView = new WebContainerView(this, this, new PageBridge());
        setContentView(containerView);
        // A null or empty nav_bar_url keeps the navbar hidden; see WebContainerView.load.
        containerView.load(intent.getStringExtra("url"), intent.getStringExtra("nav_bar_url"));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the flow page's own history; only when that history is empty
        // does the default behavior finish the activity.
        if (!containerView.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web views are destroyed before the activity's own teardown, and the decorator hears
        // of the destruction last.
        containerView.destroy();
        super.onDestroy();
        UiControllerBufferedDecorator.getInstance().onSdkActivityDestroyed(this);
    }

    /**
     * The selector subflow the page picked, or null.
     */
    public String getFlowId() {
        return flowId;
    }

    /**
     * The app's own flow the page asked for, or null.
     */
    public String getCustomerFlowId() {
        return customerFlowId;
    }

    @Override
    public void onContainerClose() {
        finish();
    }

    @Override
    public void onVideoLinkClicked(String videoUrl) {
        UiControllerBufferedDecorator.getInstance().getVideoController().playVideo(videoUrl, vic, true);
    }

    /**
     * Called by the page on a JavaScript thread.
     */
    class PageBridge {
        @JavascriptInterface
        public void close() {
            // A bridge method may not touch the activity directly from the JavaScript thread, so
            // closing is handed to closeOnUiThread.
            closeOnUiThread();
        }

        /**
         * json: {"rewards":[{"completion_ids":"1,2","amount":N,"reward_id":".."}]}
         */
        @JavascriptInterface
        public void onRewardsReceived(String json) {
            try {
                // Malformed text makes the JSONObject constructor throw; the error is logged,
                // nothing reaches the decorator and the page is not told.
                UiControllerBufferedDecorator.getInstance().onWebViewRewardReceived(new JSONObject(json));
            } catch (JSONException e) {
                logger.e(e);
            }
        }

        @JavascriptInterface
        public void openFlow(String id) {
            // The id is stored before finish is posted, so it is already set when the activity
            // finishes; a later call overwrites it.
            flowId = id;
            closeOnUiThread();
        }

        @JavascriptInterface
        public void openCustomerFlow(String id) {
            customerFlowId = id;
            closeOnUiThread();
        }

        @JavascriptInterface
        public String getContainerConfig() {
            // The extra is null outside selector flows; returning "{}" lets the page always parse
            // an object.
            return containerConfig == null ? "{}" : containerConfig;
        }

        private void closeOnUiThread() {
            // Called from the JavaScript thread, so runOnUiThread posts finish() to the main
            // thread instead of running it inline.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
