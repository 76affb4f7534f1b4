/*
 * Calls the activity's refresh, which reposts this task every 500 ms during an unpaused round.
 */
package valrirel.nightsky.android.games;

/* package */final class RefreshRunnable implements Runnable
{
	final BaseGamesActivity activity;
	RefreshRunnable( BaseGamesActivity activity )
	{
		this.activity = activity;
	}
	@Override
	public final void run()
	{
		activity.refresh();
	}
}
