/*
 * Wraps one Ad element and keeps only its first InLine child and its first Wrapper child. Callers
 * check hasInLine or hasWrapper before they read. Each getter builds a new object from the element
 * on every call.
 */
package com.soltebex.sdk.vast.util;

import org.w3c.dom.Element;

/**
 * One Ad of a VAST document; valid when it holds an InLine or a Wrapper.
 */
public class VastAdXmlManager {

    private final Element inLine;
    private final Element wrapper;

    /**
     * Either child may be absent, and then its field is null.
     */
    VastAdXmlManager(Element ad) {
        inLine = VastXmlParser.child(ad, "InLine");
        wrapper = VastXmlParser.child(ad, "Wrapper");
    }

    public boolean isValid() {
        return hasInLine() || hasWrapper();
    }

    public boolean hasInLine() {
        return inLine != null;
    }

    public VastInLine getInLine() {
        return new VastInLine(inLine);
    }

    public boolean hasWrapper() {
        return wrapper != null;
    }

    public VastWrapper getWrapper() {
        return new VastWrapper(wrapper);
    }
}
