// Plain stand-in for the outside Pollfish SDK: told when the survey panel closed.
package com.pollfish.interfaces;

public interface PollfishClosedListener {
    void onPollfishClosed();
}
