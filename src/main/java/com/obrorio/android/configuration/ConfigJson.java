/*
 * Extends DummyJson so that every successful set notifies change listeners with the location of
 * the change. Children obtained through getJson or the factories share the parent's listener list
 * by reference, so a listener added on any node of the tree hears changes made on all of them.
 * Each child records in path the chain of keys from its root, which is passed to listeners. Each
 * node caches its children per key until that key is set again.
 */
package com.obrorio.android.configuration;

import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A child of DummyJson that notifies listeners of config changes
 */
public class ConfigJson extends DummyJson {
  private ArrayList<OnChangeListener> listeners = new ArrayList<OnChangeListener>();
  private HashMap<String, ConfigJson> cache = new HashMap<String, ConfigJson>();
  /**
   * Holds the key chain from the root: a child of the root under "ui" gets {"ui"}, and its child
   * under "theme" gets {"ui", "theme"}.
   */
  private String[] path = {};

  /** Constructs an empty ConfigJson object */
  public ConfigJson() { super(); }
  /**
   * Constructs a ConfigJson Object
   *
   * @param json - A json subsection string
   * @throws JSONException - Thrown if the string is not a valid json
   */
  public ConfigJson(String json) throws JSONException { super(json); }
  /**
   * Constructs a ConfigJson Object
   *
   * @param json - A json subsection object
   */
  public ConfigJson(JSONObject json) { super(json); }

  protected ObrorioThread getObrorioThread() { return ObrorioThread.getInstance(); }

  /** Notifies all of the listeners that a change has occurred */
  private void notifyListeners(String key, Object value) {
    for (OnChangeListener listener : listeners) {
      listener.onChanged(path, key, value);
    }
  }

  /**
   * Add a listener
   *
   * @param listener - The change listener
   */
  public void addOnChangeListener(OnChangeListener listener) {
    listeners.add(listener);
  }

  @Override
  protected JsonInterface factory(JSONObject obj) {
    ConfigJson filtered = new ConfigJson(obj);
    // Sharing the list object, not copying it, links the new node to the same listeners.
    filtered.listeners = listeners;
    return filtered;
  }

  @Override
  public JsonInterface factory(String string) {
    ConfigJson newObj = null;
    try {
      newObj = new ConfigJson(string);
    } catch (JSONException e) {
      Logger logger = Logger.getRootLogger().createChildLogger(this);
      logger.e(e);
      // Invalid JSON is logged and replaced by an empty node rather than thrown.
      newObj = new ConfigJson();
    }

    newObj.listeners = listeners;
    return newObj;
  }

  /**
   * Remove a listener
   *
   * @param listener - The change listener to remove
   */
  public void removeOnChangeListener(OnChangeListener listener) {
    listeners.remove(listener);
  }

  /**
   * @see com.obrorio.android.configuration.DummyJson#set(String, Object)
   */
  @Override
  protected boolean set(String key, Object value) {
    boolean changed = super.set(key, value);
    if (changed) {
      // Dropping the cached child forces the next getJson for this key to rebuild it from the new
      // value.
      cache.remove(key);
      notifyListeners(key, value);
    }
    return changed;
  }

  @Override
  public JsonInterface getJson(String key, String id) {
    // The cache is keyed by key alone, so id is ignored once a key is cached. A null result is
    // cached too and returned until the key is set.
    if (cache.containsKey(key)) {return cache.get(key);}

    JsonInterface childJson = null;
    childJson = super.getJson(key, id);
    if (childJson != null) {
      ((ConfigJson)childJson).path = Arrays.copyOf(path, path.length+1);
      ((ConfigJson)childJson).path[path.length] = key;
      ((ConfigJson)childJson).listeners = listeners;
    }
    cache.put(key, (ConfigJson)childJson);
    return childJson;
  }

  @Override
  public JsonInterface cloneFiltered(JSONObject paths) {
    ConfigJson baseClone = (ConfigJson)super.cloneFiltered(paths);
    // The clone takes this node's path array itself, so it reports changes under the same
    // location.
    baseClone.path = path;
    return baseClone;
  }

  public interface OnChangeListener {
    public void onChanged(String[] path, String key, Object value);
  }
}
