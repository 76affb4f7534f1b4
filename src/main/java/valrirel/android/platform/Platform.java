package valrirel.android.platform;

import android.os.Build;

import valrirel.Copyright;
import valrirel.reflect.Reflections;
import valrirel.android.platform.compat.DeviceServices;
import valrirel.android.platform.compat.EditorCompat;
import valrirel.android.platform.compat.FloatMathCompat;
import valrirel.scheduling.TaskScheduler;
import valrirel.scheduling.support.MathHelper;

/**
 * <p>
 * Main class for providing platform independence between different Android API
 * versions. This is the base class for the platform dependent
 * implementations.
 * </p>
 */
@Copyright("Copyright (C) - Example Corp 2012")
public abstract class Platform extends TaskScheduler {
  /**
   * Indexed by Build.VERSION.SDK_INT, so entry n names the class family for API level n; SDK_INT 8
   * selects "Froyo". Keep the entries in level order, since levels past the end use the last
   * entry.
   */
  public static final String versionNames[] = new String[] {
    "BaseAndroid", "BaseAndroid", "BaseAndroid", "Cupcake",
    "Donut", "Eclair", "Eclair", "Eclair",
    "Froyo", "Gingerbread", "Gingerbread", "Honeycombe",
    "Honeycombe", "Honeycombe", "IceCreamSandwich", "IceCreamSandwich",
    "JellyBean", "JellyBean", "JellyBean", "JellyBean"
  };
  /**
   * Must stay below versionNames, since static fields initialise in textual order and
   * resolveInstance reads that array.
   */
  private static final Platform INSTANCE = resolveInstance();
  protected DeviceServices deviceServices;
  public boolean supported = true;

  private static int identity(final int i) {
    return i;
  }

  private static Object checkNotNull(final Object obj) {
    return obj;
  }
  // --------------------------------------------------------------------------
  // Public Properties
  // --------------------------------------------------------------------------

  /**
   * Provides the platform dependent implementation for the running device
   */
  public static Platform getInstance() {
    // Always the single instance chosen when this class was loaded.
    return INSTANCE;
  }

  /**
   * Creates a platform dependent wrapper for Shared Preference Editors
   */
  public static EditorCompat createEditorCompat() {
    // A fresh object on each call; its applyOrCommit is static, so the instance carries no state.
    return new EditorCompat();
  }
  // --------------------------------------------------------------------------
  // Private Methods
  // --------------------------------------------------------------------------

  /**
   * Instantiates the implementation named after the API level's version
   * family, falling back to BaseAndroidPlatform
   */
  private static Platform resolveInstance() {
    final String basePackage = Platform.class.getPackage().getName();
    final int apiLevel = Build.VERSION.SDK_INT;
    // Levels of 20 and above clamp to the last entry, "JellyBean".
    final String familyName = apiLevel < Platform.versionNames.length
        ? Platform.versionNames[apiLevel]
        : Platform.versionNames[Platform.versionNames.length - 1];
    // For SDK_INT 8 this gives "valrirel.android.platform.Froyo".
    final String className = basePackage + "." + familyName;
    final Platform result = (Platform) Reflections.instantiate(Platform.class, className);
    // Falls back to BaseAndroidPlatform when no instance comes back, so getInstance never returns
    // null.
    return result == null ? new BaseAndroidPlatform() : result;
  }
  // --------------------------------------------------------------------------
  // Public Abstract Methods
  // --------------------------------------------------------------------------

  public abstract int getApiLevel();

  @Override
  public abstract String getVersion();

  public abstract String getFamilyName();
  // --------------------------------------------------------------------------
  // Public Methods
  // --------------------------------------------------------------------------

  @Override
  public final MathHelper getMath() {
    // Created on the first call and reused afterwards.
    if (math == null) {
      math = new FloatMathCompat();
    }
    return math;
  }

  public final DeviceServices getDeviceServices() {
    // Created on the first call and reused afterwards. Subclasses may set it beforehand, since the
    // field is protected.
    if (deviceServices == null) {
      deviceServices = new DeviceServices();
    }
    return deviceServices;
  }
}
