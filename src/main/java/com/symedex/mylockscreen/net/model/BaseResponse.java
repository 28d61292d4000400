/*
 * Generic envelope for API replies: Gson fills a payload of type T from the response key,
 * alongside a success flag, a message and per-field error details. Gson can only build a real T
 * when it is given the full parameterized type. With the raw class, the payload comes back as
 * generic maps and lists instead. The same envelope can therefore wrap any payload, provided the
 * caller passes the matching type.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Base API response model
 */
public class BaseResponse<T>{
    //Parsed payload
    @SerializedName("response")
    public T response;

    //Parsed success flag
    @SerializedName("success")
    public boolean success;

    /**
     * Free-text message from the server; toString wraps it in single quotes, so a missing message
     * prints as 'null'.
     */
    @SerializedName("message")
    public String message;

    /**
     * Field-level validation errors. Like any key absent from the JSON, a missing errors key
     * leaves this null.
     */
    @SerializedName("errors")
    public ErrorDetails errors;

    @Override
    public String toString() {
        return "BaseModel{" +
                "response=" + response +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", errors=" + errors +
                '}';
    }

    /**
     * Holds the JSON errors object, with one member per form field. Most members are lists of
     * strings, so a single field can carry several messages at once. Any key not present stays
     * null.
     */
    public static class ErrorDetails {
        @SerializedName("email")
        public List<String> emails;

        @SerializedName("bankIban")
        public List<String> bankIbanErrors;

        @SerializedName("bankBic")
        public List<String> bankBicErrors;

        @SerializedName("user")
        public List<String> userErrors;

        @SerializedName("token")
        public String tokenError; //Not normalized to list of strings unlike others

        @SerializedName("account")
        public String accountError; //Not normalized to list of strings unlike others

        @SerializedName("password")
        public List<String> passwordErrors;

        @SerializedName("birthdate")
        public List<String> birthdateErrors;

        @SerializedName("zipcode")
        public List<String> zipcodeErrors;

        @SerializedName("gender")
        public List<String> genderErrors;

        @Override
        public String toString() {
            return "Error{" +
                    "email=" + emails +
                    ", bankIban=" + bankIbanErrors +
                    ", bankBic=" + bankBicErrors +
                    ", user=" + userErrors +
                    ", token='" + tokenError + '\'' +
                    ", account='" + accountError + '\'' +
                    '}';
        }
    }
}
