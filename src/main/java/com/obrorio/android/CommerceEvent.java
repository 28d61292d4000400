package com.obrorio.android;

import java.util.HashMap;

/**
 * Use the methods in this class to notify the SDK of various purchase
 * related events in your game.
 */
public class CommerceEvent extends Shortcut{
	/**
	 * Shortcuts for purchase and content events; the payer profile methods only read or write
	 * shared state and create no event.
	 */
	public CommerceEvent(BaseObrorioManager obrorio) {
		super(obrorio);
	}

	/**
	 * Reports that a piece of content was closed.
	 * @param content_name name of the content that was closed
	 * @param is_first_time indicator if this was the first time the content is opened
	 * @param duration amount of time by which the content was open
	 */
	public ObrorioEvent contentClosed(String content_name, Boolean is_first_time, Integer duration) {
		// Duration and the first-time flag are passed through as given; no range or unit is
		// checked here.
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("content_name", content_name);
		variables.put("is_first_time", is_first_time);
		variables.put("duration", duration);
		return createEvent("content_closed", variables);
	}
	
	/**
	 * Reports that a piece of content was opened.
	 * @param content_name name of the content that was opened
	 * @param is_first_time indicator if this was the first time the content was opened
	 */
	public ObrorioEvent contentOpened(String content_name, Boolean is_first_time) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("content_name", content_name);
		variables.put("is_first_time", is_first_time);
		return createEvent("content_opened", variables);
	}
	
	/**
	 * Returns the payer profile stored for this user.
	 * @return {@link State.PayerProfile} with current pay profile
	 */
	public State.PayerProfile getPayerProfile() {
		// Reads the profile from the static Obrorio state, so every instance sees the same value.
		return Obrorio.state.getPayerProfile();
	}

	/**
	 * Reports a failed in-app purchase attempt.
	 * @param name in-game name of the product that the user failed to purchase
	 * @param amount amount of real/virtual currency in-game that this purchase would add to user's account
	 */
	public ObrorioEvent iapFailed(String name, Integer amount) {
		// The amount is stored as given and may be null.
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("name", name);
		variables.put("amount", amount);
		return createEvent("iap_failed", variables);
	}

	/**
	 * Reports that the user abandoned a purchase.
	 * @param level the game level at which the user abandoned a purchase
	 */
	public ObrorioEvent purchaseAbandoned(Integer level) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("level", level);
		return createEvent("purchase_abandoned", variables);
	}
	
	/**
	 * Stores the payer profile for this user.
	 * 
	 * @param payerProfile payer profile
	 */
	public void setPayerProfile(State.PayerProfile payerProfile) {
		// Writes the shared static state; every caller reading the profile afterwards sees this
		// value.
		Obrorio.state.setPayerProfile(payerProfile);
	}

	/**
	 * Reports that the user opened the store within the app.
	 * @param level the game level at which the store was opened
	 */
	public ObrorioEvent storeOpened(Integer level) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("level", level);
		return createEvent("store_opened", variables);
	}

	/**
	 * Reports a successful purchase in the store.
	 * @param level the game level in which the successful purchase was issued from.
	 * @param name the in-app product name
	 * @param amount the amount of real/virtual currency that this purchased added to the user's account
	 */
	public ObrorioEvent storePurchaseSuccess(Integer level, String name, Integer amount) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("level", level);
		variables.put("name", name);
		variables.put("amount", amount);
		// Reported under the name purchase_success, not store_purchase_success, even though the
		// method is storePurchaseSuccess.
		return createEvent("purchase_success", variables);
	}
	
}
