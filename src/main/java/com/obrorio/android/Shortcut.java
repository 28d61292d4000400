/*
 * Base for helpers that hand a fixed event name and its variables to the manager, returning the
 * manager's event handle unchanged.
 */
package com.obrorio.android;

import java.util.HashMap;

/**
 * Base of the event shortcuts: each creates a named event through the manager.
 */
public class Shortcut {
	private final BaseObrorioManager manager;

	protected Shortcut(BaseObrorioManager manager) {
		this.manager = manager;
	}

	protected ObrorioEvent createEvent(String name, HashMap<String, Object> variables) {
		return manager.createEvent(name, variables);
	}
}
