package valrirel.nightsky.android.map;

/**
 * Receives row actions from MapPointAdapter: the edit button calls onPointSelected and the remove
 * button calls onPointRemoved, each with the row's point.
 */
public interface PointSelectionListener {
    void onPointSelected(MapPoint point);

    void onPointRemoved(MapPoint point);
}
