/*
 * Runnable that LocationTracker.scheduleRefresh posts to the status view so that refreshStatus
 * runs on that view's thread.
 */
package valrirel.nightsky.android.map;

final class StatusUpdater implements Runnable {
    final LocationTracker owner;

    StatusUpdater(LocationTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.refreshStatus();
    }
}
