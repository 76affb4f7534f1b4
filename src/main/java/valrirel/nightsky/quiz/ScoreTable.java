package valrirel.nightsky.quiz;

import com.google.common.collect.Maps;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrirel.Copyright;
import valrirel.envelope.IntMath;
import valrirel.value.MutableInt;
import valrirel.value.ValueFactory;
import valrirel.nightsky.astronomy.Constellation;

/**
 * Historical score log for the quiz.
 */
 @Copyright(value = "Copyright (C) - Northwind Labs 2012")
public final class ScoreTable {

  /** The minimum score of a data entry. */
  
  private static final int MIN_SCORE = -10;
  
  /** The maximum score of a data entry. */
  
  private static final int MAX_SCORE = 10;
  
  /** The minimum accumulated penalty of a data entry. */
  
  private static final int MIN_STEP = -3;
  
  /** The maximum accumulated penalty of a data entry. */
  
  private static final int MAX_STEP = 10;
  
  /** The history penalty log. */
  
  public final Map penalties;
  
  /** The history bonus log. */
  
  public final Map bonuses;
  
  /** The normalization key. */
  
  public String key;
  
  /**
   * Constructor for ScoreTable
   */
  
  public ScoreTable() {
    
    this.penalties = Maps.newHashMap();
    this.bonuses = Maps.newHashMap();
    
  }
  
  /**
   * Returns the score for the specified entry.
   * @param entry The entry to count
   * @return The entry count for the object
   */
  
  private int scoreOf(final Constellation entry, final boolean noBonus) {
    
    int raw;
    MutableInt penalty = (MutableInt) this.penalties.get(entry);
    // With noBonus, only the round penalty is returned, already within -3..10. Otherwise bonus
    // plus penalty is clamped to -10..10, so 9 + 4 gives 10.
    int penaltyInt = penalty == null ? 0 : penalty.intValue();
    raw = penaltyInt;
    if (!noBonus) {
      MutableInt bonus = (MutableInt) this.bonuses.get(entry);
      raw = IntMath.clamp(bonus != null ? bonus.intValue() + penaltyInt : penaltyInt,
          MIN_SCORE,
          MAX_SCORE);
    }
    return raw;
    
  }
  
  /**
   * Presents the score data for the quiz as a concatenated string in entry
   * order, suitable for saving as preference strings.
   * @param key The normalisation key
   * @param entries The entry list
   * @return The encoded entry scores
   */
  
  private String encode(final String key,
      final List<Constellation> entries) {
    
    // The format is the key, then one ";" field per entry in list order: "bonus" or
    // "bonus,penalty", with a bonus of 0 before a penalty that has none. A bonus of 3 with a penalty
    // of -1, then an unscored entry, then a bonus of 0, gives "k;3,-1;;0".
    StringBuilder buffer = new StringBuilder();
    // If the key differs from the stored one, setKey folds the penalties into the bonuses before
    // they are written.
    setKey(key);
    buffer.append(key);
    int size = entries.size();
    for (int i = 0; i < size; i++) {
      Constellation entry = entries.get(i);
      MutableInt bonus = (MutableInt) this.bonuses.get(entry);
      MutableInt penalty = (MutableInt) this.penalties.get(entry);
      buffer.append(";");
      if (bonus != null) {
        buffer.append(bonus.intValue());
      }
      if (penalty != null && penalty.intValue() != 0) {
        buffer.append(bonus != null ? "," : "0,").append(penalty.intValue());
      }
    }
    return buffer.toString();
  }
  
  /**
   * Returns the entries of the requested score map.
   * @param penalties The requested map type
   * @return The scored entries
   */
  
  private Set keysOf(final boolean penalties) {
    
    // This returns the live key set of the chosen map, not a copy.
    return penalties ? this.penalties.keySet() : this.bonuses.keySet();
  }
  
  /**
   * @param key The expected normalisation key
   * @param entries The entry list
   * @param list The encoded data
   */
  
