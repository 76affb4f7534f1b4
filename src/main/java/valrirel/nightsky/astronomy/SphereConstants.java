/*
 * Holds float angle constants and BigDecimal time scales, with helpers that turn hours or degrees
 * into radians or decimal degrees. The inputs are whole units plus minutes, seconds and an extra
 * BigDecimal seconds part. The BigDecimal paths sum everything as seconds first and round once,
 * when dividing.
 */
package valrirel.nightsky.astronomy;

import static java.lang.Math.PI;
import static java.lang.Math.toRadians;
import static java.math.RoundingMode.HALF_UP;

import java.math.BigDecimal;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class SphereConstants
{
	public static final float TWO_PI = (float)(PI * 2.0);

	public static final float ZERO = 0.0f;
	
	public static final float HALF_PI = (float)(PI / 2.0);
	
	public static final float NINETY_DEGREES = (float)toRadians(90.0);
	
	public static final float NEG_NINETY_DEGREES = -NINETY_DEGREES;
	
	public static final BigDecimal SECONDS_PER_DAY = new BigDecimal(60 * 60 * 24);
	
	public static final BigDecimal SECONDS_PER_HOUR = new BigDecimal(60 * 60);
	
	public static final BigDecimal SECONDS_PER_MINUTE = new BigDecimal(60);
	
	public static final BigDecimal TWO_PI_DECIMAL = new BigDecimal(PI).multiply(new BigDecimal(2));
	
	private SphereConstants() {
		
	}
	
	private static double hoursToRadians(double h) {
		/* 24 hours = 2*PI radians */
		return (h * PI * 2) / 24.0;
	}

	private static double hmsToRadians(int h, int m, int s, BigDecimal ns)
	{
		// 6h 0m 0s gives 21600 × 2π / 86400, rounded half up to 4 places: 1.5708.
		return
			toTotalSeconds(h, m, s, ns).
			multiply(TWO_PI_DECIMAL).
			divide(SECONDS_PER_DAY, /*decimal places*/4, HALF_UP).
			doubleValue()
		;
	}
	
	private static double decimalHoursToRadians(BigDecimal h) {
		return (h.doubleValue() * PI * 2) / 24.0;
	}
	
	private static double dmsToRadians(int d, int m, int s, BigDecimal ns) 
	{
		// Dividing seconds by 3600 gives degrees because a degree holds 3600 arcseconds, so
		// 12°30'0" gives 12.5000.
		return 
			toRadians(
				toTotalSeconds(d, m, s, ns).
				divide(SECONDS_PER_HOUR, /*decimal places*/4, HALF_UP).
				doubleValue()
			)
		;
	}
	
	private static double decimalDegreesToRadians(BigDecimal d) {
		return toRadians(d.doubleValue());
	}
		
	private static BigDecimal dmsToDecimalDegrees(int d, int m, int s, BigDecimal ns)
	{
		return 
			toTotalSeconds(d, m, s, ns).
			divide(SECONDS_PER_HOUR, /*decimal places*/4, HALF_UP)
		;
	}
	
	private static BigDecimal toTotalSeconds(int h, int m, int s, BigDecimal ns)
	{
		// The sign comes from the first argument alone: minutes, seconds and ns are added as given
		// and the whole sum is negated, so -12, 30, 0 gives -45000.
		final boolean neg = h < 0;
		BigDecimal ts = BigDecimal.ZERO;
		if (s != 0) {
			ts = ts.add(new BigDecimal(s));
		}
		if (m != 0) {
			ts = ts.add(SECONDS_PER_MINUTE.multiply(new BigDecimal(m)));
		}
		if (h != 0) {
			ts = ts.add(SECONDS_PER_HOUR.multiply(new BigDecimal(neg ? -h : h)));
		}
		if (ns != null) {
			ts = ts.add(ns);
		}
		if (neg) {
			ts = ts.negate();
		}
		return ts;
	}
}
