/*
 * A one-method listener interface whose implementers receive onConsentUpdated with no arguments.
 */
package com.lanrovo.cmp.consent.consentUtils;

public interface ConsentCallback {

    void onConsentUpdated();

}
