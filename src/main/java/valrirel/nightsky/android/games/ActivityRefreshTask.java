package valrirel.nightsky.android.games;

/**
 * Task that refreshes the game activity
 */
final class ActivityRefreshTask implements Runnable {
    final PlayGamesActivity activity;

    /**
     * Creates a new task to for the specified activity
     * 
     * @param act Activity to refresh
     */
    ActivityRefreshTask(PlayGamesActivity act) {
        activity = act;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // The task holds the activity reference until it is run or dropped.
        activity.nextRound();
    }
}
