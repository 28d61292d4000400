/*
 * Parses VAST text with the DOM parser and keeps one VastAdXmlManager for each Ad child of the
 * root. Its static helpers are the readers that every Vast class in this package uses. They accept
 * a null parent, so a missing element becomes null or an empty list instead of an exception.
 * Calling parse twice appends the ads of both documents to the same list.
 */
package com.soltebex.sdk.vast.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a VAST document into one VastAdXmlManager per Ad, in document order.
 */
public class VastXmlParser {

    /**
     * Only grows: parse adds to it and nothing clears it.
     */
    private final List<VastAdXmlManager> adXmlManagers = new ArrayList<>();

    /**
     * Throws when the text is not XML or its root is not VAST.
     */
    public void parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Coalescing merges CDATA sections with the text next to them into one text node, so a URL
        // wrapped in CDATA reads as plain text.
        factory.setCoalescing(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // External entities resolve to nothing, so no file or address that they name is read.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Errors are thrown, not printed.
        builder.setErrorHandler(new DefaultHandler());
        // Trimmed first because an XML declaration must come at the very start of the text. A null
        // xml throws NullPointerException here.
        Document document = builder.parse(new InputSource(new StringReader(xml.trim())));
        Element root = document.getDocumentElement();
        // Without namespace awareness, getNodeName returns the qualified name, so a root written
        // as "v:VAST" is rejected.
        if (!"VAST".equals(root.getNodeName())) {
            throw new IllegalArgumentException("Not a VAST document: " + root.getNodeName());
        }
        for (Element ad : children(root, "Ad")) {
            adXmlManagers.add(new VastAdXmlManager(ad));
        }
    }

    public List<VastAdXmlManager> getAdXmlManagers() {
        return adXmlManagers;
    }

    /**
     * Returns only direct children, in document order, and skips deeper descendants with the same
     * name. A null parent gives an empty list, so calls like children(child(a, "X"), "Y") need no
     * null checks.
     */
    static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && name.equals(node.getNodeName())) {
                    result.add((Element) node);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first direct child with that name, or null when there is none or when parent is
     * null.
     */
    static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The trimmed text of the element, null for a missing element or empty text.
     */
    static String text(Element element) {
        if (element == null) {
            return null;
        }
        // getTextContent also joins the text of any nested elements.
        String text = element.getTextContent().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * A missing attribute gives "", which fails to parse and yields 0, as do "12.5" and "abc"; "
     * 300 " gives 300. element must not be null.
     */
    static int intAttribute(Element element, String name) {
        try {
            return Integer.parseInt(element.getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Trackers from the text of each element with the given name; empty ones are skipped.
     */
    static List<MNGTracker> trackers(List<Element> elements, String event, boolean repeatable) {
        List<MNGTracker> trackers = new ArrayList<>();
        for (Element element : elements) {
            String url = text(element);
            if (url != null) {
                trackers.add(new MNGTracker(url, event, null, repeatable));
            }
        }
        return trackers;
    }
}
