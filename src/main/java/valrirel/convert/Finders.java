package valrirel.convert;

import valrirel.Copyright;

/**
 * Contains utility methods for finding objects in sets.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class Finders {
    private Finders() {
    }

    /**
     * Finds an enumerated value by its String form.
     *
     * @param s String to search for
     * @param fields input values
     * @return First Enum instance with a matching String label, or null if not found
     */
    public static <E extends Enum> E findEnum(String s, E... fields) {
        // Matches name(), not toString(), case-sensitively; name() is never null, so a null s
        // matches nothing. No fields gives null.
        for (int i = 0; i < fields.length; ++i) {
            if (Equalities.equal(s, fields[i].name())) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Locates a Labelled instance with the given String label.
     *
     * @param text text to find
     * @param fields input values
     * @return first matching labelled instance, or null
     */
    public static Labelled findLabelled(String text, Labelled... fields) {
        for (int i = 0; i < fields.length; ++i) {
            // Linear scan, so with duplicate labels the earliest wins. A null text matches an
            // element whose label() is null.
            if (Equalities.equal(text, fields[i].label())) {
                return fields[i];
            }
        }
        return null;
    }

    /**
     * Locates an object in a set of objects which has the same key.
     *
     * @param key Object to match on
     * @param fields objects to search
     * @return first matching keyed instance, or null
     */
    private static Keyed findKeyed(Object key, Keyed... fields) {
        for (int i = 0; i < fields.length; ++i) {
            // Keys are compared with equals, so a null key finds the first element whose key() is
            // null.
            if (Equalities.equal(key, fields[i].key())) {
                return fields[i];
            }
        }
        return null;
    }
}
