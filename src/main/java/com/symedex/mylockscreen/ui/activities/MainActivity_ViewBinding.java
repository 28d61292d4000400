/*
 * Assigns MainActivity's toolbar and drawer layout fields from the views found by ID in source,
 * and clears them on unbind; a second unbind throws IllegalStateException.
 */
package com.symedex.mylockscreen.ui.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class MainActivity_ViewBinding implements Unbinder
{
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source)
    {
        this.target = target;

        // Either lookup throws if its ID is missing from source or the view has a different type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind()
    {
        MainActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mDrawerLayout = null;
    }
}
