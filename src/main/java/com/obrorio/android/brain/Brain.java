/*
 * Runs a downloaded JavaScript asset inside a hidden WebView and lets callers on the ObrorioThread
 * call two of its functions as if they were synchronous. When the asset manager reports a new
 * script, it is loaded into a fresh loading WebView, and JSInterface.onReady later swaps that
 * WebView in as the active one and notifies the listener. calculateCurrentFlow and onStateChange
 * build a JSON argument string and store it under a random callback id. They then post a loadUrl
 * call to the main thread and block until the script returns a result through onResult or the
 * timeout passes. Results are parsed by processResult, which forwards any config or dirty events
 * to the listener before returning the output object; the shared maps are guarded by the Brain
 * instance lock, with wait and notifyAll linking the blocked caller and the JS callback.
 */
package com.obrorio.android.brain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obrorio.android.assets.AssetsManager;
import com.obrorio.android.configuration.IndexedJsonString;
import com.obrorio.android.internal.SystemInfo;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.state.StateExtendedParamsConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Current flow calculator
 */
public class Brain implements AssetsManager.OnAssetUpdatedListener {
    private static final String ASSET_ID = "event_handler_js";
    /**
     * Names of the script functions invoked through javascript: URLs, whose only argument is the
     * callback id; the script fetches the real input through Android.getInputParams.
     */
    private static final String FUNC_GET_CURRENT_FLOW = "get_current_flow_android";
    private static final String FUNC_ON_STATE_CHANGE = "on_state_change_android";
    private static final String CALCULATE_CURRENT_FLOW_OUTPUT = "output";
    private static final String ON_STATE_CHANGE_DIRTY_EVENTS = "dirty_events";
    private static final String ON_STATE_CHANGE_CONFIG = "config";


    // FUNC_GET_CURRENT_FLOW_ARGS[0] + mergedConfig + FUNC_GET_CURRENT_FLOW_ARGS[1]
    // + quotedEventId + FUNC_GET_CURRENT_FLOW_ARGS[2] + extParams +
    // FUNC_GET_CURRENT_FLOW_ARGS[3] + [',' + systemInfo] + FUNC_GET_CURRENT_FLOW_ARGS[4]

    private static final String FUNC_GET_CURRENT_FLOW_ARGS[] = {"[{\"config\":  ", ",\"event\": {       \"name\" : ",
            ",        \"info\" :{               \"info\":  ", "           }       }", "}]"};
    // FUNC_GET_ON_STATE_CHANGE_ARGS[0] + mergedConfig + [',' + systemInfo] + FUNC_GET_ON_STATE_CHANGE_ARGS[1]
    private static final String FUNC_GET_ON_STATE_CHANGE_ARGS[] = {"[{\"config\":  ", "}]"};

    /**
     * How long a caller blocks for a script result before getting null.
     */
    private static final int JS_TIMEOUT_MS = 2000;
    private Context ctx;
    private AssetsManager assetsManager;
    private Logger logger;
    private WebView webView;
    /**
     * WebView whose script is still loading; onReady moves it into webView once the script has
     * run.
     */
    private WebView loadingWebView;
    /**
     * Bytes of the last accepted script, compared with each new download so identical assets are
     * not reloaded.
     */
    private byte[] script;
    private Handler handler;
    private BrainConfig config;
    private StateExtendedParamsConfig stateExtendedParamsConfig;
    /**
     * Argument JSON keyed by callback id, read by the script via getInputParams and removed in the
     * callers' finally blocks.
     */
    private volatile HashMap<String, String> callbackParams;
    /**
     * Script results keyed by callback id, filled by setJSResponse and consumed by getJsResponse,
     * always under the Brain lock.
     */
    private Map<String, String> response;
    /**
     * Until setSystemInfo runs, the length check in the argument builders leaves system info out.
     */
    private String jsonStringSystemInfo = "";
    private SystemInfo systemInfo;
    BrainUpdatedListener brainUpdatedListener;

    public Brain(Context ctx, AssetsManager assetsManager) {
        // Every WebView call is posted through this main-looper handler.
        handler = new Handler(Looper.getMainLooper());
        logger = Logger.getRootLogger().createChildLogger(this);
        callbackParams = new HashMap<String, String>();
        response = new HashMap<String, String>();

        getObrorioThread().check();
        logger.d("create");
        this.ctx = ctx;
        this.assetsManager = assetsManager;
        if (assetsManager == null) {
            logger.e("No assetsManager were provided, should have never happen");
        } else {
            assetsManager.subscribeOnAssetUpdated(ASSET_ID, this);
            // An asset that was downloaded before subscribing would otherwise not load until the
            // next update.
            if (assetsManager.hasDownloadedAsset(ASSET_ID)) {
                onUpdated(ASSET_ID);
            }
        }
    }

