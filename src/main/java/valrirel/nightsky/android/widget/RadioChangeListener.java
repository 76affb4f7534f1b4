/*
 * Rebuilds the owning panel's list whenever the checked radio button changes. refreshList reads
 * the checked id itself.
 */
package valrirel.nightsky.android.widget;

import android.widget.RadioGroup;

final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    final StarListPanel panel;

    RadioChangeListener(final StarListPanel owner) {
        panel = owner;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        panel.refreshList();
    }
}
