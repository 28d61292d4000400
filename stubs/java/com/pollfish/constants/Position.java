// Plain stand-in for the outside Pollfish SDK: where the survey indicator sits.
package com.pollfish.constants;

public enum Position {
    BOTTOM_RIGHT
}
