package valrirel.convert;

import valrirel.Copyright;

/**
 * Basic interface for accessing key and display text properties on objects.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public interface Keyed {
    /**
     * Finders.findKeyed compares this with equals; a null key is matched by a null search key.
     */
    Object key();

    String displayText();
}
