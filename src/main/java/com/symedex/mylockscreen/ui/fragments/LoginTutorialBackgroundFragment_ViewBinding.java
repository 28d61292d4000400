/*
 * Binds the tutorial background's image view to the fragment's icon field and clears it on unbind.
 * The lookup throws if the id is absent or is not an ImageView, and a second unbind throws because
 * target is already null.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class LoginTutorialBackgroundFragment_ViewBinding implements Unbinder
{
  private LoginTutorialBackgroundFragment target;

  public LoginTutorialBackgroundFragment_ViewBinding(LoginTutorialBackgroundFragment target, View source)
  {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.login_tutorial_background, "field 'icon'", ImageView.class);
  }

  @Override public void unbind()
  {
    LoginTutorialBackgroundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
  }
}
