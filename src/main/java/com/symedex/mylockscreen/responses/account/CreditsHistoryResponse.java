/*
 * Gson maps the answer's credits array onto the list; a missing key leaves it null, not empty.
 */
package com.symedex.mylockscreen.responses.account;

import com.symedex.mylockscreen.net.model.CreditBalance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of credits history entries, newest first.
 */
public class CreditsHistoryResponse {
    @SerializedName("credits")
    public List<CreditBalance> credits;
}
