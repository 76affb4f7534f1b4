/*
 * Float wrappers around java.lang.Math that narrow each double result to float; arcCos gives NaN
 * for input outside -1 to 1.
 */
package valrirel.scheduling.support;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public class MathHelper
{
	public float squareRoot(final float f)
	{
		return (float)Math.sqrt(f);
	}

	public float sine(final float f)
	{
		return (float)Math.sin(f);
	}

	public float cosine(final float f)
	{
		return (float)Math.cos(f);
	}

	private static float arcCos(final float f)
	{
		return (float)Math.acos(f);
	}
}
