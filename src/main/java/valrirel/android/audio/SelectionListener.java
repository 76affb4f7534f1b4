/*
 * Declares a no-argument callback for a selection change.
 */
package valrirel.android.audio;

public interface SelectionListener {
	public void onSelectionChanged();
}
