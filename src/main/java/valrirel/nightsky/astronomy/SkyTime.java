/*
 * Wraps an epoch as UTC milliseconds and measures time from it in days and in hours of the day.
 */
package valrirel.nightsky.astronomy;

import android.text.format.DateUtils;

import java.util.Calendar;

import valrirel.Copyright;
import valrirel.time.Clocks;
import valrirel.time.DateUtil;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class SkyTime
{
	private static final double MILLIS_PER_DAY = 8.64E07;

	/**
	 * Read directly by CoordinateConverter.setTime.
	 */
	final long epochMillis;
	
	public SkyTime(long epochMillis) {
		this.epochMillis = epochMillis;
	}

	private double daysSince(long utcMs) {
		// 129,600,000 ms after the epoch gives 1.5 days.
		return (utcMs - epochMillis) / MILLIS_PER_DAY;
	}

	private static SkyTime j2000()
	{
		final Calendar c = Clocks.getUtc();
		DateUtil.setYmd(c, 2000, 1, 1);
		DateUtil.setHms(c, 12, 0, 0);
		// The millis are read before the calendar is released.
		final long millis = c.getTimeInMillis();
		Clocks.releaseUtc(c);
		return new SkyTime(millis);
	}

	private static double utHours(long utcMs) {
		// Milliseconds into the UTC day, times 24, divided by a day's milliseconds: 06:00 gives
		// 21,600,000 × 24 / 86,400,000 = 6.
		return (utcMs % DateUtils.DAY_IN_MILLIS * 24L) / MILLIS_PER_DAY;
	}

	private static SkyTime epoch()
	{
		final Calendar c = Clocks.getUtc();
		DateUtil.setYmd(c, 2000, 1, 1);
		DateUtil.setHms(c, 12, 0, 0);
		final long millis = c.getTimeInMillis();
		Clocks.releaseUtc(c);
		return new SkyTime(millis);
	}	
}
