/*
 * Asks PackageManager about this app and the device. It lists the app's MAIN activities, the
 * device's system features and whether one feature is present, and it names the package of the
 * current process uid.
 */
package valrirel.android.packages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import valrirel.Copyright;
import valrirel.convert.NullSafe;

@Copyright("Copyright (C) - Example Corp 2012")
public final class PackageUtils {

  /**
   * Looks up the name for this process's uid, found with Process.myUid(), through getNameForUid.
   */
  private static String getProcessPackageName(final PackageManager packageManager) {
    return packageManager.getNameForUid(Process.myUid());
  }

  /**
   * Returns the class names of the application's MAIN activities, or an empty
   * list if they cannot be queried
   */
  public static List getActivityNames(final Context context) {
    final ArrayList result = new ArrayList();
    try {
      final String packageName = context.getPackageName();
      final Intent activityQuery = new Intent();
      // Limiting the query to this app's own package keeps activities from other apps out of the
      // result.
      activityQuery.setPackage(packageName);
      activityQuery.setAction(Intent.ACTION_MAIN);

      final PackageManager packageManager = context.getPackageManager();
      // GET_SIGNATURES is passed as the query flag. Each match adds its ActivityInfo class name in
      // the order returned. If an exception is thrown, the names added before it are still
      // returned.
      for (final Object activity : NullSafe.nullToEmptyList(packageManager.queryIntentActivities(activityQuery, PackageManager.GET_SIGNATURES))) {
        final ResolveInfo resolveInfo = (ResolveInfo) activity;
        final ActivityInfo info = resolveInfo.activityInfo;
        result.add(info.name);
      }
    }
    catch (final Exception e) {
      // Ignore Exceptions
    }
    return result;
  }

  /**
   * Forwards to hasSystemFeature for the one feature name given.
   */
  private static boolean hasFeature(final Context context, final String feature) {
    final PackageManager packageManager = context.getPackageManager();
    return packageManager.hasSystemFeature(feature);
  }

  /**
   * Copies the name of each FeatureInfo in array order. The entry that describes the OpenGL ES
   * version has a null name, so the list can contain null.
   */
  private static List getSystemFeatureNames(final PackageManager packageManager) {
    final FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
    final ArrayList result = new ArrayList(features.length);
    for (int i = 0; i < features.length; i++) {
      result.add(features[i].name);
    }
    return result;
  }
}
