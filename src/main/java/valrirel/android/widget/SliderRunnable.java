/*
 * Runnable bound to one OmniSlider; when run, it checks whether the slider has a listener and
 * reads the listener and the slider's current view.
 */
package valrirel.android.widget;

import android.view.View;

final class SliderRunnable implements Runnable {
	final OmniSlider slider;
	
	SliderRunnable(OmniSlider slider)
	{
		this.slider = slider;
	}
	
	@Override
	public final void run()
	{
		if (slider.listener != null)
		{
			SliderListener listener = slider.listener;
			OmniSlider source = slider;
			View view = slider.currentView;
		}
	}
}
