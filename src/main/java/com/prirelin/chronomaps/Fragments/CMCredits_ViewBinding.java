/*
 * Sets CMCredits's view fields from the inflated layout and clears them again. ButterKnife.bind
 * creates it, and CMCredits keeps it as its Unbinder until onDestroyView.
 */
package com.prirelin.chronomaps.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.chronomaps.R;

public class CMCredits_ViewBinding implements Unbinder {
  private CMCredits target;

  public CMCredits_ViewBinding(CMCredits target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has the wrong type, and the message
    // names the field.
    target.returnBtn = Utils.findRequiredViewAsType(source, R.id.return_button, "field 'returnBtn'", Button.class);
    target.spekkioButton = Utils.findRequiredViewAsType(source, R.id.cm_spekkio_button, "field 'spekkioButton'", ImageButton.class);
    target.beta_testers_list = Utils.findRequiredViewAsType(source, R.id.cm_beta_testers_list, "field 'beta_testers_list'", TextView.class);
    target.beta_testers_text = Utils.findRequiredViewAsType(source, R.id.cm_beta_testers_text, "field 'beta_testers_text'", TextView.class);
    target.cm_text_bar = Utils.findRequiredViewAsType(source, R.id.cm_text, "field 'cm_text_bar'", TextView.class);
    target.developer_name_text = Utils.findRequiredViewAsType(source, R.id.cm_developer_name_text, "field 'developer_name_text'", TextView.class);
    target.developer_text_bar = Utils.findRequiredViewAsType(source, R.id.cm_developer_text, "field 'developer_text_bar'", TextView.class);
    target.legal_text = Utils.findRequiredViewAsType(source, R.id.cm_legal_text, "field 'legal_text'", TextView.class);
    target.resources_text = Utils.findRequiredViewAsType(source, R.id.cm_resources_text, "field 'resources_text'", TextView.class);
  }

  @Override
  public void unbind() {
    CMCredits target = this.target;
    // A second unbind throws, so bindings can be cleared only once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field so the fragment no longer holds views from a destroyed hierarchy.
    target.returnBtn = null;
    target.spekkioButton = null;
    target.beta_testers_list = null;
    target.beta_testers_text = null;
    target.cm_text_bar = null;
    target.developer_name_text = null;
    target.developer_text_bar = null;
    target.legal_text = null;
    target.resources_text = null;
  }
}