    /**
     * The system info object is spliced into the top-level argument object by stripping its outer
     * braces, so its keys sit beside config and event. For example, with config {"a":1}, event id
     * e, extParams {} and info {"osName":"x"}, the result is one array element holding config,
     * event (name "e", info.info {}), then "osName":"x".
     */
    private static String generateCurrentFlowArgs(String mergedConfig, String quotedEventId, String extParams,
            String systemInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(FUNC_GET_CURRENT_FLOW_ARGS[0]);
        sb.append(mergedConfig);
        sb.append(FUNC_GET_CURRENT_FLOW_ARGS[1]);
        sb.append("\"");
        sb.append(IndexedJsonString.escapeString(quotedEventId));
        sb.append("\"");
        sb.append(FUNC_GET_CURRENT_FLOW_ARGS[2]);
        sb.append(extParams);
        sb.append(FUNC_GET_CURRENT_FLOW_ARGS[3]);
        // A value of 5 characters or fewer, such as {}, adds nothing and no stray comma.
        if (systemInfo.length() > 5) {
            sb.append(',');
            sb.append(systemInfo.substring(1, systemInfo.length() - 1));
        }
        sb.append(FUNC_GET_CURRENT_FLOW_ARGS[4]);
        return sb.toString();
    }

    /**
     * Same splicing as generateCurrentFlowArgs, but with only the config key.
     */
    private static String generateOnStateChangeParams(String mergedConfig, String systemInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(FUNC_GET_ON_STATE_CHANGE_ARGS[0]);
        sb.append(mergedConfig);
        if (systemInfo.length() > 5) {
            sb.append(',');
            sb.append(systemInfo.substring(1, systemInfo.length() - 1));
        }
        sb.append(FUNC_GET_ON_STATE_CHANGE_ARGS[1]);
        return sb.toString();
    }

    @SuppressWarnings("unused")
    private class JSInterface {
        @JavascriptInterface
        public String getInputParams(final String callbackId) {
            synchronized (Brain.this) {
                return callbackParams.get(callbackId);
            }
        }

        @JavascriptInterface
        public void onReady() {
            synchronized (Brain.this) {
                logger.d("ready at 1 (of 2)");
                // Listener notification goes to the ObrorioThread, where notifyBrainReady expects
                // to run.
                getObrorioThread().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyBrainReady();
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Brain.this) {
                            // Destroys the previously active WebView only once the new script has
                            // loaded, so calls keep reaching the old script until the swap. This
                            // and the call below run on the main thread because WebView methods
                            // must run there.
                            stopWebView();
                            webView = loadingWebView;
                            // Calls the ready() stub defined in the page, which logs the second
                            // readiness message.
                            webView.loadUrl("javascript:" + "ready()");
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void onResult(final String callbackId, String result) {
            logger.v("onResult callbackId", callbackId);
            logger.v("result", result);
            setJSResponse(callbackId, result);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private synchronized void doInitWebView() {
        logger.d("init webview");

        loadingWebView = new WebView(ctx);
        loadingWebView.getSettings().setJavaScriptEnabled(true);
        loadingWebView.getSettings().setDomStorageEnabled(true);

        loadingWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String sourceId;
                if (consoleMessage.sourceId() == null) {
                    sourceId = "null";
                } else {
                    sourceId =          consoleMessage.sourceId();
                }

                if (consoleMessage.message().length() < 2) {
                    logger.d("message too short JS: " + consoleMessage.message() +
                            " at " + consoleMessage.lineNumber() + ", " + sourceId);
                } else if (consoleMessage.message().substring(0, 2).equals("I ")) {
                    logger.i("JS: " + consoleMessage.message().substring(2) +
                            " at " + consoleMessage.lineNumber() + ", " + sourceId);
                } else {
                    logger.d("JS: " + consoleMessage.message() +
                            " at " + consoleMessage.lineNumber() + ", " + sourceId);
                }
                // Returning true marks the console message as handled.
                return true;
            }
        });

        loadingWebView.addJavascriptInterface(new JSInterface(), "Android");

        // The script bytes are decoded with the platform default charset and inlined raw, followed
        // by the Android.onReady() call.
        String html = "<html><head><script>function ready() {" +
                "   console.log(\"ready at 2 (of 2)\");" +
                "};\n" +
                new String(script) + "; Android.onReady();" +
                "</script></head></html>";
        loadingWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    /**
     * Returns null on timeout or interrupt. The entry is removed, so each result is read at most
     * once. For example, with 2000 ms allowed, a wakeup at 500 ms for another id leads to a
     * further wait of about 1500 ms.
     */
    private synchronized String getJsResponse(String callbackId, int
            timeoutMs) {
        // Waits only if the result has not already arrived, since notifyAll before this point
        // would be lost. After another callback's notifyAll or a spurious wakeup it waits again
        // for the time left, until the result arrives or the timeout passes.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!response.containsKey(callbackId)) {
            try {
                long timeout = deadline - System.currentTimeMillis();
                if (timeout <= 0) {
                    break;
                }
                // wait releases the Brain lock, which lets setJSResponse store the result
                // meanwhile.
                this.wait(timeout);
            } catch (InterruptedException e) {
                logger.e(e.toString());
                break;
            }
        }

        String r = response.get(callbackId);
        logger.v("response size", "" + (r != null ? r.length() : 0) +
                " for callback " + callbackId);
        response.remove(callbackId);
        return r;
    }

