/*
 * Holds a star catalogue: stars in load order, two-way maps between stars and names,
 * constellations by name, and a shared points table of boundary coordinates. Each constellation
 * addresses its part of that table through firstPoint and pointCount. projectPoints fills the
 * screen columns of every point and the screen fields of stars from a CoordinateConverter.
 * constellationAt maps a position back to a constellation, first by an exact primary-star match
 * and otherwise by a bounding box.
 */
package valrirel.nightsky.astronomy;

import com.google.common.collect.Maps;
import com.google.common.collect.Lists;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrirel.Copyright;
import valrirel.convert.Equalities;
import valrirel.convert.Strings;
import valrirel.envelope.IntMath;

@Copyright("Copyright (C) - Example Company 2012")
public final class Universe {
  /**
   * Number of rows of points in use; addPoint writes at this row and then advances it.
   */
  public short pointCount;
  /**
   * Highest star index any constellation edge refers to; projectPoints keeps projecting stars up
   * to this index even when they are fainter than its limit.
   */
  public short maxStarIndex;
  public final List<Star> stars;
  /**
   * Only stars with a non-blank name, in the order they were registered; collectStarIndices
   * reports positions in this list, not in stars.
   */
  public final List namedStars;
  public final List<Constellation> constellations;
  public final Map constellationLookup;
  /**
   * One row per point with COLUMNS entries: catalogue x and y, then screen x and y.
   */
  public final float[][] points;
  final Map starsByName;
  final Map namesByStar;
  final Map constellationsByName;
  static final int COL_X = 0;
  static final int COL_Y = 1;
  static final int COL_SCREEN_X = 2;
  static final int COL_SCREEN_Y = 3;
  static final int COLUMNS = 4;

  public Universe(int maxPoints) {
    this.stars = Lists.newArrayList();
    this.starsByName = Maps.newHashMap();
    this.namesByStar = Maps.newHashMap();
    this.namedStars = Lists.newArrayList();
    this.constellations = Lists.newArrayList();
    this.constellationsByName = Maps.newHashMap();
    this.constellationLookup = Maps.newLinkedHashMap();
    this.points = (float[][]) Array.newInstance(float.class, new int[]{maxPoints, COLUMNS});
  }

  public final float getX(int pt) {
    return points[pt][COL_X];
  }

  public final float getY(int pt) {
    return points[pt][COL_Y];
  }

  private float getScreenX(int pt) {
    return points[pt][COL_SCREEN_X];
  }

  private float getScreenY(int pt) {
    return points[pt][COL_SCREEN_Y];
  }

  /**
   * Stores a magnitude in tenths: 1.46 becomes 14.6, intValue truncates toward zero to 14, and the
   * clamp to -127..127 keeps the value inside a byte.
   */
  public static byte encodeMagnitude(BigDecimal n) {
    return (byte) IntMath.clamp(n.scaleByPowerOfTen(1).intValue(), -127, 127);
  }

  private Star starByName(String starName) {
    return (Star) this.starsByName.get(starName);
  }

  public final String starName(Star star) {
    return (String) this.namesByStar.get(star);
  }

  public final Constellation constellationByName(String name) {
    return (Constellation) this.constellationsByName.get(name);
  }

  /**
   * Linear scan that returns the first key, in the linked map's insertion order, whose value
   * equals con, or null when none does.
   */
  private String constellationName(Constellation con) {
    String result;
    result = null;
    Set entries = this.constellationLookup.entrySet();
    Iterator it = entries.iterator();
    while(it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      if(Equalities.equal(con, entry.getValue())) {
        result = (String) entry.getKey();
        break;
      }
    }
    return result;
  }

  private Map getConstellationLookup() {
    return this.constellationLookup;
  }

