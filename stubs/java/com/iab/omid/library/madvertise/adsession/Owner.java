package com.iab.omid.library.madvertise.adsession;

/** Plain stand-in for the OM SDK event owner. */
public enum Owner {
    NATIVE,
    JAVASCRIPT,
    NONE
}
