/*
 * Forwards radio group selection changes to MapActivity.onPanelChecked with the checked button's
 * id.
 */
package valrirel.nightsky.android.map;

import android.widget.RadioGroup;

final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MapActivity activity;

    RadioCheckListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Only the id is passed on; the group itself is not used.
        MapActivity.onPanelChecked(activity, checkedId);
    }
}
