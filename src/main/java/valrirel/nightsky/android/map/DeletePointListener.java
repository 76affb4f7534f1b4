/*
 * Handles a button press in a delete-confirmation dialog by removing the stored map point through
 * the activity.
 */
package valrirel.nightsky.android.map;

import android.content.DialogInterface;

final class DeletePointListener implements DialogInterface.OnClickListener {
    final MapActivity activity;
    final MapPoint point;

    DeletePointListener(MapActivity activity, MapPoint point) {
        this.activity = activity;
        this.point = point;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.removeLocation(point);
    }
}
