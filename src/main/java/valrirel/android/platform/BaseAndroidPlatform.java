/*
 * Fallback Platform that reports fixed values: API level 1, version "android-1.0" and family
 * "BaseAndroid".
 */
package valrirel.android.platform;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Corp 2012")
public final class BaseAndroidPlatform extends Platform {
  public BaseAndroidPlatform() {
    // Factory constructor
  }
  // --------------------------------------------------------------------------
  // Public Properties
  // --------------------------------------------------------------------------

  @Override
  public final int getApiLevel() {
    // A constant, not read from Build, so it stays the same on every device.
    return 1;
  }

  @Override
  public final String getVersion() {
    return "android-1.0";
  }

  @Override
  public final String getFamilyName() {
    return "BaseAndroid";
  }
}
