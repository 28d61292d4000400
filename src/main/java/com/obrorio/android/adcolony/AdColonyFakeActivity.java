/*
 * Activity subclass that only holds its owning manager; fire() uses it as the SDK activity marker.
 */
package com.obrorio.android.adcolony;

import android.app.Activity;

class AdColonyFakeActivity extends Activity {
    final AdColonyManager owner;

    AdColonyFakeActivity(AdColonyManager owner) {
        this.owner = owner;
    }
}
