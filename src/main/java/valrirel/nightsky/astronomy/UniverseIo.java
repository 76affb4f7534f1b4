/*
 * Reads and writes a Universe as a tagged binary stream: a header, then point data, star names,
 * star data and constellation chunks, closed by an EOF tag. The writer gives each star an index by
 * its place in the star list and writes edges as index pairs. The reader rebuilds the stars in
 * that order, resolves edge indexes against them and records the highest index seen as
 * maxStarIndex.
 */
package valrirel.nightsky.astronomy;

import com.google.common.collect.Maps;
import com.google.common.collect.Lists;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrirel.Copyright;
import valrirel.convert.Strings;
import valrirel.io.DataStreams;

@Copyright("Copyright (C) - Example Company 2012")
public final class UniverseIo {
  private static final String HEADER_TAG = "!!valrirel:universe:/1.0";
  private static final String CONSTELLATIONS_TAG = "/constellations/1.0";
  private static final String POINT_DATA_TAG = "/point-data/1.0";
  private static final String STAR_NAMES_TAG = "/star-names/1.0";
  private static final String STAR_DATA_TAG = "/star-data/1.0";
  private static final String EOF_TAG = "/EOF";

  public static boolean isHeader(String text) {
    return HEADER_TAG.equals(text);
  }

  /**
   * Consumes chunks until the EOF tag or until DataStreams.readString returns null. The header tag
   * is not handled here, so a caller must read it first, for instance checking it with isHeader,
   * or it reaches the unsupported-chunk exception. Point data must precede star data and
   * constellations because it creates the Universe, and star names must precede star data for
   * names to be attached.
   */
  public static Universe readUniverse(DataInput dat) throws IOException {
    boolean hasPrimaryEdges;
    String chunk;
    Universe universe;
    Map names;
    List universeStars;
    short maxStarIndex;
    int i;
    universe = null;
    names = Maps.newHashMap();
    universeStars = Lists.newArrayList();
    maxStarIndex = 0;
    while((chunk = DataStreams.readString(dat)) != null) {
      if(POINT_DATA_TAG.equals(chunk)) {
        int points = dat.readInt();
        // Sized exactly to the stored point count, so the table is full once loading ends.
        universe = new Universe(points);
        for(i = 0; i < points; i++) {
          float px = dat.readFloat();
          float py = dat.readFloat();
          universe.points[universe.pointCount][Universe.COL_X] = px;
          universe.points[universe.pointCount][Universe.COL_Y] = py;
          universe.pointCount++;
        }

        continue;
      } else if(STAR_NAMES_TAG.equals(chunk)) {
        int count = dat.readInt();
        for(i = 0; i < count; i++) {
          final String key = dat.readUTF();
          // Keys are Short, so the lookup below must pass a short index: boxing a short finds the
          // entry, while an int would box to Integer and miss.
          final Short val = Short.valueOf(dat.readShort());
          names.put(val, key);
        }

        continue;
      } else if(STAR_DATA_TAG.equals(chunk)) {
        int count = dat.readInt();
        short index = 0;
        // Stars keep stream order, which is the index order that the name and edge sections refer
        // to.
        for(; index < count ; index++) {
          float px = dat.readFloat();
          float py = dat.readFloat();
          byte mag = dat.readByte();
          String name = (String) names.get(index);
          Star star = new Star(px, py, mag);

          universeStars.add(star);
          universe.stars.add(star);
          if(Strings.isNotBlank(name)) {
            universe.namesByStar.put(star, name);
            universe.starsByName.put(name, star);
            universe.namedStars.add(star);
          }
        }
        continue;
      } else if(CONSTELLATIONS_TAG.equals(chunk)) {
        int count = dat.readInt();
        for(byte ci = 0; ci < count; ci++) {
          final String name = dat.readUTF();
          Constellation constellation = new Constellation(name, ci);
          constellation.centerLongitude = dat.readFloat();
          constellation.centerLatitude = dat.readFloat();
          // Reads the first point row as a short and the row count as a byte, the same order in
          // which writeUniverse writes them.
          constellation
            .setPoints(dat.readShort(), dat.readByte());
          List primaryEdges = Lists.newArrayList();
          List secondaryEdges = Lists.newArrayList();
          final byte primaryCount = dat.readByte();
          for(i = 0; i < primaryCount; i++) {
            short from = dat.readShort();
            short to = dat.readShort();
            // maxStarIndex ends as the highest star index any edge names; projectPoints relies on
            // it to keep edge endpoints projected.
            if(from > maxStarIndex) maxStarIndex = from;
            if(to > maxStarIndex) maxStarIndex = to;
            Star fs = (Star) universeStars.get(from);
            Star ts = (Star) universeStars.get(to);
            primaryEdges.add(new Edge(fs, ts));
          }

          final byte secondaryCount = dat.readByte();
          for(i = 0; i < secondaryCount; i++) {
            final short from = dat.readShort();
            final short to = dat.readShort();
            if(from > maxStarIndex) maxStarIndex = from;
            if(to > maxStarIndex) maxStarIndex = to;
            final Star fs = (Star) universeStars.get(from);
            final Star ts = (Star) universeStars.get(to);
            secondaryEdges.add(new Edge(fs, ts));
          }

          // without primary edges the secondary ones serve as both
          hasPrimaryEdges = primaryCount > 0;
          constellation.setEdges(hasPrimaryEdges ? primaryEdges : secondaryEdges, secondaryEdges);
          universe.constellations.add(constellation);
          universe.constellationsByName.put(constellation.name, constellation);
        }
        continue;
      } else if(EOF_TAG.equals(chunk)) break;
      else throw new RuntimeException("unsupported chunk: " + chunk);
    }
    universe.maxStarIndex = maxStarIndex;
    return universe;
  }

