package valrirel.nightsky.quiz;

import valrirel.Copyright;

/**
 * Possible quiz difficulty levels.
 */
 @Copyright(value = "Copyright (C) - Northwind Labs 2012")
public enum Difficulty {
  
  /** A simple quiz, familiar questions only. */
  
  EASY,
  
  /** A standard difficulty quiz. */
  
  NORMAL,
  
  /** Difficult questions. */
  
  DIFFICULT;

  /** The number of possible levels. */
  
  public static final int levelCount = Difficulty.DIFFICULT.ordinal() + 1;
  
}
