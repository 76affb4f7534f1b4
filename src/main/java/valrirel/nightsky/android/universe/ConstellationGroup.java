/*
 * Defines five fixed, titled lists of constellations for grouping in the UI. initGroups must run
 * after the Universe has loaded: it gives each group a localized title and fills it by looking
 * each ConstellationCode up in universe.constellations by ordinal. Until then each group has a
 * null title and an empty list. A constellation can be in more than one group; Cassiopeia, for
 * example, is in both the circumpolar and the winter group.
 */
package valrirel.nightsky.android.universe;

import com.google.common.collect.Lists;

import android.content.Context;

import java.util.List;

import valrirel.Copyright;
import valrirel.nightsky.R;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.ConstellationCode;
import valrirel.nightsky.astronomy.Universe;

@Copyright("Copyright (C) - Example Studio 2012")
public final class ConstellationGroup {
  /**
   * These are shared static instances; initGroups fills them and getConstellations reads them.
   */
  public static final ConstellationGroup WINTER        = new ConstellationGroup();
  public static final ConstellationGroup CIRCUMPOLAR   = new ConstellationGroup();
  public static final ConstellationGroup ZODIAC        = new ConstellationGroup();
  public static final ConstellationGroup SOUTHERN      = new ConstellationGroup();
  public static final ConstellationGroup MISCELLANEOUS = new ConstellationGroup();

  private String title;
  /**
   * Holds Constellation objects in the order their codes were given.
   */
  private List   constellations = Lists.newArrayList();


  /**
   * A second call replaces the titles from the new context but leaves the lists as the first call
   * filled them.
   */
  public static void initGroups(final Context context, final Universe universe) {
    CIRCUMPOLAR.withTitle(context.getString(R.string.group_circumpolar))
        .addConstellations(
        universe,
        ConstellationCode.AURIGA,
        ConstellationCode.CAMELOPARDALIS,
        ConstellationCode.CASSIOPEIA,
        ConstellationCode.CEPHEUS,
        ConstellationCode.DRACO,
        ConstellationCode.LYNX,
        ConstellationCode.PERSEUS,
        ConstellationCode.URSA_MAJOR,
        ConstellationCode.URSA_MINOR
      );

    WINTER.withTitle(context.getString(R.string.group_winter))
          .addConstellations(
              universe,
              ConstellationCode.ANDROMEDA,
              ConstellationCode.AQUILA,
              ConstellationCode.BOOTES,
              ConstellationCode.CANIS_MAJOR,
              ConstellationCode.CASSIOPEIA,
              ConstellationCode.CORONA_BOREALIS,
              ConstellationCode.CYGNUS,
              ConstellationCode.ORION,
              ConstellationCode.URSA_MAJOR,
              ConstellationCode.URSA_MINOR
            );

    ZODIAC.withTitle(context.getString(R.string.group_zodiac))
          .addConstellations(
              universe,
              ConstellationCode.ARIES,
              ConstellationCode.TAURUS,
              ConstellationCode.GEMINI,
              ConstellationCode.CANCER,
              ConstellationCode.LEO,
              ConstellationCode.VIRGO,
              ConstellationCode.LIBRA,
              ConstellationCode.SCORPIUS,
              ConstellationCode.SAGITTARIUS,
              ConstellationCode.CAPRICORNUS,
              ConstellationCode.AQUARIUS,
              ConstellationCode.PISCES
            );

    SOUTHERN.withTitle(context.getString(R.string.group_southern))
      .addConstellations(
          universe,
          ConstellationCode.ARA,
          ConstellationCode.CARINA,
          ConstellationCode.CENTAURUS,
          ConstellationCode.CHAMAELEON,
          ConstellationCode.CORONA_AUSTRALIS,
          ConstellationCode.CRUX,
          ConstellationCode.DORADO,
          ConstellationCode.ERIDANUS,
          ConstellationCode.HOROLOGIUM,
          ConstellationCode.GRUS,
          ConstellationCode.HYDRUS,
          ConstellationCode.INDUS,
          ConstellationCode.MUSCA,
          ConstellationCode.OCTANS,
          ConstellationCode.PAVO,
          ConstellationCode.TUCANA,
          ConstellationCode.VELA
        );

    MISCELLANEOUS.withTitle(context.getString(R.string.group_misc))
        .addConstellations(
            universe,
            ConstellationCode.CAELUM,
            ConstellationCode.CETUS,
            ConstellationCode.CENTAURUS,
            ConstellationCode.DRACO,
            ConstellationCode.HERCULES,
            ConstellationCode.LACERTA,
            ConstellationCode.LUPUS,
            ConstellationCode.LYRA,
            ConstellationCode.MONOCEROS
          );
  }


  private ConstellationGroup withTitle(final String title) {
    this.title = title;
    return (this);
  }


  /**
   * Assumes universe.constellations is indexed by ConstellationCode ordinal, so the code with
   * ordinal 5 maps to element 5.
   */
  private ConstellationGroup addConstellations(final Universe universe, final ConstellationCode...constellationCodes) {
    // The list is filled only while it is empty, so later calls keep the Constellation objects
    // from the first Universe.
    if (constellations.isEmpty())
      for (int i = 0; i < constellationCodes.length; i++) {
        final int       ordinal       = constellationCodes[i].ordinal();
        final Constellation constellation = (Constellation) universe.constellations.get(ordinal);
        constellations.add(constellation);
      }
  
    return (this);
  }


  private boolean contains(final Constellation constellation) {
    return (constellations.contains(constellation));
  }


  private String getTitle() {
    return (title);
  }


  /**
   * Returns the group's own list, not a copy, so changes made by a caller affect the shared group.
   */
  public final List getConstellations() {
    return (constellations);
  }

}
