/*
 * Brings longitude degrees into the open range -360 to 360 by whole turns, keeps the minutes and
 * seconds as given, then notifies the listener.
 */
package valrirel.nightsky.android.datetime;

import valrirel.Copyright;
import valrirel.nightsky.astronomy.Sexagesimal;

@Copyright("Copyright (C) - Example Studio 2012")
public final class LongitudeField extends CoordinateEditor {

  public LongitudeField() {
    super('E', 'W');
  }


  @Override
  protected final void onValueChanged(final Sexagesimal longitude, int degrees, final int minutes, final int seconds, final boolean userInitiated) {
    while (degrees >= 360) degrees -= 360;
    while (degrees <= -360) degrees += 360;

    longitude.setDegrees(degrees, userInitiated);
    longitude.minutes = minutes;
    longitude.seconds = seconds;
    notifyListener(true);
  }

}
