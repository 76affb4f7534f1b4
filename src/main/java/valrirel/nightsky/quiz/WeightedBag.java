package valrirel.nightsky.quiz;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import valrirel.Copyright;
import valrirel.envelope.IntMath;

/**
 * A log of {@link Object} entries where each entry is picked proportional to a
 * specified weight. 
 */
 @Copyright(value = "Copyright (C) - Northwind Labs 2012")
public final class WeightedBag {
  
  /** The default weight for an object. */
  
  static final int DEFAULT_WEIGHT = 8;
  
  /** The <code>final Random</code> for picking objects with a random distribution. */
  
  private final Random random;
  
  /** The underlying log. */
  
  private final List/*<WeightedEntry>*/ entries;
  
  /** The total weight of all the pooled entries. */
  
  int totalWeight;
  
  /** Serial number for entries. */
  
  static int serial;
  
  private int target;
  
  /**
   * Default constructor <code>WeightedBag</code>.
   */
  
  public WeightedBag() {
    
    this.random = new Random();
    this.entries = Lists.newArrayList();
    
  }
  
  /**
   * Clears the log.
   */
  
  public final void reset() {
    
    // serial is static, so a reset restarts the numbering for every bag.
    serial = 0;
    this.totalWeight = 0;
    this.target = 0;
    this.entries.clear();
  }
  
  /**
   * Sets the list containing the underlying entries.
   * @param list The object list
   */
  
  public final void fill(final List list) {
    
    int size = list.size();
    for (int i = 0; i < size; i++) {
      this.entries.add(new WeightedEntry(this, list.get(i)));
    }
    // fill appends without clearing. The target starts at half the total weight: 10 entries at 8
    // each gives 40.
    this.target = this.totalWeight >> 1;
  }
  
  public final void adjustWeight(final Object entry, final int weight) {
    
    // The target moves with the score while the entry's weight moves against it. The target is
    // clamped to 1..total weight. The entry is matched by identity.
    this.target = IntMath.clamp(this.target + weight, 1, this.totalWeight);
    int size = this.entries.size();
    for (int i = 0; i < size; i++) {
      if (entry == ((WeightedEntry) this.entries.get(i)).value) {
        ((WeightedEntry) this.entries.get(i)).adjustWeight(-weight);
        break;
      }
    }
    
  }
  
  public final Object pick() {
    
    // The sort puts the lowest weights first and breaks ties by creation order. The draw is
    // Gaussian around the target, with a spread of half the total weight. It then walks the
    // cumulative weights, so a draw of 0 or less takes the first entry and a draw past the total
    // takes the last.
    Collections.sort(this.entries);
    int draw = (int) (this.target + this.random.nextGaussian() * (this.totalWeight >> 1));
    WeightedEntry winner = null;
    int size = this.entries.size();
    for (int i = 0; i < size; i++) {
      winner = (WeightedEntry) this.entries.get(i);
      draw -= winner.weight;
      if (draw <= 0) {
        break;
      }
    }
    return winner.value;
  }
  
  /**
   * True iff the pool is empty.
   * @return Pool empty state
   */
  
  public final boolean isEmpty() {
    
    return this.entries.isEmpty();
  }
}
