package valrirel.nightsky.android.map;

import android.widget.CompoundButton;

/**
 * Shows or hides the slider to match the button's new checked state.
 */
final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MapActivity activity;

    ToggleListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean newState) {
        activity.setSliderShown(newState);
    }
}
