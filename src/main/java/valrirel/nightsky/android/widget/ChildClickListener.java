/*
 * Handles taps on a constellation entry in the panel's expandable list. It reports the chosen
 * constellation to the panel's listener, then marks the tapped row as selected and records the
 * choice in the panel's adapter.
 */
package valrirel.nightsky.android.widget;

import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListView;

import valrirel.convert.Convert;
import valrirel.nightsky.astronomy.Constellation;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final StarListPanel panel;

    ChildClickListener(final StarListPanel owner) {
        panel = owner;
    }

    @Override
    public final boolean onChildClick(final ExpandableListView parent, final View v,
            final int groupPosition, final int childPosition, final long id) {
        final Constellation constellation = panel.adapter.entryAt(groupPosition, childPosition);
        panel.notifySelected(constellation);
        v.setSelected(true);
        v.postInvalidate();
        panel.adapter.select(groupPosition, childPosition, Convert.cast(v, Checkable.class));
        // Returns false, so the list is told the click was not consumed.
        return false;
    }
}
