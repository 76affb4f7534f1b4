/*
 * Holds one star's catalogue position and magnitude, plus screen coordinates that projection fills
 * in. Equality and hashing rest on position alone, so any two stars at one position are equal as
 * map keys, whatever their magnitude.
 */
package valrirel.nightsky.astronomy;

import java.util.Comparator;

import valrirel.Copyright;
import valrirel.convert.HashCodes;

@Copyright("Copyright (C) - Example Company 2012")
public final class Star {
  public static Comparator comparator;

  /**
   * Not final: Universe.projectPoints overwrites these with the converter's altitude and azimuth.
   */
  public float screenX;
  public float screenY;

  public final float posX;
  public final float posY;
  public final byte magnitude;

  public Star(
    float posX, float posY,
    byte magnitude) {
    this.posX = posX;
    this.posY = posY;
    this.magnitude = magnitude;
  }

  @Override
  public final boolean equals(Object obj) {
    boolean result = true;
    if(this != obj) {
      if(obj == null || getClass() != obj.getClass()) result = false;
      else {
        Star s = (Star) obj;
        if(posX != s.posX || posY != s.posY) result = false;
      }
    }
    return result;
  }

  @Override
  public final int hashCode() {
    return HashCodes.hashOf(posX, posY);
  }

  static {
    comparator = new StarComparator();
  }
}