  private Constellation constellationAt(float wx, float wy) {
    boolean quickSearch;
    boolean slowSearch;
    List cons;
    int count;
    Constellation result;
    int i;
    int first;
    result = null;
    cons = this.constellations;
    count = cons.size();
    // a constellation holding a star at exactly this position wins
    for(i = 0; i < count; i++) {
      Constellation con = (Constellation) cons.get(i);
      Set stars = con.getPrimaryStars();
      Iterator it = stars.iterator();
      quickSearch = false;
      while(it.hasNext()) {
        Star s = (Star) it.next();
        if(wx == s.posX && wy == s.posY) {
          result = con;
          quickSearch = true;
          break;
        }
      }

      if(quickSearch) {
        result = con;
        break;
      }
    }

    // otherwise the first constellation whose boundary points' bounding box contains the position
    if(result == null) {
      for(int k = 0; k < count; k++) {
        Constellation con = (Constellation) cons.get(k);
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        first = con.firstPoint;
        int end = first + con.pointCount;
        // Bounding box over the constellation's slice of points; with pointCount 0 the box stays
        // empty (min at MAX_VALUE, max at -MAX_VALUE) and cannot match.
        for(int j = first; j < end; j++) {
          float x = points[j][COL_X];
          float y = points[j][COL_Y];
          if(x < minX) minX = x;
          // These two lines keep maxX as the running maximum of x; the same is done for maxY
          // below.
          if(!(x > maxX)) x = maxX;
          maxX = x;
          if(y < minY) minY = y;
          if(!(y > maxY)) y = maxY;
          maxY = y;
        }

        slowSearch = wy >= minY && wy <= maxY && wx >= minX && wx <= maxX;
        if(slowSearch) {
          result = con;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Returns the row index just written; once pointCount reaches the maxPoints the table was built
   * with, the array store throws ArrayIndexOutOfBoundsException.
   */
  private short addPoint(double x, double y) {
    this.points[this.pointCount][COL_X] = (float) x;
    this.points[this.pointCount][COL_Y] = (float) y;
    return this.pointCount++;
  }

  private void addConstellationName(
    String name,
    Constellation constellation) {
    this.constellationLookup.put(name, constellation);
  }

  private void projectPoints(CoordinateConverter converter,
                             byte maxMagnitude) {
    for(int i = 0, count = this.pointCount; i < count; i++) {
      // The converter reports its result through converter.altitude and converter.azimuth, so
      // they are read right after each convert call.
      converter.convert(this.points[i][COL_X], this.points[i][COL_Y]);
      this.points[i][COL_SCREEN_X] = converter.altitude;
      this.points[i][COL_SCREEN_Y] = converter.azimuth;
    }

    for(int i = 0, count = this.stars.size(); i < count; i++) {
      Star star = this.stars.get(i);
      // Stops at the first star that is both past maxStarIndex and above maxMagnitude, so every
      // star up to maxStarIndex is projected and stars after the stop keep their old screen
      // values. With maxStarIndex 5 and maxMagnitude 40, index 3 at magnitude 60 is projected;
      // index 6 at magnitude 60 ends the loop.
      if(i > maxStarIndex && star.magnitude > maxMagnitude) break;
      converter.convert(star.posX, star.posY);
      star.screenX = converter.altitude;
      star.screenY = converter.azimuth;
    }

  }

  /**
   * Every star joins stars; only a non-blank name also enters both name maps and namedStars. A
   * repeated name replaces the earlier star in starsByName but leaves both stars in namedStars.
   */
  private void addStar(Star star, String name) {
    this.stars.add(star);
    if(Strings.isNotBlank(name)) {
      this.namesByStar.put(star, name);
      this.starsByName.put(name, star);
      this.namedStars.add(star);
    }
  }

  private void setMaxStarIndex(short maxIndex) {
    this.maxStarIndex = maxIndex;
  }

  /**
   * Matches by identity, not by the position-based equals; returns -1 when the object is not in
   * the list.
   */
  private int indexOfStar(Star star) {
    int result;
    int count = this.stars.size();
    result = -1;
    for(int i = 0; i < count; i++) {
      if(star == this.stars.get(i)) {
        result = i;
        break;
      }
    }
    return result;
  }

  private List getStars() {
    return this.stars;
  }

  private void addConstellation(Constellation con) {
    this.constellations.add(con);
    this.constellationsByName.put(con.name, con);
  }

  /**
   * Unlike addStar, this neither checks the name for blank nor adds the star to stars.
   */
  private void registerStarName(Star star, String name) {
    this.namesByStar.put(star, name);
    this.starsByName.put(name, star);
    this.namedStars.add(star);
  }

  private List getNamedStars() {
    return this.namedStars;
  }

  private Star getStar(int i) {
    return this.stars.get(i);
  }

  private Map getStarsByName() {
    return this.starsByName;
  }

  private Star getNamedStar(int aIndex) {
    return aIndex >= 0 && aIndex < namedStars.size() ? (Star) this.namedStars.get(aIndex) : null;
  }

  private Constellation getConstellation(int i) {
    return this.constellations.get(i);
  }

  private short getMaxStarIndex() {
    return this.maxStarIndex;
  }

  private int getConstellationCount() {
    return this.constellations.size();
  }

  private List getConstellations() {
    return this.constellations;
  }

  private int getPointCount() {
    return this.pointCount;
  }

  /**
   * Adds to marks the namedStars index of each named star found in the collection and returns
   * whether any was found. contains uses the collection's own equality, which for Star is by
   * position, and marks is only added to, never cleared.
   */
  public final boolean collectStarIndices(Collection stars, Set marks) {
    boolean result = false;
    int count = this.namedStars.size();
    for(int i = 0; i < count; i++) {
      if(stars.contains(this.namedStars.get(i))) {
        result = true;
        marks.add(Integer.valueOf(i));
      }
    }
    return result;
  }

}
