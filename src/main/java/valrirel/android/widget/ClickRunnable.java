/*
 * Runnable that performs a click on the held RepeatingImageButton each time it is run.
 */
package valrirel.android.widget;

final class ClickRunnable implements Runnable 
{
	final RepeatingImageButton button;
	
	ClickRunnable(RepeatingImageButton button)
	{
		this.button = button;
	}
	
	@Override
	public final void run()
	{
		button.performClick();			
	}
}
