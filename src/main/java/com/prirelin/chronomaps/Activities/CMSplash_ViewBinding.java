/*
 * Fills the two view fields of CMSplash from the content view that onCreate sets just before it
 * calls ButterKnife.bind, and empties them again on unbind.
 */
package com.prirelin.chronomaps.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.chronomaps.R;

public class CMSplash_ViewBinding implements Unbinder {
  private CMSplash target;

  public CMSplash_ViewBinding(CMSplash target, View source) {
    this.target = target;

    target.splashContainer = Utils.findRequiredViewAsType(source, R.id.cm_splash_layout_center, "field 'splashContainer'", LinearLayout.class);
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
  }

  @Override
  public void unbind() {
    CMSplash target = this.target;
    // A second unbind finds the target already cleared by the first call and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splashContainer = null;
    target.versionText = null;
  }
}
