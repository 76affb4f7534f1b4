package valrirel.nightsky.android.widget;

/**
 * Maps {@link Projection} ordinals to switch case indices.
 */

final class ProjectionSwitchMap {
  static final int[] CASE_INDEX;

  static  {
    // The array is indexed by ordinal and its values start at 1. This gives NORTHERN=1, SOUTHERN=2
    // and ALT_AZM=3. A constant missing here maps to 0.
    CASE_INDEX = new int[ Projection.values().length];
    int i = 1;
    CASE_INDEX[ Projection.NORTHERN.ordinal()] = i++;
    CASE_INDEX[ Projection.SOUTHERN.ordinal()] = i++;
    CASE_INDEX[ Projection.ALT_AZM.ordinal()] = i++;
  }
}
