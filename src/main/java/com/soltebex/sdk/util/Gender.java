/*
 * Each constant stores its one-letter code at construction, and getValue returns it unchanged;
 * there is no lookup from a code back to a constant.
 */
package com.soltebex.sdk.util;

/**
 * Targeting gender; the value is what the ad request and the macros send. The ordinal is
 * parcelled, so the order of the constants must stay.
 */
public enum Gender {
    MALE("m"),
    FEMALE("f");

    private final String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
