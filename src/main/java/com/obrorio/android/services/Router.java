/*
 * Dispatches ComBus messages to delegates registered per message type. onMessage reads
 * header.type, takes the optional body, and calls each delegate listed for that type in the order
 * they registered. The type-to-delegates map is a plain HashMap with no synchronization.
 */
package com.obrorio.android.services;

import com.obrorio.android.combus.ComBus;
import com.obrorio.android.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Router implements ComBus.MessageListener {

    public interface Delegate {
        public void gotMessage(String messageType, JSONObject message);
    }

    private Map<String, ArrayList<Delegate>> delegateMap = new HashMap<String, ArrayList<Delegate>>();

    @Override
    public void onMessage(final JSONObject message) {
        try {
            final JSONObject header = message.getJSONObject("header");
            final String messageType = header.getString("type");
            // An absent body is passed as null; a body that is not a JSON object throws, is logged
            // below and no delegate is called.
            final JSONObject messageBody = message.has("body") ? message.getJSONObject("body") : null;
            // Types with no registered delegate are silently ignored.
            final ArrayList<Delegate> delegates = delegateMap.get(messageType);
            if (delegates != null) {
                Iterator<Delegate> iterator = delegates.iterator();
                while (iterator.hasNext()) {
                    Delegate delegate = iterator.next();
                    // A runtime exception from a delegate escapes onMessage and the remaining
                    // delegates are not called.
                    delegate.gotMessage(messageType, messageBody);
                }
            }
        } catch (final JSONException e) {
            Logger.getRootLogger().createChildLogger(this).e(e);
        }
    }

    /**
     * There is no duplicate check, so a delegate registered twice for a type receives each message
     * twice.
     */
    public void registerForMessage(final String messageType, final Delegate delegate) {
        final ArrayList<Delegate> delegates = delegateMap.get(messageType);
        if (delegates != null) {
            delegates.add(delegate);
        } else {
            final ArrayList<Delegate> delegateList = new ArrayList<Delegate>();
            delegateList.add(delegate);
            delegateMap.put(messageType, delegateList);
        }
    }

}
