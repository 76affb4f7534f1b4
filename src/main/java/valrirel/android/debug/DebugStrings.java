/*
 * Turns Android layout, measuring, camera, font and view values into short readable strings for
 * debug output. The measure helpers build on measureSpecToString. Action, orientation and rotation
 * names come from maps that are built with Reflections.constantNames the first time they are
 * needed and then kept in static fields. The class has no instance state; everything is static.
 */
package valrirel.android.debug;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import valrirel.Copyright;
import valrirel.reflect.Reflections;

@Copyright("Copyright (C) - Example Corp 2012")
public final class DebugStrings {

  /**
   * The size and the mode are both read from the one packed int. The size is printed only for
   * EXACTLY and AT_MOST, so an EXACTLY spec of 100 gives "EXACTLY(100)" and any UNSPECIFIED spec
   * gives "UNSPECIFIED".
   */
  public static String measureSpecToString(final int measureSpec) {
    String result;
    final int size = View.MeasureSpec.getSize(measureSpec);

    switch (View.MeasureSpec.getMode(measureSpec)) {
    case View.MeasureSpec.EXACTLY: {
      result = "EXACTLY(" + size + ")";
      break;
    }
    case View.MeasureSpec.AT_MOST: {
      result = "AT_MOST(" + size + ")";
      break;
    }
    case View.MeasureSpec.UNSPECIFIED: {
      result = "UNSPECIFIED";
      break;
    }
    default: {
      result = String.valueOf(size);
    }
    }
    return result;
  }

  /**
   * Joins both specs, so EXACTLY 100 by AT_MOST 200 gives "onMeasure(EXACTLY(100)xAT_MOST(200))".
   */
  public static String measureToString(final int widthMeasureSpec, final int heightMeasureSpec) {
    return "onMeasure("
        + measureSpecToString(widthMeasureSpec) + "x"
        + measureSpecToString(heightMeasureSpec) + ")";
  }

  /**
   * Pairs left with top and right with bottom, so the values 0, 0, 100, 200 give "onLayout(0x0,
   * 100x200)".
   */
  public static String layoutToString(final int l, final int t, final int r, final int b) {
    return "onLayout("
        + l + "x" + t + ", "
        + r + "x" + b + ")";
  }

  /**
   * A null metrics object gives null rather than a string.
   */
  private static String fontMetricsToString(final Paint.FontMetrics fm) {
    return fm == null ? null : "ascent=" + fm.ascent
        + ",bottom=" + fm.bottom
        + ",descent=" + fm.descent
        + ",leading=" + fm.leading
        + ",top=" + fm.top;
  }

  /**
   * A facing value that is neither BACK nor FRONT adds nothing, so such a camera with orientation
   * 90 gives "Camera(, orientation=90)". A null info gives null.
   */
  private static String cameraInfoToString(final Camera.CameraInfo info) {
    String result;
    if (info == null) {
      result = null;
    }
    else {
      final StringBuilder s = new StringBuilder();
      s.append("Camera(");
      switch (info.facing) {
      case Camera.CameraInfo.CAMERA_FACING_BACK: {
        s.append("BACK");
        break;
      }
      case Camera.CameraInfo.CAMERA_FACING_FRONT: {
        s.append("FRONT");
        break;
      }
      }
      s.append(", orientation=").append(info.orientation);
      s.append(')');
      result = s.toString();
    }
    return result;
  }

  /**
   * Uses the same cached actionNames map as actionToString. It looks up the whole getAction()
   * value, so any pointer-index bits are part of the key.
   */
  private static String eventActionToString(final MotionEvent event) {
    final int action = event.getAction();
    if (actionNames == null) {
      actionNames = Reflections.constantNames(MotionEvent.class, Number.class,
          "ACTION_");
    }
    return Reflections.nameOf(actionNames, Integer.valueOf(action));
  }

  /**
   * Values other than the three known constants come out as "VISIBILITY=" followed by the number.
   */
  private static String visibilityToString(final int visibility) {
    String result;
    switch (visibility) {
    case View.VISIBLE: {
      result = "VISIBLE";
      break;
    }
    case View.GONE: {
      result = "GONE";
      break;
    }
    case View.INVISIBLE: {
      result = "INVISIBLE";
      break;
    }
    default: {
      result = "VISIBILITY=" + visibility;
    }
    }
    return result;
  }

  /**
   * Filled on first use by whichever of eventActionToString or actionToString runs first. After
   * that, both methods reuse it.
   */
  private static Map actionNames;

  private static String actionToString(final int action) {
    if (actionNames == null) {
      actionNames = Reflections.constantNames(MotionEvent.class, Number.class, "ACTION_");
    }
    return Reflections.nameOf(actionNames, Integer.valueOf(action));
  }

  /**
   * Built on the first call from the ORIENTATION_ constants of Configuration, then reused.
   */
  private static Map orientationNames;

  private static String orientationToString(final int orientation) {
    if (orientationNames == null) {
      orientationNames = Reflections.constantNames(Configuration.class, Number.class, "ORIENTATION_");
    }
    return Reflections.nameOf(orientationNames, Integer.valueOf(orientation));
  }

  /**
   * Built on the first call from the SCREEN_ORIENTATION_ constants of ActivityInfo, then reused.
   */
  private static Map screenOrientationNames;

  private static String screenOrientationToString(final int orientation) {
    if (screenOrientationNames == null) {
      screenOrientationNames = Reflections.constantNames(ActivityInfo.class, Number.class, "SCREEN_ORIENTATION_");
    }
    return Reflections.nameOf(screenOrientationNames, Integer.valueOf(orientation));
  }

  /**
   * Built on the first call from the ROTATION_ constants of Surface, then reused.
   */
  private static Map rotationNames;

  private static String rotationToString(final int rotation) {
    if (rotationNames == null) {
      rotationNames = Reflections.constantNames(Surface.class, Number.class, "ROTATION_");
    }
    return Reflections.nameOf(rotationNames, Integer.valueOf(rotation));
  }

  /**
   * Only the two special negative sizes get names. Any other value, such as 120, is printed as its
   * number, "120".
   */
  private static String layoutParamToString(final int param) {
    return param == ViewGroup.LayoutParams.MATCH_PARENT ? "MATCH_PARENT"
        : param == ViewGroup.LayoutParams.WRAP_CONTENT ? "WRAP_CONTENT"
            : String.valueOf(param);
  }
}