  /**
   * Writes the edge count as one byte, then each edge as two short star indexes looked up in
   * indexesByStar; an endpoint without an index unboxes null and throws NullPointerException.
   */
  private static void writeEdges(DataOutput dat, Map indexesByStar, List edges) throws IOException {
    int edgeCount;
    edgeCount = edges.size();
    dat.writeByte(edgeCount);
    for(int i = 0; i < edgeCount; i++) {
      final Edge edge = (Edge) edges.get(i);
      final short from = (Short) indexesByStar.get(edge.start);
      final short to = (Short) indexesByStar.get(edge.end);
      dat.writeShort(from);
      dat.writeShort(to);
    }
  }

  /**
   * Edges may only use stars inside the magnitude cutoff, since other endpoints get no index.
   */
  private static void writeUniverse(DataOutput out, Universe universe,
                                    byte maxMagnitude) throws IOException {
    Map indexesByStar;
    Map nameIndexes;
    Collection constellations;
    short starCount;
    short pointCount;
    List stars;
    int i;
    indexesByStar = Maps.newHashMap();
    nameIndexes = Maps.newHashMap();
    constellations = universe.constellations;
    starCount = 0;
    pointCount = universe.pointCount;
    i = 0;

    // stars are written up to the first one fainter than maxMagnitude
    stars = universe.stars;
    for(i = 0; i < stars.size(); i++) {
      Star star = (Star) stars.get(i);
      final Short indexOfStar;
      // Break rather than skip: with magnitudes 10, 50, 20 and maxMagnitude 30, only the first
      // star gets an index and is written.
      if(star.magnitude > maxMagnitude) break;
      final String name = universe.starName(star);
      // The star's list position becomes its stream index; the HashMap key uses Star's
      // position-based equality.
      indexOfStar = (short) i;
      indexesByStar.put(star, indexOfStar);
      if(Strings.isNotBlank(name)) {
        nameIndexes.put(name, indexOfStar);
      }
      starCount++;
    }

    DataStreams.writeString(out, HEADER_TAG);
    DataStreams.writeString(out, POINT_DATA_TAG);
    out.writeInt(pointCount);

    for(i = 0; i < pointCount; i++) {
      out.writeFloat(universe.getX(i));
      out.writeFloat(universe.getY(i));
    }

    DataStreams.writeString(out, STAR_NAMES_TAG);
    out.writeInt(nameIndexes.size());
    // HashMap order is arbitrary, which is harmless because the reader keys names by index.
    for(final Map.Entry entry : (Set<Map.Entry>) nameIndexes.entrySet()) {
      out.writeUTF((String) entry.getKey());
      out.writeShort(((Short) entry.getValue()).shortValue());
    }

    DataStreams.writeString(out, STAR_DATA_TAG);
    out.writeInt(starCount);
    for(i = 0; i < starCount; i++) {
      Star star = (Star) stars.get(i);
      out.writeFloat(star.posX);
      out.writeFloat(star.posY);
      out.writeByte(star.magnitude);
    }

    DataStreams.writeString(out, CONSTELLATIONS_TAG);
    out.writeInt(constellations.size());

    // Field order matches the read order in readUniverse: name, center, first point, point count,
    // then primary and secondary edges.
    for(final Object consObj : constellations) {
      final Constellation constellation = (Constellation) consObj;
      try {
        out.writeUTF(constellation.name);
        out.writeFloat(constellation.centerLongitude);
        out.writeFloat(constellation.centerLatitude);
        out.writeShort(constellation.firstPoint);
        out.writeByte(constellation.pointCount);
        writeEdges(out, indexesByStar, constellation.getPrimaryEdges());
        writeEdges(out, indexesByStar, constellation.getSecondaryEdges());
      } catch(final Exception ex) {
        throw new RuntimeException(ex);
      }
    }

    DataStreams.writeString(out, EOF_TAG);
  }
}
