/*
 * Copies the top-level keys of a configuration node into a private map when built, and hands out
 * only copies of that map.
 */
package com.obrorio.android;

import com.obrorio.android.configuration.JsonInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * How the server recommends showing an offer's touchpoint (the flow's "mobile_display_info"), as a
 * map of its top-level keys.
 */
public class TouchpointInfo {
	private final HashMap<String, Object> map = new HashMap<String, Object>();

	public TouchpointInfo(JsonInterface json) {
		JSONObject object = json.toJSONObject();
		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String key = keys.next();
			// opt keeps each value as org.json holds it, so a nested object stays a JSONObject and
			// a JSON null stays JSONObject.NULL.
			map.put(key, object.opt(key));
		}
	}

	public TouchpointInfo(TouchpointInfo other) {
		map.putAll(other.map);
	}

	/**
	 * A copy, so the recommended values stay as the server sent them.
	 */
	public Map<String, Object> getMap() {
		return new HashMap<String, Object>(map);
	}
}
