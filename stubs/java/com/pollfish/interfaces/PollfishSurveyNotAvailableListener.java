// Plain stand-in for the outside Pollfish SDK: told when no survey is available.
package com.pollfish.interfaces;

public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
