/*
 * Sets the stored text on the held TextView when run, so the update can be posted.
 */
package valrirel.android.ui;

import android.widget.TextView;

final class SetTextRunnable implements Runnable {

	final TextView textView;
	final String text;

	SetTextRunnable(TextView textView, String text) {
		this.textView = textView;
		this.text = text;
	}

	@Override
	public final void run() {
		textView.setText(text);
	}
}
