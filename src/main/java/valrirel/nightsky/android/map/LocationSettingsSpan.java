/*
 * Makes the "click" word in the location status text open the system location settings through its
 * tracker.
 */
package valrirel.nightsky.android.map;

import android.text.style.ClickableSpan;
import android.view.View;

final class LocationSettingsSpan extends ClickableSpan {
    final LocationTracker owner;

    LocationSettingsSpan(LocationTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.openLocationSettings();
    }
}
