/*
 * Joins a latitude editor and a longitude editor and passes each change on to the map activity as
 * a location edit. The panel is the ChangeListener for both fields, so an edit in either field
 * arrives at onChanged. setPosition loads coordinates from outside and reports them as not made by
 * the user. The fields have no views until bindViews runs.
 */
package valrirel.nightsky.android.datetime;

import android.app.Activity;

import valrirel.Copyright;
import valrirel.android.keyboard.KeyboardUtils;
import valrirel.nightsky.R;
import valrirel.nightsky.android.map.MapActivity;
import valrirel.nightsky.astronomy.Sexagesimal;

@Copyright("Copyright (C) - Example Studio 2012")
public final class NavigationPanel implements ChangeListener {

  public final LatitudeField latitudeInput = new LatitudeField();
  public final LongitudeField longitudeInput = new LongitudeField();
  public final MapActivity activity;
  

  public NavigationPanel(final MapActivity activity) {
    this.activity = activity;
  }


  private void applyVisibility(final int navigationVisible) {
        latitudeInput.setVisible(navigationVisible);
        longitudeInput.setVisible(navigationVisible);
        // Hides the soft keyboard whenever the fields are shown or hidden.
        KeyboardUtils.hideKeyboard(activity, null);
  }


  private void bindViews(final Activity root) {
        longitudeInput.bind(root.findViewById(R.id.longitude_panel));
        longitudeInput.setListener(this);

        latitudeInput.bind(root.findViewById(R.id.latitude_panel));
        latitudeInput.setListener(this);
  }


  public final void setPosition(final Sexagesimal longitude, final Sexagesimal latitude) {
        longitudeInput.setCoordinate(longitude);
        latitudeInput.setCoordinate(latitude);
        // Passing false lets the activity tell a programmatic move from a user edit.
        onChanged(false);
  }


  @Override
  public final void onChanged(final boolean userInitiated) {
    // With no activity the change is dropped.
    if (activity != null)
      activity.editLocation(longitudeInput.getCoordinate(), latitudeInput.getCoordinate(), userInitiated);
  }

}
