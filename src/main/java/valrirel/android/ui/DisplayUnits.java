package valrirel.android.ui;

import android.util.DisplayMetrics;

import valrirel.Copyright;

/**
 * Utility class to assist with display units conversion 
 */
@Copyright("Copyright (C) - Example Corp 2012")
public final class DisplayUnits
{
	public final DisplayMetrics metrics;

	/**
	 * Points are 72nd of an inch
	 */
	public final float ptToPx(final int points)
	{
		// 0.013888889 is 1/72, so px = pt * xdpi / 72. Example: 12 pt at 160 dpi is about 26.7 px.
		return points * this.metrics.xdpi * 0.013888889f;
	}

	/**
	 * DpToPx 
	 * @param dp
	 * @return float
	 */
	public final float dpToPx(final float dp)
	{
		// Example: with density 2.0, 8 dp is 16 px.
		return this.metrics.density * dp;
	}
	
	/**
	 * PxToDp converts from pixel to dp
	 */
	private float pxToDp(final int px)
	{
		return (px / this.metrics.density);
	}

	/**
	 * Points are 72nd of an inch
	 */
	private float pxToPt(final int pixels)
	{
		return pixels / (this.metrics.xdpi * 0.013888889f);
	}

	/**
	 * Constructor
	 */
	public DisplayUnits(final DisplayMetrics metrics)
	{
		this.metrics = metrics;
	}
}
