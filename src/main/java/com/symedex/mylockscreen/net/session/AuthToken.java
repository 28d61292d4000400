/*
 * Holds one token string set in the constructor and read back through getToken.
 */
package com.symedex.mylockscreen.net.session;

public class AuthToken {
    private String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
