/*
 * Implements MathHelper's square root, sine and cosine on floats by calling android.util.FloatMath
 * for each.
 */
package valrirel.android.platform.compat;

import android.util.FloatMath;

import valrirel.Copyright;
import valrirel.scheduling.support.MathHelper;

/**
 * Android support class for devices which support FloatMath
 */
@Copyright("Copyright (C) - Example Corp 2012")
public final class FloatMathCompat extends MathHelper {
  public FloatMathCompat() {
    // Factory constructor
  }
  // --------------------------------------------------------------------------
  // Public Methods
  // --------------------------------------------------------------------------

  @Override
  public final float squareRoot(final float value) {
    // FloatMath works directly on floats, so no double conversion appears here.
    return FloatMath.sqrt(value);
  }

  @Override
  public final float sine(final float value) {
    return FloatMath.sin(value);
  }

  @Override
  public final float cosine(final float value) {
    return FloatMath.cos(value);
  }
}
