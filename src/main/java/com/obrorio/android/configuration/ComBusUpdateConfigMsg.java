/*
 * Wraps a message whose type names a Configuration scope and whose body is the new configuration
 * for that scope, and subscribe registers one delegate under each scope's string form.
 */
package com.obrorio.android.configuration;

import com.obrorio.android.combus.ComBusMsg;
import com.obrorio.android.services.Router;

import org.json.JSONObject;

/**
 * ComBusMsg carrying a new configuration for a scope
 */
class ComBusUpdateConfigMsg extends ComBusMsg {
    private Configuration.Scope scope;

    public static boolean isValid(String msgType, JSONObject body) {
        return Configuration.Scope.resolveScope(msgType) != null;
    }

    public static void subscribe(Router router, Router.Delegate configDelegate) {
        router.registerForMessage(Configuration.Scope.DEFAULT_CONFIG.toString(), configDelegate);
        router.registerForMessage(Configuration.Scope.APP_CONFIG.toString(), configDelegate);
        router.registerForMessage(Configuration.Scope.USER_CONFIG.toString(), configDelegate);
    }

    public ComBusUpdateConfigMsg(String msgType, JSONObject msgBody) {
        super(msgType, msgBody);
        // The scope is resolved once here, and if resolveScope yields null for this type, getScope
        // returns null too.
        scope = Configuration.Scope.resolveScope(msgType);
    }

    /**
     * The whole message body is treated as the configuration.
     */
    public JSONObject getNewConfig() {
        return getBody();
    }

    public Configuration.Scope getScope() {
        return scope;
    }
}
