/*
 * Shows the vendor list in a RecyclerView, reading its title, row colours, sort option, vendors
 * and disabled vendor ids from ConsentPreferences. onCreate builds the adapter from these values.
 * Tapping a vendor opens VendorDetailActivity with request code 300. When any activity result
 * comes back, onActivityResult reloads the disabled ids into the adapter. If loading the vendors
 * fails, the activity finishes before the adapter is ever created.
 */
package com.lanrovo.cmp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.lanrovo.cmp.Resources;
import com.lanrovo.cmp.adapter.ItemSelectListener;
import com.lanrovo.cmp.adapter.VendorsAdapter;
import com.lanrovo.cmp.model.Vendor;
import com.lanrovo.cmp.utils.ConsentPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VendorsActivity extends Activity {

    /**
     * Assigned only at the end of onCreate; until then it is null, so an update in
     * onActivityResult would throw and be caught and logged there.
     */
    private VendorsAdapter adapter;

    private void setTitleText() {
        TextView title = findViewById(Resources.Id.vendors_title);
        // Any failure here, such as a missing key or a value that is not a CharSequence, leaves
        // whatever title text the layout already had.
        try {
            title.setText((CharSequence) ConsentPreferences.getInstance(this).getConfigValue("VendorListHeaderTitle"));
        } catch (Exception ignored) {}
    }

    private List<Integer> getDisabledVendorIds() {
        List<Integer> disabledVendorIds;
        // Falls back to an empty list when reading fails, so the adapter receives no disabled ids
        // rather than null.
        try {
            disabledVendorIds = ConsentPreferences.getInstance(this).getDisabledVendors();
        } catch (Exception ignored) {
            disabledVendorIds = new ArrayList<>();
        }
        return disabledVendorIds;
    }

    private ItemSelectListener<Vendor> createVendorListener() {
        return new ItemSelectListener<Vendor>() {
            @Override
            public void onItemSelected(Vendor vendor) {
                Intent intent = new Intent(VendorsActivity.this, VendorDetailActivity.class);
                // Only the vendor id is passed to the detail screen, not the Vendor object.
                intent.putExtra("vendor_detail_id_extra", vendor.getId());
                startActivityForResult(intent, 300);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so every returning result re-reads the
        // disabled ids, which the detail screen may have changed.
        try {
            adapter.setSelectedIds(ConsentPreferences.getInstance(this).getDisabledVendors());
        } catch (Exception e) {
            Log.d("VendorsActivityTAG", "error updating disabled vendor list: " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Resources.Layout.activity_vendors);
        setTitleText();
        List<Vendor> vendors;

        // vendor list is supposed to be there, if it isn't, activity should finish
        try {
            vendors = ConsentPreferences.getInstance(this).getVendors(true);
        } catch (Exception ignored) {
            finish();
            return;
        }

        RecyclerView recyclerView = findViewById(Resources.Id.vendors_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each colour stays an empty string when its config lookup throws, and it is passed to the
        // adapter unchanged.
        String enabledColor = "";
        try {
            enabledColor = (String) ConsentPreferences.getInstance(this).getConfigValue("VendorEnabled");
        } catch (Exception ignored) {
        }
        String disabledColor = "";
        try {
            disabledColor = (String) ConsentPreferences.getInstance(this).getConfigValue("VendorDisabled");
        } catch (Exception ignored) {
        }
        try {
            // The unboxing cast throws when the value is null or not a Boolean; that is caught
            // below, so the vendors keep the order getVendors returned.
            boolean shouldSort = (Boolean) ConsentPreferences.getInstance(this).getConfigValue("VendorListSorted");
            if(shouldSort) {
                // Sorts the very list object that getVendors returned, before it is handed to the
                // adapter.
                Collections.sort(vendors, new VendorNameComparator());
            }
        } catch (Exception e) {
            Log.d("VendorsActivityTAG", "vendor list will not be sorted, an error occurred while checking that option: " + e);
        }
        adapter = new VendorsAdapter(this, enabledColor, disabledColor, vendors, createVendorListener(), getDisabledVendorIds());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Compares names case-insensitively by lowercasing both, so "beta" and "Alpha" compare as
     * "beta" and "alpha", putting Alpha first. A null name throws, and onCreate logs it as a
     * sorting error.
     */
    public class VendorNameComparator implements Comparator<Vendor> {

        public int compareByName(Vendor x, Vendor y) {
            return x.getName().toLowerCase().compareTo(y.getName().toLowerCase());
        }

        @Override
        public int compare(Vendor object1, Vendor object2) {
            return compareByName(object1, object2);
        }
    }
}
