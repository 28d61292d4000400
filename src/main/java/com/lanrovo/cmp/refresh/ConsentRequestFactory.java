/*
 * Turns a language and an optional config id into the two vendor list URLs. The base URL is read
 * from a system property each time an instance is built, so a changed property affects only
 * factories made afterwards.
 */
package com.lanrovo.cmp.refresh;

import com.lanrovo.cmp.consent.consentUtils.Language;

/**
 * Builds the vendor list URLs. The server is the setting cmp.vendorlist.url, by default the IAB
 * global vendor list; a config id, when given, is passed on as a query parameter.
 */
class ConsentRequestFactory {

    static final String DEFAULT_BASE_URL = "https://vendorlist.consensu.org";

    private final String baseUrl = System.getProperty("cmp.vendorlist.url", DEFAULT_BASE_URL);
    private final Integer configId;
    private final Language language;

    ConsentRequestFactory(Language language) throws IllegalArgumentException {
        this(language, null);
    }

    ConsentRequestFactory(int configId, Language language) throws IllegalArgumentException {
        this(language, configId);
        // The check runs after delegation because the call to this must come first. For example,
        // -1 throws and 0 passes.
        if (configId < 0) throw new IllegalArgumentException("Bad config id: " + configId);
    }

    private ConsentRequestFactory(Language language, Integer configId) throws IllegalArgumentException {
        if (language == null) throw new IllegalArgumentException("A language is required.");
        this.language = language;
        this.configId = configId;
    }

    String getVendorListUrl() {
        // With config id 12 this gives the base plus "/vendorlist.json?configId=12". Without an
        // id, no query is added.
        return baseUrl + "/vendorlist.json" + (configId != null ? "?configId=" + configId : "");
    }

    String getLocalizedVendorListUrl() {
        // The language's toString value becomes part of the file name.
        return baseUrl + "/purposes-" + language + ".json";
    }
}
