/*
 * Callback an editor calls when its value changes, flagging user-made changes.
 */
package valrirel.nightsky.android.datetime;

public interface ChangeListener {
	void onChanged(final boolean userChanged);
}
