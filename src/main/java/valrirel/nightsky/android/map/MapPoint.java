/*
 * Holds a named sky position as two Sexagesimal angles, either a user-made custom point in
 * altitude-azimuth form or a preset point parsed from text with its own projection. The angles are
 * changed in place by setCoordinates, so every holder of the same point or the same angle objects
 * sees the change. toString gives the name=altitudexazimuth form that MapPointAdapter saves and
 * parses back.
 */
package valrirel.nightsky.android.map;

import valrirel.Copyright;
import valrirel.nightsky.android.widget.Projection;
import valrirel.nightsky.astronomy.Sexagesimal;

@Copyright(value = "Copyright (C) - Example Corp 2012")
public class MapPoint {
    public final String name;
    public final Projection kind;
    /**
     * True only for points made by the Sexagesimal constructor; the adapter shows edit and remove
     * buttons only for these.
     */
    public final boolean custom;

    private final Sexagesimal altitude;
    private final Sexagesimal azimuth;

    /**
     * Stores the given angle objects themselves, so later changes to them through this point reach
     * the caller's objects too.
     */
    public MapPoint(final String name, final Sexagesimal altitude, final Sexagesimal azimuth) {
        this.name = name;
        this.kind = Projection.ALT_AZM;
        this.custom = true;

        this.altitude = altitude;
        this.azimuth = azimuth;
    }

    public MapPoint(String name, Projection kind, String altitude, String azimuth) {
        this.name = name;
        this.kind = kind;
        this.custom = false;

        this.altitude = Sexagesimal.parse(altitude);
        this.azimuth = Sexagesimal.parse(azimuth);
    }

    public final Sexagesimal getAltitude() {
        return altitude;
    }

    /**
     * Writes into the existing Sexagesimal objects rather than replacing them, so references from
     * getAltitude and getAzimuth stay valid and show the new values.
     */
    public final void setCoordinates(double altitude, double azimuth) {
        this.altitude.setDecimal(altitude);
        this.azimuth.setDecimal(azimuth);
    }

    public final void setCoordinates(Sexagesimal altitude, Sexagesimal azimuth) {
        this.altitude.copyFrom(altitude);
        this.azimuth.copyFrom(azimuth);
    }

    public final Sexagesimal getAzimuth() {
        return azimuth;
    }

    @Override
    public String toString() {
        // Changing this format breaks MapPointAdapter.loadItems, which parses it with the pattern
        // (.*)=(.*)x(.*).
        return name + "=" + altitude.toString() + "x" + azimuth.toString();
    }
}
