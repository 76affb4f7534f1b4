/*
 * Callback for the phases of a slider gesture: start, each value change and stop.
 */
package valrirel.android.widget;

public interface SliderListener {

	void onSlideStart();

	void onValueChanged();

	void onSlideStop();

}
