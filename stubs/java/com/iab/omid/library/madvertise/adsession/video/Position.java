package com.iab.omid.library.madvertise.adsession.video;

/** Plain stand-in for the OM SDK video position. */
public enum Position {
    PREROLL,
    MIDROLL,
    POSTROLL,
    STANDALONE
}