  private void decode(final String key, final List entries, final String list) {
        
    try {
      List scores = Lists.newArrayList();
      Collections.addAll(scores, list.split(";", -1));
      // Scores are cleared before parsing. A failure part way through keeps only the entries
      // decoded up to that point.
      reset();
      this.key = (String)scores.get(0);
      int i = 1;
      for (final Iterator entryIter = entries.iterator(); entryIter.hasNext(); ) {
        Constellation entry = (Constellation)entryIter.next();
        // Fields are matched to entries by position, so the list must be in the same order as when
        // it was encoded.
        String data = (String)scores.get(i++);
        if (data.length() > 0) {
          int bonusSep = data.indexOf(',');
          // "3,-1" gives a bonus of 3 and a penalty of -1. "5" gives a bonus of 5 and a penalty of
          // 0.
          int bonus = Integer.parseInt(bonusSep < 0 ? data : data.substring(0, bonusSep));
          int penalty = bonusSep < 0 ? 0 : Integer.parseInt(data.substring(bonusSep + 1));
          this.penalties.put(entry, ValueFactory.ofInt(penalty));
          this.bonuses.put(entry, ValueFactory.ofInt(bonus));
        }
      }
      // The key read from the data is replaced by the expected key. If they differ, the decoded
      // penalties are folded into the bonuses.
      setKey(key);
    } catch (Throwable e) {
      // Unparseable data is ignored.
    }
  }
  
  /**
   * Clear the penalties list (e.g., after a round has completed).
   */
  
  private void clearPenalties() {
    
    this.penalties.clear();
    
  }
  
  /**
   * Reset the scores.
   */

  public final void reset() {
    
    this.penalties.clear();
    this.bonuses.clear();
    
  }
  
  /**
   * Assigns the unique key to register this score object to the configured
   * entry set (tag). 
   * @param key The entry scorelist tag
   */
  
  public final void setKey(final String key) {
    
    // The first key is simply adopted. Setting the same key again changes nothing.
    if (this.key == null) {
      this.key = key;
    } else {
      if (!this.key.equals(key)) {
        // On a key change, each penalty is added to its bonus, clamped to -10..10, and then the
        // penalties are cleared. A bonus of 8 with a penalty of 5 gives 10.
        for (Iterator penaltyItr = this.penalties.entrySet().iterator(); penaltyItr.hasNext(); ) {
          Map.Entry penalty = (Map.Entry) penaltyItr.next();
          MutableInt penaltyValue = (MutableInt)penalty.getValue();
          int penaltyInt = penaltyValue == null ? 0 : penaltyValue.intValue();
          MutableInt bonus = (MutableInt) this.bonuses.get(penalty.getKey());
          if (bonus == null) {
            bonus = ValueFactory.ofInt(0);
            this.bonuses.put(penalty.getKey(), bonus);
          }
          int bonusInt = bonus.intValue();
          int value = IntMath.clamp(bonusInt + penaltyInt, MIN_SCORE, MAX_SCORE);
          bonus.setValue(value);
        }
        this.key = key;
        this.penalties.clear();
      }
    }
    
  }
  
  /**
   * Increments the count for the specified object.
   * @param entry The object to count
   * @param delta The delta to adjust the object count by
   */
  
  public final void addScore(final Constellation entry, final int delta) {
    
    // Both maps get a zero entry, so a scored entry shows up in both key sets. Only the penalty
    // moves.
    if (!this.penalties.containsKey(entry)) {
      this.penalties.put(entry, ValueFactory.ofInt(0));
    }
    if (!this.bonuses.containsKey(entry)) {
      this.bonuses.put(entry, ValueFactory.ofInt(0));
    }
    MutableInt value = (MutableInt)this.penalties.get(entry);
    // The penalty stays within -3..10. For example, 9 + 3 gives 10, and -3 - 1 gives -3.
    value.setValue(IntMath.clamp(value.getValue() + delta, MIN_STEP, MAX_STEP));
    
  }
}
