package valrirel.nightsky.android.map;

import android.widget.CompoundButton;

/**
 * Starts or stops the orientation sensor to match the button's new checked state.
 */
final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MapActivity activity;

    ToggleListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean newState) {
        MapActivity.onCompassToggled(activity, newState);
    }
}
