package com.iab.omid.library.madvertise.adsession;

/** Plain stand-in for the OM SDK integration partner: a name and a version. */
public final class Partner {

    private Partner() {
    }

    public static Partner createPartner(String name, String version) {
        if (name == null || name.isEmpty() || version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Partner name and version are required");
        }
        return new Partner();
    }
}
