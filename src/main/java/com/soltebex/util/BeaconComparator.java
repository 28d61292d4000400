/*
 * Comparator for sorting Beacon lists; equal priorities compare as 0.
 */
package com.soltebex.util;

import java.util.Comparator;

/**
 * Orders beacons by priority, lowest number first.
 */
public class BeaconComparator implements Comparator<Beacon> {

    @Override
    public int compare(Beacon first, Beacon second) {
        // Compares the values instead of subtracting them, so extreme values such as
        // Integer.MIN_VALUE cannot overflow the result.
        return first.getPriority() < second.getPriority() ? -1 : (first.getPriority() == second.getPriority() ? 0 : 1);
    }
}
