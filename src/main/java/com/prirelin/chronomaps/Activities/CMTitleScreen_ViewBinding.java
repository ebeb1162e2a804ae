/*
 * Binds fourteen views of the title screen layout into CMTitleScreen fields and releases them
 * again. The constructor resolves each id under source and assigns it straight to the target's
 * field, so those fields cannot be private. unbind first clears its own reference, so a second
 * call throws. It then nulls every field it set, so the activity no longer holds the views.
 */
package com.prirelin.chronomaps.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.chronomaps.R;

public class CMTitleScreen_ViewBinding implements Unbinder {
  private CMTitleScreen target;

  public CMTitleScreen_ViewBinding(CMTitleScreen target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted field name is used in that error message.
    target.creditsBtn = Utils.findRequiredViewAsType(source, R.id.credits_button, "field 'creditsBtn'", Button.class);
    target.optionBtn = Utils.findRequiredViewAsType(source, R.id.option_button, "field 'optionBtn'", Button.class);
    target.fragmentDisplay = Utils.findRequiredViewAsType(source, R.id.cm_title_activity_fragment_container, "field 'fragmentDisplay'", FrameLayout.class);
    target.timeGateBtn = Utils.findRequiredViewAsType(source, R.id.cm_era_gate, "field 'timeGateBtn'", ImageButton.class);
    target.gasparBtn = Utils.findRequiredViewAsType(source, R.id.cm_gaspar_button, "field 'gasparBtn'", ImageButton.class);
    // Field names differ from their ids here: cataclysmGate is bound to cm_bucket_button and
    // elNidoGate to cm_plant_button.
    target.cataclysmGate = Utils.findRequiredViewAsType(source, R.id.cm_bucket_button, "field 'cataclysmGate'", ImageButton.class);
    target.elNidoGate = Utils.findRequiredViewAsType(source, R.id.cm_plant_button, "field 'elNidoGate'", ImageButton.class);
    // The five pillar fields take cm_time_button_1 to cm_time_button_5 in order: present,
    // prehistory, antiquity, middle ages, future.
    target.presentPillar = Utils.findRequiredViewAsType(source, R.id.cm_time_button_1, "field 'presentPillar'", ImageButton.class);
    target.prehistoryPillar = Utils.findRequiredViewAsType(source, R.id.cm_time_button_2, "field 'prehistoryPillar'", ImageButton.class);
    target.antiquityPillar = Utils.findRequiredViewAsType(source, R.id.cm_time_button_3, "field 'antiquityPillar'", ImageButton.class);
    target.middleAgesPillar = Utils.findRequiredViewAsType(source, R.id.cm_time_button_4, "field 'middleAgesPillar'", ImageButton.class);
    target.futurePillar = Utils.findRequiredViewAsType(source, R.id.cm_time_button_5, "field 'futurePillar'", ImageButton.class);
    target.eotBackground = Utils.findRequiredViewAsType(source, R.id.cm_end_of_time_background, "field 'eotBackground'", ImageView.class);
    target.mainActivityBottom = Utils.findRequiredViewAsType(source, R.id.cm_title_activity_bottom_container, "field 'mainActivityBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CMTitleScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling runs only after the guard above, so each field is cleared once, in the same order it
    // was set.
    target.creditsBtn = null;
    target.optionBtn = null;
    target.fragmentDisplay = null;
    target.timeGateBtn = null;
    target.gasparBtn = null;
    target.cataclysmGate = null;
    target.elNidoGate = null;
    target.presentPillar = null;
    target.prehistoryPillar = null;
    target.antiquityPillar = null;
    target.middleAgesPillar = null;
    target.futurePillar = null;
    target.eotBackground = null;
    target.mainActivityBottom = null;
  }
}
