/*
 * Binds the tutorial page's title, text and icon views to the fragment's fields by id and clears
 * them again on unbind. Each lookup throws if its id is absent or the view has the wrong type.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class LoginTutorialFragment_ViewBinding implements Unbinder
{
  private LoginTutorialFragment target;

  public LoginTutorialFragment_ViewBinding(LoginTutorialFragment target, View source)
  {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.login_tutorial_title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.login_tutorial_text, "field 'text'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.login_tutorial_icon, "field 'icon'", ImageView.class);
  }

  @Override public void unbind()
  {
    LoginTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail fast with
    // IllegalStateException.
    this.target = null;

    target.title = null;
    target.text = null;
    target.icon = null;
  }
}
