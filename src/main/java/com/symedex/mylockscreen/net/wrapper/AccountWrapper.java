/*
 * Holds one CreditsInfo object given to the constructor and returns it unchanged from getAccount.
 */
package com.symedex.mylockscreen.net.wrapper;

import com.symedex.mylockscreen.responses.account.CreditsInfo;

public class AccountWrapper {
    private CreditsInfo account;

    public AccountWrapper(CreditsInfo account) {
        this.account = account;
    }

    public CreditsInfo getAccount() {
        return account;
    }
}
