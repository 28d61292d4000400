// Plain stand-in for the outside Pollfish SDK: told when the user is not eligible for the survey.
package com.pollfish.interfaces;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
