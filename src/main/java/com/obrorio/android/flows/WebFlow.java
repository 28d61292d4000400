/*
 * Opens a web container activity for a flow and, for selector configs, chains into the subflow the
 * user picks. doTrigger builds the container and navbar URLs through UrlManager and puts them,
 * vic, the allowed orientation and, for selector flows, the container_config JSON into an Intent.
 * It then registers a destroy listener on the runner's UiController and starts the activity. When
 * the listener sees a WebContainerActivity or WebContainerPopupActivity close, a known selector
 * flow id becomes a new flow via FlowFactory and is queued through addSelectorFlow. Otherwise a
 * customer flow id is handed to the caller event. The listener removes itself after the first
 * destroy event it receives.
 */
package com.obrorio.android.flows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.configuration.UrlConfig;
import com.obrorio.android.events.Event;
import com.obrorio.android.internal.UiController;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.UrlManager;
import com.obrorio.android.views.webcontainer.WebContainerActivity;
import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;

/**
 * Web container flow specific implementation
 *
 * Specifically clean interface for this, abstracted away from any web container
 * implementation details
 */
public class WebFlow extends Flow {

    /**
     * Also decides below whether FLAG_ACTIVITY_NEW_TASK must be added to the intent.
     */
    protected Context ctx;
    private UrlManager urlManager;
    private FlowFactory flowFactory;
    private FlowRunner flowRunner;
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    private WebFlowConfig config;
    /**
     * The event that fired this flow. It is passed on to selected subflows and notified of
     * customer flow ids.
     */
    private Event callerEvent;
    /** Watches for this flow's container to close; registered when the flow triggers. */
    private UiController.OnActivityStateChangeListener stateChangeListener;


    /**
     * Constructs the web flow
     */
    public WebFlow(Context ctx, WebFlowConfig config, UrlManager urlManager, final FlowRunner flowRunner, FlowFactory flowFactory, Event callerEvent) {
        this.ctx = ctx;

        // prepare depends
        this.config = config;
        this.urlManager = urlManager;
        this.flowFactory = flowFactory;
        this.flowRunner = flowRunner;
        this.callerEvent = callerEvent;

        // Assumes the runner is a FlowRunnerImpl; any other FlowRunner throws ClassCastException
        // when the flow triggers.
        if (flowRunner != null) {
        	
        	// The listener is built only when a runner is given. Without one, nothing is
        	// registered and no subflow chaining happens.
        	stateChangeListener = new UiController.OnActivityStateChangeListener() {

                // Creation events are ignored; only a destroy triggers chaining.
                @Override
                public void onActivityCreated(Class<? extends Activity> activity) {

                }

        		@Override
                public void onActivityDestroyed(Activity activity) {
        			getObrorioThread().check();

        			String name = activity.getClass().getName();
            		logger.d("selector - onActivityDestroyed: " + name);

            		String flowId = null;
            		String customerFlowId = null;
            		// Only these two activity types carry ids. Any other destroyed activity leaves
            		// both ids null, so nothing is chained, but the listener is still removed
            		// below.
            		if (activity instanceof WebContainerActivity) {
            			flowId = ((WebContainerActivity) activity).getFlowId();
            			customerFlowId = ((WebContainerActivity) activity).getCustomerFlowId();
            		} else if (activity instanceof WebContainerPopupActivity) {
            			flowId = ((WebContainerPopupActivity) activity).getFlowId();
            			customerFlowId = ((WebContainerPopupActivity) activity).getCustomerFlowId();
            		}
            		// flowId takes precedence: the customer id is used only when flowId is null. A
            		// flowId that is not among the selector flows is dropped silently.
            		if (flowId != null) {
                        if (containsSelectorFlowId(flowId)) {
                            addSelectedFlow(flowId);
                        }
            		} else if (customerFlowId != null) {
            			WebFlow.this.callerEvent.notifyListenerOpenFlow(customerFlowId);
            		}

            		//remove this listener
            		((FlowRunnerImpl) flowRunner).getController().removeStateChangeListener(this);
				}
        	};
        }
    }

    private boolean containsSelectorFlowId(String flowId) {
    	return this.config.containsSelectorFlowId(flowId);
    }

    /**
     * A null result from createSelectedFlow is logged and nothing is queued. Otherwise
     * addSelectorFlow marks the runner Unavailable and runs its queue.
     */
    public void addSelectedFlow(String flowId) {
    	getObrorioThread().check();

        logger.d("selector - addSelectedFlow: " + flowId);
        Flow flow = createSelectedFlow(flowId);
        if (flow == null) {
            logger.d("selector - no flow created for: " + flowId);
            return;
        }
        flowRunner.addSelectorFlow(flow);
    }


    /**
     * Creates this flow specific intent
     *
     * @return the intent used to start the container activity
     */
    protected Intent createIntent() {
        // doTrigger fills its extras into whatever intent this method returns.
        return new Intent(ctx, WebContainerActivity.class);
    }

    protected Flow createSelectedFlow(String flowId) {
    	getObrorioThread().check();

    	Flow flow = null;
        logger.d("selector - createSelectedFlow: " + flowId);

        if (config == null) {
            logger.d("no config");
        } else {
            // An unknown id yields an empty object from the "{}" default. The destroy listener
            // checks containsSelectorFlowId first, but this public path does not.
            JsonInterface subflowJson = this.config.getSelectorFlowSubflow(flowId);
            FlowConfig flowConfig = flowFactory.createFlowConfig(subflowJson);
            flow = flowFactory.createFlow(flowConfig, flowRunner, callerEvent);
        }

        return flow;
    }

    @Override
    protected void doTrigger() {
    	getObrorioThread().check();

        logger.d("trigger");

        UrlConfig containerUrlConfig = config.getContainerFlowUrlConfig();
        String containerUrl = urlManager.buildUrl(containerUrlConfig);
        
    	UrlConfig containerNavbarUrlConfig = config.getContainerNavbarUrlConfig();
    	String navbarUrl = urlManager.buildUrl(containerNavbarUrlConfig);

        String vic = config.getVic();
        Intent intent = createIntent();
        
        intent.putExtra("url", containerUrl);
        intent.putExtra("nav_bar_url", navbarUrl);
        intent.putExtra("vic", vic);
        
        WebFlowConfig.AllowedOrientation allowedOrientation = config.getAllowedOrientation();
        // The extra is added only when the config holds exactly "portrait" or "landscape".
        if (allowedOrientation != null) {
        	intent.putExtra("allowed_orientation", allowedOrientation.getValue());
        }
        
        // The container_config object is passed as a JSON string, and only when it contains
        // selector_flows.
        if (config.isSelectorFlow()) {
        	logger.d("container_config exists, and we are in selector flow");
            intent.putExtra("container_config", config.getContainerConfigStr());
		}

        logger.v("url", containerUrl);
        logger.v("nav_bar_url", navbarUrl);
        logger.v("vic", vic);

        // A non-Activity context can start an activity only in a new task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only from now on is a closing container this flow's own.
        if (stateChangeListener != null) {
            ((FlowRunnerImpl) flowRunner).getController().addStateChangeListener(stateChangeListener);
        }
        // The listener was registered just above so that the container's destroy event cannot be
        // missed.
        ctx.startActivity(intent);
    }
}
