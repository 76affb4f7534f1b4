/*
 * Static helpers that build Intents and start activities through the given Context. They cover an
 * explicit intent for a class, optionally with an action, and implicit intents with optional
 * action, data and categories, one of them limited to the caller's own package.
 */
package valrirel.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import valrirel.Copyright;

/**
 * Utility class to launch an Activity from an Intent
 */
@Copyright("Copyright (C) - Example Corp 2012")
public final class IntentLauncher
{
	public static void launchActivity(final Context context, final Class<?> clazz)
	{
		final Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	private static String getStringExtraOr(final Intent intent, final String key, final String defaultValue)
	{
		String value = null;
		if (intent != null) {
			value = intent.getStringExtra(key);
		}
		// The default is returned when the intent is null or the extra is missing.
		return ((value != null) ? value : defaultValue);
	}

	private static void launchIntent(final Context context, final String action, final Uri data, final String... categories)
	{
		final Intent intent = new Intent();
		if (action != null) {
			intent.setAction(action);
		}
		if (data != null) {
			intent.setData(data);
		}
		// Categories are varargs, so a call without them adds none.
		for (final String category : categories) {
			intent.addCategory(category);
		}
		context.startActivity(intent);
	}

	private static void launchActivityWithAction(final Context context, final Class<?> clazz, final String action)
	{
		final Intent intent = new Intent(context, clazz);
		intent.setAction(action);
		context.startActivity(intent);
	}

	private static void launchPackageIntent(final Context context, final String action, final Uri data, final String... categories)
	{
		final Intent intent = new Intent();
		// setPackage limits resolution to activities in this app's own package.
		intent.setPackage(context.getPackageName());
		if (action != null) {
			intent.setAction(action);
		}
		if (data != null) {
			intent.setData(data);
		}
		for (final String category : categories) {
			intent.addCategory(category);
		}
		context.startActivity(intent);
	}
}
