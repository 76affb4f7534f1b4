/*
 * Calls requestLayout on the held view when run, so the request can be posted.
 */
package valrirel.android.ui;

import android.view.View;

final class RequestLayoutRunnable implements Runnable {

	final View view;

	RequestLayoutRunnable(View view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.requestLayout();
	}
}
