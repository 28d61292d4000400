/*
 * Reuses the web container flow unchanged except for its intent, which this class builds from the
 * flow's context and aims at the popup activity class.
 */
package com.obrorio.android.flows;

import android.content.Context;
import android.content.Intent;

import com.obrorio.android.events.Event;
import com.obrorio.android.services.UrlManager;
import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;

/**
 * Web container flow shown as a popup over the current screen.
 */
public class WebFlowPopup extends WebFlow {

	public WebFlowPopup(Context ctx, WebFlowPopupConfig config, UrlManager urlManager, FlowRunner flowRunner, FlowFactory flowFactory, Event callerEvent) {
		super(ctx, config, urlManager, flowRunner, flowFactory, callerEvent);
	}

	@Override
	protected Intent createIntent() {
		return new Intent(ctx, WebContainerPopupActivity.class);
	}
}
