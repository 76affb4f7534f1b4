/*
 * Screen orientation choices, each with a label (null for AUTO) and an icon. fromName looks a
 * value up by label and falls back to AUTO when none is found. next cycles through the constants
 * in declaration order and wraps around.
 */
package valrirel.nightsky.android.theme;

import valrirel.Copyright;
import valrirel.convert.Finders;
import valrirel.convert.Labelled;
import valrirel.nightsky.android.R;

@Copyright("Copyright (C) - Example Studios 2012")
public enum ScreenOrientation implements Labelled {
	AUTO(null, R.drawable.i_auto),
	LANDSCAPE("landscape", R.drawable.i_landscape),
	PORTRAIT("portrait", R.drawable.i_portrait),
	
	;
	
	private final String label;
	private final int iconRes;
	
	private ScreenOrientation(final String label, final int iconRes) {
		this.label = label;
		this.iconRes = iconRes;
	}
	
	/**
	 * Cached because values() returns a new array on each call.
	 */
	private static final ScreenOrientation[] VALUES = values();
	
	public static ScreenOrientation fromName(final String name) {
		ScreenOrientation value = (ScreenOrientation) Finders.findLabelled(name, VALUES);
		if (value == null) {
			value = VALUES[0];
		}
		return value;
	}
	
	
	public static ScreenOrientation next(final ScreenOrientation orientation) {
		// Null yields AUTO. For PORTRAIT, (2 + 1) % 3 = 0, which wraps back to AUTO.
		return orientation == null ? VALUES[0] : VALUES[(orientation.ordinal() + 1) % VALUES.length];
	}
	
	
	@Override
	public final String label() {
		return label;
	}
	
	
	public final int getIconRes() {
		return iconRes;
	}
}
