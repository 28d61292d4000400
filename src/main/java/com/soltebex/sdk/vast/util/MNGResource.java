/*
 * Holds three values fixed at construction: resourceType says how content is to be read, and
 * creativeType says what it holds.
 */
package com.soltebex.sdk.vast.util;

import java.io.Serializable;

/**
 * The resource of a VAST companion: a static image or script, an HTML snippet, or an iframe URL.
 */
public class MNGResource implements Serializable {

    public enum ResourceType {
        STATIC_RESOURCE,
        HTML_RESOURCE,
        IFRAME_RESOURCE
    }

    public enum CreativeType {
        NONE,
        IMAGE,
        JAVASCRIPT
    }

    private final ResourceType resourceType;
    private final CreativeType creativeType;
    private final String content;

    public MNGResource(ResourceType resourceType, CreativeType creativeType, String content) {
        this.resourceType = resourceType;
        this.creativeType = creativeType;
        this.content = content;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only checks that some content is present: an empty string counts as missing, but
     * whitespace-only content or an unreachable URL still counts as available.
     */
    public boolean isAvailable() {
        return content != null && !content.isEmpty();
    }
}