    private ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    /**
     * Runs doInitWebView directly when already on the main looper, otherwise posts it there.
     */
    private void initWebView() {
        getObrorioThread().check();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doInitWebView();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doInitWebView();
                }
            });
        }
    }

    /**
     * Null input yields null. A result with an "error" key is logged and yields null without
     * calling the listener. Otherwise, for example {"output":{"f":1},"dirty_events":["a"]}, the
     * listener gets (null, ["a"]) and {"f":1} is returned; a missing output key returns null.
     */
    private JSONObject processResult(String result) {
        JSONObject res = null;
        if (result != null) {
            try {
                res = new JSONObject(result);
                if (res.has("error")) {
                    logger.e("error: " + res.getString("error"));
                    res = null;
                }
                if (res != null) {
                    JSONObject config = res.optJSONObject(ON_STATE_CHANGE_CONFIG);
                    JSONArray dirtyEvents = res.optJSONArray(ON_STATE_CHANGE_DIRTY_EVENTS);
                    List<String> dirtyEventsList = new ArrayList<String>();
                    if (dirtyEvents != null) {
                        for (int i=0; i<dirtyEvents.length(); i++) {
                            // Elements are turned into strings with toString, so a number 3
                            // becomes "3".
                            dirtyEventsList.add(dirtyEvents.get(i).toString());
                        }
                    }
                    // The listener is called only when the result carries config or dirty_events.
                    if (config != null || dirtyEvents != null) {
                        notifyListener(config, dirtyEventsList);
                    }
                }

                if (res != null) {
                    res = res.optJSONObject(CALCULATE_CURRENT_FLOW_OUTPUT);
                }
            } catch (JSONException e) {
                logger.e(e);
                res = null;
            }
        }

        return res;
    }

    /**
     * A stored result is removed after 4000 ms, which drops results that arrive after their caller
     * has stopped waiting. notifyAll wakes every waiting caller; each one rechecks its own id.
     */
    private synchronized void setJSResponse(final String callbackId, String result) {
        response.put(callbackId, result);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (Brain.this) {
                    response.remove(callbackId);
                }
            }
        }, 4000);
        Brain.this.notifyAll();
    }

    /**
     * Called only from the main-thread swap in onReady, while the Brain lock is held.
     */
    private void stopWebView() {
        if (webView != null) {
            webView.removeJavascriptInterface("Android");
            webView.destroy();
            webView = null;
        }
    }

    // Block current thread, call JS code, returns JSON object
    // Returns null if no config was set or no result arrived in time
    public JSONObject calculateCurrentFlow(String quotedEventId, String extParams) {
        // Returns null without calling the script when no config or merged config has been set.
        getObrorioThread().check();
        logger.d("calculateCurrentFlow " + quotedEventId + " " + extParams);
        if (config == null) {
            logger.d("config not provided");
            return null;
        }
        if (config.getMergedConfig() == null) {
            logger.d("merged config not provided");
            return null;
        }

        String inputStr = generateCurrentFlowArgs(config.getMergedConfig(),
                quotedEventId, extParams, jsonStringSystemInfo);

        // A random id per call keeps concurrent calls and late results from being mixed up.
        final String callbackId = UUID.randomUUID().toString();
        logger.v("callbackId", callbackId);
        logger.v("inputStr", inputStr);
        try {
            // Stored before the call is posted, so the script finds its input when invoked.
            callbackParams.put(callbackId, inputStr);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Brain.this) {
                        if (webView != null) {
                            String tocall = String.format("javascript:%s(\"%s\")",
                                    FUNC_GET_CURRENT_FLOW, callbackId);
                            logger.v("tocall", tocall);
                            webView.loadUrl(tocall);
                        } else {
                            logger.d("webview is not ready");
                            // With no active WebView, a null result is posted at once, so the
                            // caller does not wait out the full timeout.
                            setJSResponse(callbackId, null);
                        }
                    }
                }
            });

            return processResult(getJsResponse(callbackId, JS_TIMEOUT_MS));
        } finally {
            // Removes both entries even if parsing throws, including a result that arrived after
            // the timeout.
            synchronized (this) {
                callbackParams.remove(callbackId);
                response.remove(callbackId);
            }
        }
    }

    /**
     * Same call pattern as calculateCurrentFlow without an event. processResult passes any config
     * or dirty events from the script to the listener.
     */
    public JSONObject onStateChange() {
        getObrorioThread().check();
        logger.d("onStateChange");
        if (config == null) {
            logger.d("config not provided");
            return null;
        }
        if (config.getMergedConfig() == null) {
            logger.d("merged config not provided");
            return null;
        }

        String inputStr = generateOnStateChangeParams(this.config.getMergedConfig(), jsonStringSystemInfo);

        final String callbackId = UUID.randomUUID().toString();
        logger.v("callbackId", callbackId);
        logger.v("inputStr", inputStr);
        try {
            callbackParams.put(callbackId, inputStr);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Brain.this) {
                        if (webView != null) {
                            String tocall = String.format("javascript:%s(\"%s\")",
                                    FUNC_ON_STATE_CHANGE, callbackId);
                            logger.v("tocall", tocall);
                            webView.loadUrl(tocall);
                        } else {
                            setJSResponse(callbackId, null);
                        }
                    }
                }
            });
            return processResult(getJsResponse(callbackId, JS_TIMEOUT_MS));
        } finally {
            synchronized (this) {
                callbackParams.remove(callbackId);
                response.remove(callbackId);
            }
        }
    }

    @Override
    public void onUpdated(String assetId) {
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                byte[] newAsset = assetsManager.getDownloadedAsset(ASSET_ID);
                logger.d("on asset updated");
                // A null download keeps the previous script, which is then reloaded; identical
                // bytes return early without reloading.
                if (newAsset != null) {
                    if (Arrays.equals(newAsset, script)) {
                        logger.d("Same brain, skip");
                        return;
                    }
                    script = newAsset;
                }

                synchronized (Brain.this) {
                    if (script != null) {
                        initWebView();
                    }
                }
            }
        });
    }

    public synchronized void setBrainUpdatedListener(BrainUpdatedListener brainUpdatedListener) {
        this.brainUpdatedListener = brainUpdatedListener;
    }

    /**
     * The listener is invoked while the Brain lock is held.
     */
    protected synchronized void notifyBrainReady() {
        getObrorioThread().check();
        if (brainUpdatedListener != null) {
            brainUpdatedListener.onBrainReady();
        }
    }

    protected synchronized void notifyListener(JSONObject config, List<String> dirtyEvents) {
        getObrorioThread().check();
        if (brainUpdatedListener != null) {
            brainUpdatedListener.onUpdated(config, dirtyEvents);
        }
    }

    /**
     * The config is always replaced with a copy. The script is asked for a state change only on
     * the first call or when the extended params differ from the stored copy, so a config change
     * alone does not reach the script.
     */
    public void setConfig(BrainConfig newConfig, StateExtendedParamsConfig extendedParamsConfig) {
        getObrorioThread().check();
        this.config = newConfig.cloneConfig();
        if (stateExtendedParamsConfig == null ||
                !stateExtendedParamsConfig.equals(extendedParamsConfig)) {
            this.stateExtendedParamsConfig = extendedParamsConfig.cloneConfig();
            onStateChange();
        }
    }

    /**
     * Stores the three fields as a JSON string, which the argument builders splice into each
     * script call.
     */
    public void setSystemInfo(SystemInfo systemInfoParam) {
        getObrorioThread().check();
        this.systemInfo = systemInfoParam;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("osName", systemInfoParam.getOsType());
            jsonObj.put("sdkVersion", systemInfoParam.getSdkVerion());
            jsonObj.put("osVersion", systemInfoParam.getOsVersion());
        } catch (JSONException e) {
            logger.e(e);
        }
        this.jsonStringSystemInfo = jsonObj.toString();
    }

    /**
     * onUpdated receives config and dirty events found in script results; onBrainReady fires after
     * a newly loaded script reports ready.
     */
    public interface BrainUpdatedListener {
        void onUpdated(JSONObject config, List<String> dirtyEvents);
        void onBrainReady();
    }

}
