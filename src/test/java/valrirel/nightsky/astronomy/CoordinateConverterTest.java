/*
 * Checks the horizon altitude and azimuth computed by CoordinateConverter against two standard
 * cases. Each star's right ascension comes from an independent local sidereal time, so its hour
 * angle is known exactly. converterAt sets the location, then the time, then calls update before
 * any convert call.
 */
package valrirel.nightsky.astronomy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConverterTest {
    private static final long J2000_MS = 946728000000L; // 2000-01-01 12:00 UTC

    /** Local sidereal time in degrees from the full GMST series (not the converter's split form). */
    private static double localSiderealDegrees(long utcMs, double longitude) {
        // Days since J2000_MS; dividing by a double keeps the fraction of a day.
        double d = (utcMs - J2000_MS) / 86400000.0;
        double lst = (280.46061837 + 360.98564736629 * d + longitude) % 360.0;
        // Java's % keeps the sign of the dividend, so a negative remainder is shifted back into 0
        // to 360.
        return lst < 0 ? lst + 360.0 : lst;
    }

    private static CoordinateConverter converterAt(double longitude, double latitude, long utcMs) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.setLocation(longitude, latitude);
        converter.setTime(new SkyTime(J2000_MS), utcMs);
        converter.update();
        return converter;
    }

    @Test
    public void starOnTheMeridianStandsDueSouthAtNinetyMinusLatitudePlusDeclination() {
        long time = J2000_MS + 10 * 86400000L + 3 * 3600000L; // 2000-01-11 15:00 UTC
        CoordinateConverter converter = converterAt(-30.0, 50.0, time);
        // A right ascension equal to the LST puts the star on the meridian; at latitude 50 and
        // declination 20 the altitude is 90 - 50 + 20 = 60, facing azimuth 180.
        converter.convert(Math.toRadians(localSiderealDegrees(time, -30.0)), Math.toRadians(20.0));
        assertEquals(60.0, Math.toDegrees(converter.getAltitude()), 0.05);
        assertEquals(180.0, Math.toDegrees(converter.getAzimuth()), 0.05);
    }

    @Test
    public void equatorStarSetsDueWestSixHoursAfterTransitAndRisesDueEast() {
        long time = J2000_MS + 200 * 86400000L + 20 * 3600000L;
        CoordinateConverter converter = converterAt(120.0, -35.0, time);
        double lst = localSiderealDegrees(time, 120.0);
        // hour angle +90 degrees: west
        converter.convert(Math.toRadians(lst - 90.0), 0.0);
        assertEquals(0.0, Math.toDegrees(converter.getAltitude()), 0.05);
        assertEquals(270.0, Math.toDegrees(converter.getAzimuth()), 0.05);
        // hour angle -90 degrees (wrapped to 270): east
        converter.convert(Math.toRadians((lst + 90.0) % 360.0), 0.0);
        assertEquals(0.0, Math.toDegrees(converter.getAltitude()), 0.05);
        assertEquals(90.0, Math.toDegrees(converter.getAzimuth()), 0.05);
    }
}
