/*
 * Forwards clicks on a list row's edit button to the adapter, which reports the row's point as
 * selected.
 */
package valrirel.nightsky.android.map;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    final MapPointAdapter owner;

    EditClickListener(MapPointAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.onSelect(view);
    }
}
