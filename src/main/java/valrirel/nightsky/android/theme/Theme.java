/*
 * Display themes looked up by label, falling back to DEFAULT when fromName finds no match. next
 * cycles DEFAULT, NIGHT_VISION, then DEFAULT again, and null yields DEFAULT.
 */
package valrirel.nightsky.android.theme;

import valrirel.Copyright;
import valrirel.convert.Finders;
import valrirel.convert.Labelled;

@Copyright("Copyright (C) - Example Studios 2012")
public enum Theme implements Labelled {
	DEFAULT("Default"),
	NIGHT_VISION("NightVision"),
	
	;
	
	
	private final String name;
	
	private Theme(final String name) {
		this.name = name;
	}
	
	
	private static final Theme[] VALUES = values();
	
	public static Theme fromName(final String name) {
		Theme value = (Theme) Finders.findLabelled(name, VALUES);
		if (value == null) {
			value = VALUES[0];
		}
		return value;
	}
	
	
	public static Theme next(final Theme theme) {
		return theme == null ? VALUES[0] : VALUES[(theme.ordinal() + 1) % VALUES.length];
	}
	
	
	@Override
	public final String label() {
		return name;
	}
}
