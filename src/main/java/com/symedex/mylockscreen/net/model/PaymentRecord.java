/*
 * Gson model of one past payment: its date text, the channel it was paid via and the amount as a
 * float.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.SerializedName;

public class PaymentRecord {

    @SerializedName("date")
    public String date;

    @SerializedName("paidVia")
    public String paidVia;

    @SerializedName("value")
    public float value;
}
