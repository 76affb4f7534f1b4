package valrirel.nightsky.android.map;

/**
 * Reapplies the activity's saved preferences each time it runs.
 */
final class RefreshRunnable implements Runnable {
    final MapActivity activity;

    RefreshRunnable(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.applySavedPreferences();
    }
}
