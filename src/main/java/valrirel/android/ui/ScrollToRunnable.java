/*
 * Scrolls the held view to the stored x and y when run, so the scroll can be posted.
 */
package valrirel.android.ui;

import android.view.View;

final class ScrollToRunnable implements Runnable {

	final View view;
	final int x, y;

	ScrollToRunnable(View view, int x, int y) {
		this.view = view;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void run() {
		view.scrollTo(x, y);
	}
}
