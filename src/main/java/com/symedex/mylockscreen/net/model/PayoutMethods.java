/*
 * Gson model of the user's payout targets, a PayPal account and a bank account, each filled from
 * its own JSON object. If either object is absent, its field stays null. Both nested classes are
 * inner, not static, so each instance belongs to an enclosing PayoutMethods.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payout methods
 */
public class PayoutMethods {
    @SerializedName("paypal")
    public PaypalAccount paypal;

    @SerializedName("bank")
    public BankAccount bank;

    public class PaypalAccount {
        @SerializedName("name")
        public String name;

        @SerializedName("email")
        public String email;
    }

    public class BankAccount {
        @SerializedName("name")
        public String name;

        @SerializedName("bankIban")
        public String bankIban;

        @SerializedName("bankBic")
        public String bankBic;
    }
}
