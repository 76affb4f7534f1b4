package valrirel.nightsky.astronomy;

import static java.lang.Math.PI;
import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import android.text.format.DateUtils;

import valrirel.Copyright;

/**
 * Converts equatorial coordinates to altitude and azimuth for one location and instant. Call
 * setLocation and setTime, then update, before convert. Otherwise
 * convert uses a stale sidereal time.
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class CoordinateConverter
{
	private static final double TWO_PI = PI * 2.0;
	
	// longitude of the location, in degrees
	private double longitude;
	
	// days since the epoch and hour of day (UTC) at the given time
	private double days;
	private double utHours;
	
	// sine and cosine of latitude, and local sidereal time
	private double sinLat;
	private double cosLat;
	private double lstDegrees;
	private double lstRadians;
	
	/**
	 * Brings value into [0, maximum). Because % keeps the sign of value, a negative result is
	 * shifted up by one period, e.g. wrap(-30, 360) = 330.
	 */
	private static double wrap(double value, double maximum) {
		return ((value % maximum) + ((value < 0.0) ? maximum : 0.0));
	}

	public float altitude;
	
	private float altitudeDegrees() {
		return (float)toDegrees(this.altitude);
	}
	
	public final float getAltitude() {
		return altitude;
	}
	
	/**
	 * x is longitude and y is latitude, both in degrees.
	 */
	public final void setLocation(double x, double y)
	{
		double lat = toRadians(y);
		sinLat = sin(lat);
		cosLat = cos(lat);
		longitude = x;
	}
	
	public final void setTime(SkyTime skyTime, long utcMs)
	{
		days = (utcMs - skyTime.epochMillis) / 8.64E07;
		// Hours into the UTC day, e.g. 90,000,000 ms gives 1.0.
		utHours = (utcMs % DateUtils.DAY_IN_MILLIS * 24L) / 8.64E07;
	}

	public float azimuth;
	
	private float azimuthDegrees() {
		return (float)toDegrees(this.azimuth);
	}
	
	public final float getAzimuth() {
		return azimuth;
	}
	
	// converts right ascension and declination (radians) to altitude and azimuth
	public final void convert(double rightAscension, double declination)
	{
		final double hourAngle = wrap(lstRadians - rightAscension, TWO_PI);
		final double cosHourAngle = cos(hourAngle);
		final double sinHourAngle = sin(hourAngle);
		final double cosDec = cos(declination);
		final double sinDec = sin(declination);
		altitude = (float)(asin(sinLat * sinDec + cosLat * cosDec * cosHourAngle));
		// atan2 returns a value in (-π, π], and wrapping moves azimuth into [0, 2π). Both results
		// are in radians.
		azimuth = (float)(wrap(atan2(-sinHourAngle * cosDec, cosLat * sinDec - sinLat * cosDec * cosHourAngle), TWO_PI));
	}
	
	public final void update() {
		// At 15 degrees per UT hour, 24 hours make a full 360.
		lstDegrees = wrap(100.46 + 0.985647 * days + longitude + 15.0 * utHours, 360.0);
		lstRadians = toRadians(lstDegrees);
	}
}
