/*
 * A support message that Gson serializes as the POST body of sendSupportMessage; the annotations
 * rename two fields to offer_name and completed_date, and by default Gson leaves null fields out
 * of the JSON.
 */
package com.privinex.sdk.rest.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A message to support; offerName and completedDate are null unless the subject asks for them.
 */
public class SupportRequest {
    public String name;
    /** Position of the subject in support_subjects. */
    public String subject;
    public String email;
    public String message;
    @SerializedName("offer_name")
    public String offerName;
    /** yyyy-MM-dd */
    @SerializedName("completed_date")
    public String completedDate;

    /**
     * The JSON body that is sent.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
