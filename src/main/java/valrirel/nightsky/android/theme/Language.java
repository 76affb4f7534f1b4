/*
 * Languages offered by the app, each with a display name returned by toString and a short code
 * from getCode.
 */
package valrirel.nightsky.android.theme;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Studios 2012")
public enum Language {
	ENGLISH("English", "en"),
	SPANISH("Espa\u00f1ol", "es");
	
	
	private final String name;
	private final String code;
	
	
	private Language(final String name, final String code) {
		this.name = name;
		this.code = code;
	}
	
	
	private String getDisplayName() {
		return name;
	}
	
	
	public final String getCode() {
		return code;
	}
	
	
	@Override
	public final String toString() {
		return name;
	}
}
