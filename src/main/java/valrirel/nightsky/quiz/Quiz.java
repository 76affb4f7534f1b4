package valrirel.nightsky.quiz;

import java.util.List;
import java.util.Set;

import valrirel.Copyright;
import valrirel.nightsky.astronomy.Constellation;

/**
 * Class representing and running the quiz and all its dependent data.
 */
 @Copyright(value = "Copyright (C) - Northwind Labs 2012")
public final class Quiz {
        
  /** The weighted pool of quiz entries. */
  
  public final WeightedBag pool;
  
  /** The current difficulty of the quiz. */
  
  public Difficulty difficulty;
  
  /** The historical score log for the quiz. */
  
  private final ScoreTable scores;
  
  /**
   * Constructor for Quiz.
   * @param scores The score table to use
   */
  
  public Quiz(final ScoreTable scores) {
    
    this.pool = new WeightedBag();
    this.scores = scores;
    
  }
  
  /**
   * True iff the data pool is empty.
   * @return Pool empty status
   */
  
  private boolean isPoolEmpty() {
    
    return this.pool.isEmpty();
  }
  
  /**
   * Returns the quiz difficulty.
   * @return The current difficulty for the quiz
   */
  
  public final Difficulty getDifficulty() {
   
    // A null difficulty reads as EASY. The field itself is left null.
    return this.difficulty != null ? this.difficulty : Difficulty.EASY;
  }
  
  /**
   * This keeps drawing until the set accepts the entry, and the set keeps what was added. A null
   * set means a single draw. If the set already holds every pooled entry, the loop never ends.
   */
  public final Constellation drawUniqueEntry(final Set set) {
    
    Constellation entry;
    do {
      entry = drawEntry();
    } while (set != null && !set.add(entry));
    return entry;
  }
  
  /**
   * Sets the current difficulty levels for the quiz entries, shuffling where
   * necessary.
   * @param difficulty The new difficulty for the quiz
   */
  
  private void setDifficulty(final Difficulty difficulty) {
    
    this.difficulty = difficulty;
    // Changing difficulty empties the pool, so fillPool must run again before drawing.
    this.pool.reset();
    
  }
  
  /**
   * Uniqueness here is by name rather than by entry. The loop ends only when a new name is drawn.
   */
  private String drawUniqueName(final Set set) {
    
    Constellation entry;
    do {
      entry = drawEntry();
      if (set != null) {
        if (!set.add(entry.name)) {
          entry = null;
        }
      }
    } while (entry == null);
    return entry.name;
  }
  
  /**
   * @param entries The entry list
   */
  
  public final void fillPool(final List entries) {
    
    this.pool.fill(entries);
  }
  
  /**
   * Adds a score for an entry.
   * @param entry The entry to update
   * @param difficulty The difficulty of the entry to score
   * @param retrys The number of previous attempts
   * @param correct The correct answer flag
   */
  
  public final void recordAnswer(final Constellation entry, final Difficulty difficulty, final int retrys, final boolean correct) {
    
    // A correct answer scores only on the first try, with steps EASY 1, NORMAL 2 and DIFFICULT 3.
    // A wrong answer always costs 1. The pool negates the same value, so correct answers make an
    // entry less likely.
    if (correct) {
      if (retrys == 0) {
        int step = difficulty.ordinal() + 1;
        this.scores.addScore(entry, step);
        this.pool.adjustWeight(entry, step);
      }
    } else {
      int penalty = -1;
      this.scores.addScore(entry, penalty);
      this.pool.adjustWeight(entry, penalty);
    }
  }
  
  /**
   * Returns the next entry object for the quiz.
   * @return The next entry to display
   */
  
  public final Constellation drawEntry() {
    
    // The pool must be filled first. An empty pool leaves pick with no winner.
    return (Constellation) this.pool.pick();
  }
}
