/*
 * Receives each chosen location from LocationTracker, which only calls it with non-null locations.
 */
package valrirel.nightsky.android.map;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);
}
