/*
 * Pairs a message type string with a JSON body; toString renders both as
 * "type:<type>;body:<body>".
 */
package com.obrorio.android.combus;

import org.json.JSONObject;

public class ComBusMsg {
    protected String type;
    protected JSONObject body;

    public ComBusMsg(String type, JSONObject body) {
        this.type = type;
        this.body = body;
    }

    public JSONObject getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public String toString() {
        return "type:" + type + ";body:" + body;
    }

}
