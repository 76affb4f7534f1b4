/*
 * Runs when the countdown widget finishes: it stops the widget and starts a round unless one is
 * already running.
 */
package valrirel.nightsky.android.games;

/* package */final class TimeoutRunnable implements Runnable
{
	final BaseGamesActivity activity;
	TimeoutRunnable( BaseGamesActivity activity )
	{
		this.activity = activity;
	}
	@Override
	public final void run()
	{
		activity.countdownWidget.stop();
		if( !activity.running )
		{
			System.gc();
			activity.startRound();
		}
	}
}
