package valrirel.nightsky.android.widget;

/**
 * Maps {@link Projection} ordinals to switch case indices.
 */

final class ProjectionSwitchMap {
  static final int[] $SwitchMap$valrirel$nightsky$android$widget$Projection;

  static  {
    // The array is indexed by ordinal and its values start at 1. This gives NORTHERN=1, SOUTHERN=2
    // and ALT_AZM=3. A constant missing here maps to 0.
    $SwitchMap$valrirel$nightsky$android$widget$Projection = new int[ Projection.values().length];
    int i = 1;
    $SwitchMap$valrirel$nightsky$android$widget$Projection[ Projection.NORTHERN.ordinal()] = i++;
    $SwitchMap$valrirel$nightsky$android$widget$Projection[ Projection.SOUTHERN.ordinal()] = i++;
    $SwitchMap$valrirel$nightsky$android$widget$Projection[ Projection.ALT_AZM.ordinal()] = i++;
  }
}
