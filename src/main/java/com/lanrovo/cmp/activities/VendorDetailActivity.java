/*
 * Shows one vendor's details and lets the user switch that vendor on or off. It reads the vendor
 * id from the launching intent, looks up the vendor and the full purpose and feature lists in
 * ConsentPreferences, and keeps only the entries whose ids the vendor lists. The check box writes
 * straight back to ConsentPreferences and sets RESULT_OK. A failure to read the purposes or
 * features leaves that section empty. Only a failed vendor lookup closes the screen.
 */
package com.lanrovo.cmp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovo.cmp.Resources;
import com.lanrovo.cmp.dialogs.InfoDialog;
import com.lanrovo.cmp.model.Feature;
import com.lanrovo.cmp.model.Purpose;
import com.lanrovo.cmp.model.Vendor;
import com.lanrovo.cmp.utils.ConsentPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one vendor, named by the extra "vendor_detail_id_extra", with its policy, purposes and
 * features; the check box allows or refuses the vendor in ConsentPreferences.
 */
public class VendorDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources.Layout.activity_vendor_detail);

        final ConsentPreferences preferences = ConsentPreferences.getInstance(this);
        final Vendor vendor;
        try {
            // A missing extra becomes id 0. Any exception from the lookup finishes the activity,
            // and the return stops the rest of onCreate from running without a vendor.
            vendor = preferences.getVendor(getIntent().getIntExtra("vendor_detail_id_extra", 0));
        } catch (Exception ignored) {
            finish();
            return;
        }

        ((TextView) findViewById(Resources.Id.vendor_detail_name)).setText(vendor.getName());
        ((TextView) findViewById(Resources.Id.vendor_detail_policy)).setText(vendor.getPolicyUrl());

        List<Integer> disabledVendorIds;
        try {
            disabledVendorIds = preferences.getDisabledVendors();
        } catch (Exception ignored) {
            disabledVendorIds = new ArrayList<>();
        }
        CheckBox enabled = findViewById(Resources.Id.vendor_detail_enabled);
        // The box starts checked only when the vendor is enabled and its id is not in the disabled
        // list. For example, vendor 7 with isEnabled true and 7 in the disabled ids shows
        // unchecked.
        enabled.setChecked(vendor.isEnabled() && !disabledVendorIds.contains(vendor.getId()));
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    preferences.enableVendor(vendor.getId());
                } else {
                    preferences.disableVendor(vendor.getId());
                }
                // This is set on every toggle, even one later undone, so RESULT_OK only tells the
                // caller the box was touched.
                setResult(RESULT_OK);
            }
        });

        LinearLayout purposesView = findViewById(Resources.Id.vendor_detail_purposes);
        try {
            for (final Purpose purpose : preferences.getPurposes()) {
                // Purposes the vendor does not list are skipped, so the rows keep the order of
                // getPurposes.
                if (!vendor.getPurposeIds().contains(purpose.getId())) continue;
                TextView row = new TextView(this);
                // setPadding takes pixels, not dp.
                row.setPadding(0, 16, 0, 16);
                row.setText(purpose.getName());
                // A tap explains the purpose.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new InfoDialog(VendorDetailActivity.this, purpose.getName(), purpose.getDescription()).show();
                    }
                });
                purposesView.addView(row);
            }
        } catch (Exception ignored) {}

        StringBuilder features = new StringBuilder();
        try {
            for (Feature feature : preferences.getFeatures()) {
                if (vendor.getFeatureIds().contains(feature.getId())) {
                    // A newline goes before every name but the first, so features A and B give
                    // "A", newline, "B".
                    features.append(features.length() > 0 ? "\n" : "").append(feature.getName());
                }
            }
        } catch (Exception ignored) {}
        ((TextView) findViewById(Resources.Id.vendor_detail_features)).setText(features);
    }
}
