// Plain stand-in for the outside Smaato SDK: the ad sizes the app asks for.
package com.smaato.soma;

public enum AdDimension {
    MEDIUMRECTANGLE, INTERSTITIAL_PORTRAIT
}
