/*
 * Gives Star.comparator a total order for sorting stars: by magnitude byte first, then posY, then
 * posX, each compared through the Comparators helpers.
 */
package valrirel.nightsky.astronomy;

import java.util.Comparator;

import valrirel.convert.Comparators;

final class StarComparator implements Comparator {
  private static int compareStars(Star star1, Star star2) {
    int result = 0;
    if(star1 != star2) {
      result = Comparators.compareBytes(star1.magnitude, star2.magnitude);
      if(result == 0) {
        result = Comparators.compareFloats(star1.posY, star2.posY);
        if(result == 0) {
          result = Comparators.compareFloats(star1.posX, star2.posX);
          if(result == 0) throw new RuntimeException("sort failed: multiple stars with same position");
        }
      }
    }
    return result;
  }

  @Override
  public final int compare(Object item1, Object item2) {
    Star star1;
    Star star2;
    int result;
    star1 = (Star) item1;
    star2 = (Star) item2;
    result = 0;
    // The same object compares as 0 at once. Two distinct stars that tie on magnitude and both
    // coordinates make compare throw, so sorting a list that holds two stars at one position
    // fails.
    if(star1 != star2) {
      result = Comparators.compareBytes(star1.magnitude, star2.magnitude);
      if(result == 0) {
        result = Comparators.compareFloats(star1.posY, star2.posY);
        if(result == 0) {
          result = Comparators.compareFloats(star1.posX, star2.posX);
          if(result == 0) throw new RuntimeException("sort failed: multiple stars with same position");
        }
      }
    }
    return result;
  }
}
