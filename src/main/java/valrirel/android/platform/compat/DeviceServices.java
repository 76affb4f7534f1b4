/*
 * Gathers small device-service helpers: a keyguard lock, setting a view background, and finding
 * the Vibrator service. All are private static and need a Context or View from the caller.
 */
package valrirel.android.platform.compat;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;

import valrirel.Copyright;
import valrirel.convert.Convert;

@Copyright("Copyright (C) - Example Corp 2012")
public final class DeviceServices {

  private static KeyguardManager.KeyguardLock getKeyguardLock(final Context context) {
    final KeyguardManager manager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
    // Creates a new lock each call, using the fixed tag "keyguard".
    return manager.newKeyguardLock("keyguard");
  }

  @SuppressWarnings("deprecation")
  private static void setViewBackground(final View view, final Drawable drawable) {
    // Uses the older setBackgroundDrawable; the deprecation warning is turned off for this one
    // method.
    view.setBackgroundDrawable(drawable);
  }

  private static boolean isSupported() {
    return true;
  }

  /**
   * Returns null if getting or casting the service throws.
   */
  private static Vibrator getVibrator(final Context context) {
    Vibrator result = null;
    try {
      result = Convert.cast(context.getSystemService(Context.VIBRATOR_SERVICE), Vibrator.class);
    }
    catch (final Throwable e) {
      // Ignore error
    }
    return result;
  }
}
