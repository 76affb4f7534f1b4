/*
 * Exposes a String label that Finders.findLabelled matches exactly against search text.
 */
package valrirel.convert;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Software Ltd 2012")
public interface Labelled {
    String label();
}
