/*
 * Forwards seek bar moves to MapActivity's magnitude handling.
 */
package valrirel.nightsky.android.map;

import android.widget.SeekBar;

import valrirel.android.events.AdapterEventSource;

final class ProgressListener extends AdapterEventSource {
    final MapActivity activity;

    ProgressListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so progress set in code is forwarded the same as a user drag.
        MapActivity.onMagnitudeProgress(activity, progress);
    }
}
