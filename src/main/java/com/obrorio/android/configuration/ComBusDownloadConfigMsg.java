/*
 * Recognizes the three config-update message types, registers one delegate for all of them on a
 * Router, and maps a received message's type to the Configuration scope it concerns.
 */
package com.obrorio.android.configuration;

import com.obrorio.android.combus.ComBusMsg;
import com.obrorio.android.services.Router;

import org.json.JSONObject;

/**
 * ComBusMsg requesting a configuration update for a scope
 */
class ComBusDownloadConfigMsg extends ComBusMsg {
    private static final String UPDATE_DEFAULT_CONFIG = "update_default_config";
    private static final String UPDATE_APP_CONFIG = "update_app_config";
    private static final String UPDATE_USER_CONFIG = "update_user_config";

    /**
     * Only the type decides validity: body is ignored, and a null msgType throws.
     */
    public static boolean isValid(String msgType, JSONObject body) {
        return msgType.equals(UPDATE_DEFAULT_CONFIG) ||
                msgType.equals(UPDATE_APP_CONFIG) ||
                msgType.equals(UPDATE_USER_CONFIG);
    }

    public static void subscribe(Router router, Router.Delegate configDelegate) {
        router.registerForMessage(UPDATE_DEFAULT_CONFIG, configDelegate);
        router.registerForMessage(UPDATE_APP_CONFIG, configDelegate);
        router.registerForMessage(UPDATE_USER_CONFIG, configDelegate);
    }

    public ComBusDownloadConfigMsg(String msgType, JSONObject msgBody) {
        super(msgType, msgBody);
    }

    public Configuration.Scope getScope() {
        if (this.getType().equals(UPDATE_DEFAULT_CONFIG)) {
            return Configuration.Scope.DEFAULT_CONFIG;
        } else if (this.getType().equals(UPDATE_APP_CONFIG)) {
            return Configuration.Scope.APP_CONFIG;
        } else if (this.getType().equals(UPDATE_USER_CONFIG)) {
            return Configuration.Scope.USER_CONFIG;
        }
        // Reached only for a type outside the three constants, which isValid also rejects.
        return null;
    }
}
