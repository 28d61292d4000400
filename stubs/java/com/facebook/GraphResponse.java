// Plain stand-in for the outside Facebook SDK: the response of a Graph request (the stand-in hands the result object to the callback beside it).
package com.facebook;

public final class GraphResponse {

    /**
     * There is no getJSONObject or getError here, unlike the SDK's response.
     */
    GraphResponse() {
    }
}
