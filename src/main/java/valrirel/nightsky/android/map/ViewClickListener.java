/*
 * Forwards clicks on a list row's remove button to the adapter, which reports the row's point as
 * removed.
 */
package valrirel.nightsky.android.map;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
    final MapPointAdapter owner;

    ViewClickListener(MapPointAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        owner.onRemove(view);
    }
}
