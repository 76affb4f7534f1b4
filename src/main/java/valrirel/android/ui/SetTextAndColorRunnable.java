/*
 * Applies the stored text and then the stored color to the held TextView when run, so both updates
 * can be posted as one task.
 */
package valrirel.android.ui;

import android.widget.TextView;

final class SetTextAndColorRunnable implements Runnable {

	final TextView textView;
	final String text;
	final int color;

	SetTextAndColorRunnable(TextView textView, String text, int color) {
		this.textView = textView;
		this.text = text;
		this.color = color;
	}

	@Override
	public final void run() {
		textView.setText(text);
		textView.setTextColor(color);
	}
}
