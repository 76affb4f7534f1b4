/*
 * One-method callback for being told that a level has changed; it passes no value.
 */
package valrirel.android.widget;

public interface LevelChangeListener
{
	void onLevelChanged();
}
