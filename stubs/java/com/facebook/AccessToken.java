// Plain stand-in for the outside Facebook SDK: the access token of a signed-in stand-in user.
package com.facebook;

public final class AccessToken {

    private final String token;
    private final String userId;

    /**
     * Only the token and user id are taken here, while the SDK's constructor also takes the app
     * id, permissions and expiry dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
