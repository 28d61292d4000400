/*
 * Gives the consent tool's code one set of int constants for its view ids, layouts, dialog theme
 * and raw config file. Each value is copied from the host app's generated R class when the class
 * is first loaded. The nested classes match R's own id, layout, style and raw groups, so callers
 * write Resources.Id.x where they would otherwise write R.id.x.
 */
package com.lanrovo.cmp;

import com.symedex.mylockscreen.R;

/**
 * Resource ids of the consent tool, taken from the R class of the app it is built into.
 */
public final class Resources {

    /**
     * Ids passed to findViewById; when a layout lacks one of these ids, findViewById returns null
     * for it.
     */
    public static final class Id {
        public static final int vendors_title = R.id.vendors_title;
        public static final int vendors_list = R.id.vendors_list;
        public static final int vendor_name = R.id.vendor_name;
        public static final int vendor_detail_name = R.id.vendor_detail_name;
        public static final int vendor_detail_policy = R.id.vendor_detail_policy;
        public static final int vendor_detail_enabled = R.id.vendor_detail_enabled;
        public static final int vendor_detail_purposes = R.id.vendor_detail_purposes;
        public static final int vendor_detail_features = R.id.vendor_detail_features;
        public static final int info_title = R.id.info_title;
        public static final int info_message = R.id.info_message;
        public static final int info_ok = R.id.info_ok;
        public static final int dialog_consent_title = R.id.dialog_consent_title;
        public static final int dialog_consent_content = R.id.dialog_consent_content;
        public static final int dialog_consent_accept = R.id.dialog_consent_accept;
        public static final int dialog_consent_more = R.id.dialog_consent_more;
    }

    /**
     * Layouts inflated by the activities, the vendor adapter and the dialogs.
     */
    public static final class Layout {
        public static final int activity_vendors = R.layout.activity_vendors;
        public static final int activity_vendor_detail = R.layout.activity_vendor_detail;
        public static final int item_vendor = R.layout.item_vendor;
        public static final int dialog_info = R.layout.dialog_info;
        public static final int dialog_loader = R.layout.dialog_loader;
        public static final int layout_consent = R.layout.layout_consent;
    }

    /**
     * ConsentDialog is the theme ConsentManager gives the Dialog that holds the consent tool.
     */
    public static final class Style {
        public static final int ConsentDialog = R.style.ConsentDialog;
    }

    public static final class Raw {
        public static final int madvertise_config_default = R.raw.madvertise_config_default;
    }
}
