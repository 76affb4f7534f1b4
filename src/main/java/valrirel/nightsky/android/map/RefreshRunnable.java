package valrirel.nightsky.android.map;

/**
 * Refreshes the clock; scheduleRefresh posts this again for the next minute.
 */
final class RefreshRunnable implements Runnable {
    final MapActivity activity;

    RefreshRunnable(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scheduleRefresh();
    }
}
