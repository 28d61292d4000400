package com.iab.omid.library.madvertise.adsession;

import java.net.URL;

/** Plain stand-in for an OM SDK verification script: vendor key, script URL and parameters. */
public final class VerificationScriptResource {

    private VerificationScriptResource() {
    }

    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String parameters) {
        if (vendorKey == null || vendorKey.isEmpty() || resourceUrl == null || parameters == null || parameters.isEmpty()) {
            throw new IllegalArgumentException("Vendor key, resource URL and parameters are required");
        }
        return new VerificationScriptResource();
    }
}
