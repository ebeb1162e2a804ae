/*
 * Copies views from an inflated layout into the matching fields of a CMOptions instance and clears
 * them again later. The constructor looks up each view by id under the source view. unbind drops
 * the held target, nulls the same five fields, and can succeed only once per binding.
 */
package com.prirelin.chronomaps.Activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.chronomaps.R;

public class CMOptions_ViewBinding implements Unbinder {
  private CMOptions target;

  public CMOptions_ViewBinding(CMOptions target, View source) {
    this.target = target;

    // android.R.id.content is the platform's content frame, so this field gets the activity's root
    // content container rather than a view from the options layout.
    target.cm_options_view = Utils.findRequiredView(source, android.R.id.content, "field 'cm_options_view'");
    target.cm_surfaceview_container = Utils.findRequiredViewAsType(source, R.id.cm_options_surfaceview_container, "field 'cm_surfaceview_container'", FrameLayout.class);
    target.epochCrew = Utils.findRequiredViewAsType(source, R.id.cm_epoch_crew, "field 'epochCrew'", ImageView.class);
    target.destinationIcon = Utils.findRequiredViewAsType(source, R.id.cm_options_destination_icon, "field 'destinationIcon'", ImageView.class);
    target.returnIcon = Utils.findRequiredViewAsType(source, R.id.cm_options_return_icon, "field 'returnIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CMOptions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cm_options_view = null;
    target.cm_surfaceview_container = null;
    target.epochCrew = null;
    target.destinationIcon = null;
    target.returnIcon = null;
  }
}
