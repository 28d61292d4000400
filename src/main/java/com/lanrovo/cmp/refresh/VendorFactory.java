/*
 * Builds three fixed placeholder vendors with ids -10, -20 and -30, an empty third field and fresh
 * empty lists; ConsentPreferences recognizes these ids when saving consent. newIntegerList wraps
 * Arrays.asList in an ArrayList, so the lists can grow.
 */
package com.lanrovo.cmp.refresh;

import com.lanrovo.cmp.model.Vendor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VendorFactory {
    public static Vendor createMopubVendor() {
        return new Vendor(-10, "Mopub", "", newIntegerList(), newIntegerList(), newIntegerList());
    }

    private static List<Integer> newIntegerList(Integer... items) {
        return new ArrayList<Integer>(Arrays.asList(items));
    }

    public static Vendor createDoubleClickVendor() {
        return new Vendor(-20, "Google Mobile Ads For DoubleClick", "", newIntegerList(), newIntegerList(), newIntegerList());
    }

    public static Vendor createAdColonyVendor() {
        return new Vendor(-30, "AdColony", "", newIntegerList(), newIntegerList(), newIntegerList());
    }
}
