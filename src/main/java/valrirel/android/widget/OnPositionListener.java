/*
 * Callback that receives the new item position as an int when it changes.
 */
package valrirel.android.widget;

public interface OnPositionListener
{
	void onPositionChanged(int item);
}
