/*
 * Clamps a latitude edit to the range -90 to 90 degrees, writes it into the Sexagesimal and
 * notifies the listener.
 */
package valrirel.nightsky.android.datetime;

import valrirel.Copyright;
import valrirel.nightsky.astronomy.Sexagesimal;

@Copyright("Copyright (C) - Example Studio 2012")
public final class LatitudeField extends CoordinateEditor {

  public LatitudeField() {
    super('N', 'S');
  }


  @Override
  protected final void onValueChanged(final Sexagesimal lat, final int clampedDegrees, final int minutes, final int seconds, final boolean userInitiated) {
    // At either pole the minutes and seconds are forced to 0, so 91° 10' becomes exactly 90° 0'
    // 0". The pole cases pass false to setDegrees.
    if (clampedDegrees >= 90) {
      lat.setDegrees(90, false);
      lat.minutes = 0;
      lat.seconds = 0;
    } else if (clampedDegrees <= -90) {
      lat.setDegrees(-90, false);
      lat.minutes = 0;
      lat.seconds = 0;
    } else {
      lat.setDegrees(clampedDegrees, userInitiated);
      lat.minutes = minutes;
      lat.seconds = seconds;
    }

    // The listener always receives true here, whatever userInitiated is.
    notifyListener(true);
  }

}
