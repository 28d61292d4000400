/*
 * Parses a Wrapper element the same way as an InLine, then adds the URL of the VAST document it
 * wraps; that URL is null when VASTAdTagURI is missing or empty.
 */
package com.soltebex.sdk.vast.util;

import org.w3c.dom.Element;

/**
 * A Wrapper ad: trackers and creatives like an InLine, plus the URL of the VAST it wraps.
 */
public class VastWrapper extends VastInLine {

    private final String vastAdTagUri;

    VastWrapper(Element element) {
        super(element);
        vastAdTagUri = VastXmlParser.text(VastXmlParser.child(element, "VASTAdTagURI"));
    }

    public String getVastAdTagUri() {
        return vastAdTagUri;
    }
}
