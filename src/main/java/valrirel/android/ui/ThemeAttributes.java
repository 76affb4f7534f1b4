/*
 * Resolves theme attributes into colors, drawables, dimensions, integers and strings. Each lookup
 * borrows a TypedValue from a one-slot cache and hands it back in a finally block, so the value is
 * returned on every return path and on any thrown exception. The slot is an AtomicReference, so
 * two threads never hold the same instance.
 */
package valrirel.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.concurrent.atomic.AtomicReference;

import valrirel.Copyright;
import valrirel.convert.Convert;
import valrirel.nightsky.R;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class ThemeAttributes {

	/**
	 * Holds at most one spare TypedValue and stays empty until the first release.
	 */
	private static final AtomicReference<TypedValue> typedValueCache = new AtomicReference<TypedValue>();

	private static TypedValue obtainTypedValue() {
		// getAndSet(null) empties the slot atomically, so a concurrent caller finds null and
		// allocates its own.
		TypedValue tv = typedValueCache.getAndSet(null);
		return tv != null ? tv : new TypedValue();
	}

	private static TypedValue releaseTypedValue(TypedValue typedValue) {
		// Overwrites any value already in the slot, which is then dropped.
		typedValueCache.set(typedValue);
		return null;
	}

	private static Drawable castDrawable(Object value) {
		return Convert.cast(value, Drawable.class);
	}

	private static Integer castInteger(Object value) {
		return Convert.cast(value, Integer.class);
	}

	private static Object resolveThemeValue(Context context, int id) {
		TypedValue outValue = obtainTypedValue();
		try {
			// Color types return the raw int, boxed to Integer; any other resolved type is loaded
			// as a drawable from its resource id, and failures yield null.
			if (context.getTheme().resolveAttribute(id, outValue, true))
				return outValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && outValue.type <= TypedValue.TYPE_LAST_COLOR_INT
						? outValue.data : context.getResources().getDrawable(outValue.resourceId);
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			releaseTypedValue(outValue);
		}
	}

	public static int getThemeDimensionPixelSize(Context context, DisplayMetrics metrics, int id, int defaultValue) {
		TypedValue outValue = obtainTypedValue();
		try {
			// Unlike the other lookups, exceptions here propagate to the caller once the value has
			// been released.
			if (context.getTheme().resolveAttribute(id, outValue, true))
				return TypedValue.complexToDimensionPixelSize(outValue.data, metrics);
			return defaultValue;
		} finally {
			releaseTypedValue(outValue);
		}
	}

	public static int getThemeIntOrDefault(Context context, int id, int defaultValue) {
		TypedValue outValue = obtainTypedValue();
		try {
			if (context.getTheme().resolveAttribute(id, outValue, true))
				return outValue.data;
			return defaultValue;
		} catch (Exception e) {
			return defaultValue;
		} finally {
			releaseTypedValue(outValue);
		}
	}

	public static Drawable getThemeDrawable(Context context) {
		TypedValue outValue = obtainTypedValue();
		try {
			if (context.getTheme().resolveAttribute(R.attr.themeBackground, outValue, true))
				return context.getResources().getDrawable(outValue.resourceId);
			return null;
		} finally {
			releaseTypedValue(outValue);
		}
	}

	public static String getThemeString(Resources.Theme theme) {
		TypedValue outValue = obtainTypedValue();
		try {
			String result = null;
			// A null theme yields null without resolving anything.
			if (theme != null && theme.resolveAttribute(R.attr.themeName, outValue, true)) {
				result = Convert.toText(outValue.string);
			}
			return result;
		} finally {
			releaseTypedValue(outValue);
		}
	}
}
