// Plain stand-in for the outside Pollfish SDK: told when the survey panel opened.
package com.pollfish.interfaces;

public interface PollfishOpenedListener {
    void onPollfishOpened();
}
