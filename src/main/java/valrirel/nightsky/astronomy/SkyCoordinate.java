/*
 * Computes an RA/dec bounding box, in radians, for a set of points and tests points against it.
 * Alongside the plain RA range it tracks a shifted range in which RA below π is moved up by 2π. It
 * keeps the shifted range, marked wrapped, when that range is narrower, so a group straddling RA
 * zero gets a tight box. contains and centerRa use the stored range as it stands.
 */
package valrirel.nightsky.astronomy;

import static java.lang.Math.PI;
import static java.lang.Math.toDegrees;
import static valrirel.nightsky.astronomy.SphereConstants.TWO_PI;
import static valrirel.nightsky.astronomy.SphereConstants.ZERO;

import java.util.Collection;
import java.util.Iterator;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class SkyCoordinate
{
	public final boolean wrapped;
	public final float raMin;
	public final float decMin;
	public final float raMax;
	public final float decMax;
	
	public SkyCoordinate(boolean wrapped, float raMin, float decMin, float raMax, float decMax) {
		this.wrapped = wrapped;
		this.raMin = raMin;
		this.decMin = decMin;
		this.raMax = raMax;
		this.decMax = decMax;
	}
	
	public static SkyCoordinate fromPoints(Collection points)
	{
		boolean firstPoint = true;
		float raMinW = ZERO;
		float decMin = ZERO;
		float raMaxW = ZERO;
		float decMax = ZERO;
		float raMin = ZERO;
		float raMax = ZERO;
		for (final Iterator i = points.iterator(); i.hasNext();)
		{
			final float[] xy = (float[])i.next();
			final float x = xy[0];
			final float y = xy[1];
			// Values at or above π stay as they are and lower ones gain 2π, so 0.2 becomes about
			// 6.483.
			final float raW = (x >= PI) ? x : (TWO_PI + x);
			if (firstPoint) {
				firstPoint = false;
				raMinW = x;
				decMin = y;
				raMin = raW;
				raMaxW = x;
				decMax = y;
				raMax = raW;
			} else {
				if (x < raMinW) {
					raMinW = x;
				}
				if (x > raMaxW) {
			    	raMaxW = x;
				}
				if (raW < raMin) {
					raMin = raW;
				}
			    if (raW > raMax) {
			    	raMax = raW;
			    }
			    if (y < decMin) {
			    	decMin = y;
			    }
			    if (y > decMax) {
			    	decMax = y;
			    }
			}
		}
		// RA 6.1 and 0.2 give a plain span of 5.9 but a shifted span of about 0.38 with raMin 6.1,
		// so the box is wrapped, from 6.1 to 6.483, and centerRa is about 6.29, beyond 2π. An
		// empty collection leaves every bound at zero and unwrapped.
		final boolean wrapped = (raMax - raMin < raMaxW - raMinW) && (raMin > PI) && (raMin < TWO_PI);
		if (!wrapped) {
			raMin = raMinW;
			raMax = raMaxW;
		}
		return new SkyCoordinate(wrapped, raMin, decMin, raMax, decMax);
	}

	private static SkyCoordinate fromConstellation(Universe universe, Constellation constell) 
	{
		boolean firstPoint = true;
		float raMinW = 0.0f;
		float raMaxW = 0.0f;
		float raMin = 0.0f;
		float raMax = 0.0f;
		float decMin = 0.0f;
		float decMax = 0.0f;
		// Reads the constellation's slice of universe points, from firstPoint up to firstPoint +
		// pointCount; a zero count gives an all-zero box.
		for (int i = constell.firstPoint, r = i + constell.pointCount; i < r; i++)
		{
			final float x = universe.getX(i);
			final float raW = (x >= PI) ? x : (TWO_PI + x);
			final float y = universe.getY(i);
			if (firstPoint) {
				firstPoint = false;
				raMinW = x;
				raMaxW = x;
				raMin = raW;
				raMax = raW; 
				decMin = y; 
				decMax = y; 
			} else {
				if (x < raMinW) {
					raMinW = x;
				}
				if (x > raMaxW) {
					raMaxW = x;
				}
				if (raW < raMin) {
					raMin = raW;
				}
				if (raW > raMax) {
					raMax = raW;
				}
				if (y < decMin) {
					decMin = y;
				}
				if (y > decMax) {
					decMax = y;
				}
			}
		}
		final boolean wrapped = (raMax - raMin < raMaxW - raMinW) && (raMin > PI) && (raMin < TWO_PI);
		return
			new SkyCoordinate(
				wrapped, 
				wrapped ? raMin : raMinW,
				decMin,
				wrapped ? raMax : raMaxW,
				decMax
			)
		;
	}
	
	private boolean contains(float ra, float dec)
	{
		// In a wrapped box, RA below π is shifted the same way before comparing, so 0.2 tests as
		// about 6.483.
		if (wrapped && (ra < PI)) {
			ra = (SphereConstants.TWO_PI) + ra;
		}
		return 
			(dec >= decMin && dec <= decMax) &&
			(ra >= raMin && ra <= raMax) 
		;
	}

	private float raSpan() {
		return raMax - raMin;
	}
	
	private float decSpan() {
		return decMax - decMin;
	}
	
	public final float centerRa() {
		return (raMin + raMax) / 2.0f;
	}
	
	public final float centerDec() {
		return (decMin + decMax) / 2.0f;
	}
	
	@Override
	public final String toString() {
		// Taking degrees mod 360 shows wrapped bounds back within 0 to 360.
		return 
			String.format("BoundaryRect[%s: ra=%.2f-%.2f, de=%.2f-%.2f]", 
				wrapped, 
				toDegrees(raMin) % 360.0, 
				toDegrees(raMax) % 360.0, 
				toDegrees(decMin), 
				toDegrees(decMax)
			);
	}
}
