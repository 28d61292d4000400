package com.lanrovo.cmp.consent;

import com.lanrovo.cmp.consent.consentUtils.ConsentData;

/**
 * Callback for consent updates.
 */
public interface ConsentListener {

    /**
     * Called when consent is changed.
     *
     * @param consentData {@link ConsentData} with the updated consent
     */
    void onConsentChanged(ConsentData consentData);

}
