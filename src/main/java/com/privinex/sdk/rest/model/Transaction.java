/*
 * A history entry as Gson reads it from the transactions response, with every field matched by its
 * own name.
 */
package com.privinex.sdk.rest.model;

/**
 * One entry of the user's offer history.
 */
public class Transaction {
    public String id;
    public String name;
    /** Reward in the publisher's currency. */
    public int payout;
    /** "credited" or "pending". */
    public String status;
    /** Day of the entry, yyyy-MM-dd. */
    public String date;
}
