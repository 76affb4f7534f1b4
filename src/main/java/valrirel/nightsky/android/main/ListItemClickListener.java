/*
 * Maps a tapped list position to its Language, passes it to the owner's listener and then
 * dismisses the owner dialog.
 */
package valrirel.nightsky.android.main;

import android.view.View;
import android.widget.AdapterView;

import valrirel.android.events.AdapterEventSource;

final class ListItemClickListener extends AdapterEventSource {
	final ListDialog owner;
	
	ListItemClickListener(ListDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes items directly, which is valid because the adapter was built from
		// that same array.
		owner.listener.onSelected(owner.items[position]);
		owner.dismissDialog(false);
	}
}
