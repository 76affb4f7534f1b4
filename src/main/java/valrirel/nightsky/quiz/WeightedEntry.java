package valrirel.nightsky.quiz;

import valrirel.convert.Comparators;
import valrirel.envelope.IntMath;

/**
 * A log entry contained within a WeightedBag. 
 */
final class WeightedEntry
  implements Comparable {
  
  /** The object the weight is associated with. */
  
  final Object value;
  
  /** The weight of the log entry. */
  
  int weight;
  
  /** The parent bag containing the log entry. */
  
  final WeightedBag bag;
  
  /** An sequence number for this entry. */
  
  private final int order;
  
  /**
   * Constructor for WeightedEntry.
   * @param bag The parent bag containing the log entry
   * @param value The value this entry represents 
   */
  
  WeightedEntry(final WeightedBag bag, final Object value) {
    
    this.bag = bag;
    // The order number comes from the static serial, which makes ties break by creation order.
    this.order = WeightedBag.serial++;
    this.value = value;
    this.weight = WeightedBag.DEFAULT_WEIGHT;
    // Each new entry adds 8 to the bag's total weight.
    bag.totalWeight += this.weight;
  }
  
  public final void adjustWeight(final int delta) {
    
    int previous = this.weight;
    // The weight stays within 0..8, and the bag total follows the change. For example, 8 with -3
    // gives 5 and lowers the total by 3. A weight-0 entry sorts first and is only picked by a draw
    // of 0 or less.
    int weight = IntMath.clamp(previous + delta, 0, WeightedBag.DEFAULT_WEIGHT);
    this.bag.totalWeight += weight - previous;
    this.weight = weight;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  
  @Override
  public final String toString() {
    
    return this.value + "=>" + this.weight;
  }
  
  @Override
  public final int compareTo(final Object object) {
    
    final WeightedEntry that = (WeightedEntry)object;
    int comparison;
    if (this == that) {
      comparison = 0;
    } else {
      // Ties on weight fall back to the order number, so two distinct entries from one bag never
      // compare equal.
      comparison = Comparators.compareInts(this.weight, that.weight);
      if (comparison == 0) {
        comparison = Comparators.compareInts(this.order, that.order);
      } 
    }
    return comparison;
  }
  
}
