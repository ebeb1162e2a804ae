/*
 * Binds twenty-one views of the world map screen into CMWorldView fields, then releases them on
 * unbind. The constructor resolves the fields from the source view one by one. A missing or
 * mistyped view stops construction with an exception and leaves the earlier fields already
 * assigned. unbind clears the binding's own target first, so a repeated call throws instead of
 * nulling twice. It then nulls each field set in the constructor.
 */
package com.prirelin.chronomaps.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.chronomaps.R;

public class CMWorldView_ViewBinding implements Unbinder {
  private CMWorldView target;

  public CMWorldView_ViewBinding(CMWorldView target, View source) {
    this.target = target;

    // android.R.id.content is the platform content frame, so cm_world_view holds the activity's
    // root container and is fetched with the untyped lookup as a plain View.
    target.cm_world_view = Utils.findRequiredView(source, android.R.id.content, "field 'cm_world_view'");
    // The typed lookups cast to the given class, so replacing the zoomInPlus Button with another
    // widget type makes this throw when binding rather than when the field is used.
    target.zoomIn = Utils.findRequiredViewAsType(source, R.id.zoomInPlus, "field 'zoomIn'", Button.class);
    target.zoomOut = Utils.findRequiredViewAsType(source, R.id.zoomOutMinus, "field 'zoomOut'", Button.class);
    target.loadingDisplay = Utils.findRequiredViewAsType(source, R.id.cm_loading_display, "field 'loadingDisplay'", FrameLayout.class);
    target.bottomDisplay = Utils.findRequiredViewAsType(source, R.id.cm_map_bar_bottom, "field 'bottomDisplay'", FrameLayout.class);
    target.cm_time_icon_container = Utils.findRequiredViewAsType(source, R.id.cm_time_icon_container, "field 'cm_time_icon_container'", FrameLayout.class);
    target.cm_special_icon_container = Utils.findRequiredViewAsType(source, R.id.cm_special_icon_container, "field 'cm_special_icon_container'", FrameLayout.class);
    target.changeButton = Utils.findRequiredViewAsType(source, R.id.cm_change_icon, "field 'changeButton'", ImageButton.class);
    target.specialMapButton = Utils.findRequiredViewAsType(source, R.id.cm_special_icon, "field 'specialMapButton'", ImageButton.class);
    target.vehicleButton = Utils.findRequiredViewAsType(source, R.id.cm_vehicle_icon, "field 'vehicleButton'", ImageButton.class);
    target.loadingBackground = Utils.findRequiredViewAsType(source, R.id.cm_loading_background, "field 'loadingBackground'", ImageView.class);
    target.mapAnimation = Utils.findRequiredViewAsType(source, R.id.world_map_animation, "field 'mapAnimation'", ImageView.class);
    target.mapOverlay = Utils.findRequiredViewAsType(source, R.id.world_map_overlay, "field 'mapOverlay'", ImageView.class);
    target.mapSkyBG_1 = Utils.findRequiredViewAsType(source, R.id.world_view_sky_background_1, "field 'mapSkyBG_1'", ImageView.class);
    target.mapSkyBG_2 = Utils.findRequiredViewAsType(source, R.id.world_view_sky_background_2, "field 'mapSkyBG_2'", ImageView.class);
    target.mapUnderlay = Utils.findRequiredViewAsType(source, R.id.world_map_underlay, "field 'mapUnderlay'", ImageView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.world_map_view, "field 'mapView'", ImageView.class);
    target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.cm_map_search_spinner_container, "field 'spinnerLayout'", LinearLayout.class);
    target.mapSpinner = Utils.findRequiredViewAsType(source, R.id.cm_map_spinner, "field 'mapSpinner'", Spinner.class);
    // topDisplay is a TableLayout while bottomDisplay is a FrameLayout, so each bar's field type
    // must match its element in the layout.
    target.topDisplay = Utils.findRequiredViewAsType(source, R.id.cm_map_bar_top, "field 'topDisplay'", TableLayout.class);
    target.mapTitle = Utils.findRequiredViewAsType(source, R.id.cm_map_name, "field 'mapTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CMWorldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the nulling below after the binding's own
    // reference is dropped.
    this.target = null;

    // Every field the constructor set is nulled here, so a field added to the constructor needs a
    // matching line here, or the activity keeps that view after unbind.
    target.cm_world_view = null;
    target.zoomIn = null;
    target.zoomOut = null;
    target.loadingDisplay = null;
    target.bottomDisplay = null;
    target.cm_time_icon_container = null;
    target.cm_special_icon_container = null;
    target.changeButton = null;
    target.specialMapButton = null;
    target.vehicleButton = null;
    target.loadingBackground = null;
    target.mapAnimation = null;
    target.mapOverlay = null;
    target.mapSkyBG_1 = null;
    target.mapSkyBG_2 = null;
    target.mapUnderlay = null;
    target.mapView = null;
    target.spinnerLayout = null;
    target.mapSpinner = null;
    target.topDisplay = null;
    target.mapTitle = null;
  }
}
