// Plain stand-in for the outside Kwizzad SDK: the data of the user the ads are shown to.
package com.kwizzad.model;

public final class UserData {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
