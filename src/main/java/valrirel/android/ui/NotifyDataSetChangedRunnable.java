/*
 * Wraps an adapter so that its notifyDataSetChanged call can be queued, for example through
 * runOnUiThread.
 */
package valrirel.android.ui;

import android.widget.BaseAdapter;

final class NotifyDataSetChangedRunnable implements Runnable {

	final BaseAdapter adapter;

	NotifyDataSetChangedRunnable(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
