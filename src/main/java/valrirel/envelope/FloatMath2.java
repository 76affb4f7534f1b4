package valrirel.envelope;

import valrirel.Copyright;

/**
 * Utility class for performing common float math functionality.
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class FloatMath2
{
	public static final float PI = (float) Math.PI;
	
	public static final float TAU = (float) (Math.PI * 2);
	
	public static final float E = (float) Math.E;
	
	/**
	 * Wraps a value into the range of zero to {@code period}.
	 * @param value
	 * @param period
	 * @return
	 */
	public static float wrapPeriod(float value, float period) {
		// Negative values count back from period, so -1 with period 4 gives 3. An exact multiple
		// such as -8 gives period itself, as does a value equal to period, so the result lies in
		// [0, period].
		if (value < 0) {
			return period - (-value % period);
		}
		
		if (value > period) {
			// 9 with period 4 gives 1.
			return value % period;
		}
		
		return value;
	}
	
	public static float clamp(float value, float lower, float upper) {
		// NaN fails every comparison and is returned unchanged.
		return !(value <= lower) ? value >= upper ? upper : value : lower;
	}
	
	public static float interpolateRatio(float v0, float v1, float num, float den) {
		// Multiplies by num before dividing by den, so no separate ratio is formed. With v0 2, v1
		// 6, num 1 and den 4 the result is 3. A den of 0 gives infinity or NaN.
		return (v1 - v0) * num / den + v0;
	}
	
	/**
	 * Linear interpolation of two values.
	 * 
	 * @param v0
	 * @param v1
	 * @param t
	 * @return
	 */
	
	public static float lerp(float v0, float v1, float t) {
		// A t outside [0, 1] extrapolates, so lerp(2, 6, 1.5) gives 8.
		return v0 + (v1 - v0) * t;
	}
	
	/**
	 * Returns the minimal value of the given values. If equal, the first is
	 * returned.
	 * 
	 * @param array
	 * @return
	 */
	
	private static float min(float ... array) {
		// An empty array throws ArrayIndexOutOfBoundsException. A NaN first element is returned
		// because no comparison replaces it, while later NaNs are passed over.
		float m = array[0];
		
		for (int i = 1; i < array.length; ++i) {
			if (array[i] < m) {
				m = array[i];
			}
		}
		
		return m;
	}
	
	
	/**
	 * Returns the maximal value of the given values. If equal, the first is
	 * returned.
	 * 
	 * @param array
	 * @return
	 */
	
	private static float max(float ... array) {
		float m = array[0];
		
		for (int i = 1; i < array.length; ++i) {
			if (array[i] > m) {
				m = array[i];
			}
		}
		
		return m;
	}
	
	/**
	 * return the sum of all numbers passed in.
	 * If numbers passed are NaN they are not included in the sum.
	 * return 0 if no numbers are passed.
	 * 
	 * @param numbers
	 * @return
	 */
	private static float sum(float... numbers) {
		// A null array counts as empty and gives 0.
		int length = ((numbers != null ) ? numbers.length : 0);
		float sum = 0;
		
		for (int i = 0; i < length; ++i) {
			// don't increase sum for NaN numbers.
			if (!Float.isNaN(numbers[i])) {
				sum += numbers[i];
			}
		}
		
		return sum;
	}
	
	/**
	 * returns true if value is within tolerance from target.
	 * 
	 * @param value
	 * @param target
	 * @param tolerance
	 * @return
	 */
	private static boolean isWithin(float value, float target, float tolerance) {
		// NaN on either side makes the difference NaN, so the result is false.
		float abs = ((value > target) ? value - target : target - value);
		
		return (abs <= tolerance);
	}

	/**
	 * Minimum of three values
	 * 
	 * @param a
	 * @param b
	 * @param c
	 * @return
	 */
	
	private static float minOfThree(float a, float b, float c) {
		if (a < b) {
			if (a < c) {
				return a;
			}
		}
		else if (b < c) {
			return b;
		}

		return c;
	}
	
	/**
	 * sum of absolute value of all values.
	 * negative values will be added with a positive equivalent result.
	 * ex.:(1, 2, 3) => 6.
	 * (-1, -2, -3) => 6;
	 * 
	 * @param values
	 * @return
	 */
	private static float sumAbs(float... values) {
		int length = ((values != null ) ? values.length : 0);
		float sum  = 0;
		
		for (int i = 0; i < length; ++i) {
			float number = values[i];
			
			// skip NaN numbers
			if (!Float.isNaN(number)) {
				if (number >= 0) {
					sum += number;
				}
				else {
					sum -= number;
				}
			}
		}
		
		return sum;
	}
	
	/**
	 * Maximum of three values
	 * 
	 * @param a
	 * @param b
	 * @param c
	 * @return
	 */
	
	private static float maxOfThree(float a, float b, float c) {
		if (a > b) {
			if (a > c) {
				return a;
			}
		}
		else if (b > c) {
			return b;
		}

		return c;
	}
	
	/**
	 * Wraps range (lower, upper] so that values < lower or > upper are converted
	 * to the range.
	 * 
	 * @param d
	 * @param lower
	 * @param upper
	 * @return
	 */
	private static float wrapRange(float d, float lower, float upper) {
		if (d < lower) {
			return upper - (Math.abs(d) % (upper - lower));
		}
		else if (d > upper) {
			return lower + (Math.abs(d) % (upper - lower));
		}
		
		return d;
	}
}
