/*
 * Reports screen orientation from the system configuration or from display metrics, and flips an
 * activity's requested orientation. Both compute methods turn pixel counts into inches, call equal
 * sizes square, and let the display rotation decide whether wider-than-tall means landscape or
 * portrait. The toggle starts from the requested orientation. When that is unspecified it falls
 * back to the system configuration, and it then requests the opposite sensor-driven orientation.
 */
package valrirel.android.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class ScreenOrientation {

	/**
	 * Uses the system-wide Resources configuration, not an activity's own.
	 */
	public static int getConfigOrientation() {
		return Resources.getSystem().getConfiguration().orientation;
	}

	private static int getDisplayRotation(Activity parent) {
		return parent.getWindowManager().getDefaultDisplay().getRotation();
	}

	private static int computeDisplayOrientation(Display display) {
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// Dividing pixels by dots per inch gives inches, so unequal horizontal and vertical
		// densities do not skew the comparison; only exact float equality counts as square.
		float width = dm.widthPixels / dm.xdpi;
		float height = dm.heightPixels / dm.ydpi;

		int orientation = Configuration.ORIENTATION_PORTRAIT;

		if (width == height)
			orientation = Configuration.ORIENTATION_SQUARE;
		else {
			boolean isWiderThanTall = width > height;
			// For example, 1280 by 800 pixels at 160 dpi both ways is 8 by 5 inches, wider than
			// tall: rotation 0 gives landscape and rotation 90 gives portrait.
			switch (display.getRotation()) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					// The current width and height are the natural ones.
					orientation = isWiderThanTall ? Configuration.ORIENTATION_LANDSCAPE
							: Configuration.ORIENTATION_PORTRAIT;
					break;
				default:
					// Rotated by 90 or 270 degrees, width and height are swapped.
					orientation = isWiderThanTall ? Configuration.ORIENTATION_PORTRAIT
							: Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	/**
	 * Repeats the computeDisplayOrientation rule for the activity's default display.
	 */
	private static int computeActivityOrientation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		float width = dm.widthPixels / dm.xdpi;
		float height = dm.heightPixels / dm.ydpi;
		int orientation = Configuration.ORIENTATION_PORTRAIT;

		if (width == height)
			orientation = Configuration.ORIENTATION_SQUARE;
		else {
			boolean isWiderThanTall = width > height;
			switch (display.getRotation()) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					// The current width and height are the natural ones.
					orientation = isWiderThanTall ? Configuration.ORIENTATION_LANDSCAPE
							: Configuration.ORIENTATION_PORTRAIT;
					break;
				default:
					// Rotated by 90 or 270 degrees, width and height are swapped.
					orientation = isWiderThanTall ? Configuration.ORIENTATION_PORTRAIT
							: Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	private static boolean isLargeScreen() {
		// True when screenLayout shares any bit with SCREENLAYOUT_SIZE_XLARGE.
		return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) != 0;
	}

	private static void toggleRequestedOrientation(Activity activity) {
		final int requestedOrientation = activity.getRequestedOrientation();
		// An unspecified request is replaced by LANDSCAPE or PORTRAIT taken from the system
		// configuration. For example, unspecified with a landscape configuration becomes
		// LANDSCAPE, and then SENSOR_PORTRAIT below.
		final int orientation = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				? requestedOrientation : getConfigOrientation() == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		int requiredOrientation = orientation;
		switch (orientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
				requiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
				requiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				break;
			// Other requests, such as sensor or user, are passed back unchanged.
			default:
				break;
		}
		activity.setRequestedOrientation(requiredOrientation);
	}
}
