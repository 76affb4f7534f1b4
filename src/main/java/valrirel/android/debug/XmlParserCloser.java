/*
 * Returns null so callers can close and clear a parser reference in one assignment.
 */
package valrirel.android.debug;

import android.content.res.XmlResourceParser;

import valrirel.Copyright;

/**
 * Closes an XML parser, ignoring errors.
 */
@Copyright("Copyright (C) - Example Vendor Co 2012")
public final class XmlParserCloser {

	public static XmlResourceParser closeParser(XmlResourceParser parser) {
		if (parser != null) {
			try {
				parser.close();
				parser = null;
			} catch (Throwable e) {
				parser = null;
			}
		}
		// Always null here: a null input stays null, and both close paths set it to null.
		return parser;
	}

}
