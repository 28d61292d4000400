/*
 * Binds a list of vendors to RecyclerView rows inflated from item_vendor. Each name is coloured by
 * whether the vendor is switched off, and row clicks go to an ItemSelectListener. The vendor list
 * is kept as given. The list of switched-off ids can be replaced later with setSelectedIds, which
 * redraws every row.
 */
package com.lanrovo.cmp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovo.cmp.Resources;
import com.lanrovo.cmp.model.Vendor;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per vendor; a vendor whose id is selected (the disabled ids) or that is not enabled is
 * drawn in the disabled colour, the others in the enabled colour.
 */
public class VendorsAdapter extends RecyclerView.Adapter<VendorsAdapter.VendorViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Colour strings in the form Color.parseColor reads. A bad value only skips the colour, as
     * onBindViewHolder shows.
     */
    private final String enabledColor;
    private final String disabledColor;
    private final List<Vendor> vendors;
    private final ItemSelectListener<Vendor> listener;
    /**
     * Not final, so setSelectedIds can replace it. The constructor turns a null argument into an
     * empty list.
     */
    private List<Integer> selectedIds;

    public VendorsAdapter(Context context, String enabledColor, String disabledColor, List<Vendor> vendors,
                          ItemSelectListener<Vendor> listener, List<Integer> selectedIds) {
        this.inflater = LayoutInflater.from(context);
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
        this.vendors = vendors;
        this.listener = listener;
        this.selectedIds = selectedIds != null ? selectedIds : new ArrayList<Integer>();
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        // Any row may change colour, so the whole list is redrawn rather than single items.
        notifyDataSetChanged();
    }

    @Override
    public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VendorViewHolder(inflater.inflate(Resources.Layout.item_vendor, parent, false));
    }

    @Override
    public void onBindViewHolder(VendorViewHolder holder, int position) {
        final Vendor vendor = vendors.get(position);
        // Either reason marks the row as disabled: its id is in selectedIds, or the vendor's own
        // enabled flag is false.
        boolean disabled = selectedIds.contains(vendor.getId()) || !vendor.isEnabled();
        holder.name.setText(vendor.getName());
        // An empty or malformed colour from the config keeps the row's default text colour.
        try {
            holder.name.setTextColor(Color.parseColor(disabled ? disabledColor : enabledColor));
        } catch (Exception ignored) {}
        // The click listener is set again on each bind because holders are recycled. The captured
        // vendor is the one this holder shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(vendor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    /**
     * Keeps the name view so each bind skips a findViewById.
     */
    static class VendorViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        VendorViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(Resources.Id.vendor_name);
        }
    }
}
