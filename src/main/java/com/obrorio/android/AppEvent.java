package com.obrorio.android;

import java.util.HashMap;

/**
 * Use the methods in this class to notify the SDK of various event that
 * initiate application logic.
 */
public class AppEvent extends Shortcut {
	public AppEvent(BaseObrorioManager obrorio) {
		super(obrorio);
	}

	/**
	 * Reports that the app was loaded.
	 * 
	 * @param time_since_last time elapsed since last time this method was called
	 */
	public ObrorioEvent appLoaded(Integer time_since_last) {
		// Each helper builds a fresh map of named variables and hands it to createEvent with a
		// fixed event name; a null argument is stored as a null value, since HashMap accepts
		// nulls.
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("time_since_last", time_since_last);
		// The event name string is the key the event is reported under, so renaming it changes
		// which event is reported.
		return createEvent("app_loaded", variables);
	}

	/**
	 * Reports that the app was resumed.
	 * 
	 * @param time_since_last time elapsed since last time this method was called
	 */
	public ObrorioEvent appResumed(Integer time_since_last) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("time_since_last", time_since_last);
		return createEvent("app_resumed", variables);
	}

	/**
	 * Reports that a button was clicked.
	 * 
	 * @param name name of button
	 */
	public ObrorioEvent buttonClicked(String name) {
		// Button, UI, and menu events carry only an identifier, with no level attached.
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("name", name);
		return createEvent("button_clicked", variables);
	}

	/**
	 * Reports that a UI element was hidden.
	 * 
	 * @param name name of UI element
	 */
	public ObrorioEvent hideUI(String name) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("name", name);
		return createEvent("hide_ui", variables);
	}

	/**
	 * Reports that an item was gained.
	 * 
	 * @param level level at which the item is gained
	 * @param name name of the item that was gained
	 * @param amount amount of item gained
	 */
	public ObrorioEvent itemGained(Integer level, String name, Integer amount) {
		// The item events take level, name and amount in the same order and under the same keys;
		// only the event name tells gained and used apart.
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("level", level);
		variables.put("name", name);
		variables.put("amount", amount);
		return createEvent("item_gained", variables);
	}

	/**
	 * Reports that an item was used.
	 * 
	 * @param level level at which the item is used
	 * @param name name of the item that was used
	 * @param amount amount of item used
	 */
	public ObrorioEvent itemUsed(Integer level, String name, Integer amount) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("level", level);
		variables.put("name", name);
		variables.put("amount", amount);
		return createEvent("item_used", variables);
	}

	/**
	 * Reports that a menu was closed.
	 * 
	 * @param id id of the menu that is now closed
	 */
	public ObrorioEvent menuClosed(Integer id) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("id", id);
		return createEvent("menu_closed", variables);
	}

	/**
	 * Reports that a menu was opened.
	 * 
	 * @param id id of the menu that is now open
	 */
	public ObrorioEvent menuOpened(Integer id) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("id", id);
		return createEvent("menu_opened", variables);
	}

	/**
	 * Reports that a UI element was shown.
	 * 
	 * @param name name of the UI element that is now shown
	 */
	public ObrorioEvent showUI(String name) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("name", name);
		return createEvent("show_ui", variables);
	}

	/**
	 * Reports that the user signed in.
	 * 
	 * @param time_since_last time elapsed since last call to this method
	 */
	public ObrorioEvent userSignIn(Integer time_since_last) {
		// Sign-in carries the elapsed time under the same key that appLoaded and appResumed use.
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("time_since_last", time_since_last);
		return createEvent("user_sign_in", variables);
	}

	/**
	 * Reports that the user signed up.
	 * 
	 * @param is_known_user boolean indicator showing if this is a known user
	 */
	public ObrorioEvent userSignUp(Boolean is_known_user) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("is_known_user", is_known_user);
		return createEvent("user_sign_up", variables);
	}
}
