package valrirel.convert;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import valrirel.collections.ArrayUtils;

/**
 * Utility methods for safely handling null references in objects and collections.
 */
public final class NullSafe {
    private NullSafe() {
    }

    /** Gets the length of a String, or 0 if null. */
    private static int lengthOf(String s) {
        return (s == null) ? 0 : s.length();
    }

    /** Gets the length of a StringBuffer, or 0 if null. */
    private static int lengthOf(StringBuffer s) {
        return (s == null) ? 0 : s.length();
    }

    /** Gets the length of a StringBuilder, or 0 if null. */
    private static int lengthOf(StringBuilder s) {
        return (s == null) ? 0 : s.length();
    }

    /**
     * Gets the size of a collection, or 0 if null.
     */
    private static int lengthOf(Collection a) {
        // Null and an empty collection both give 0, so the result cannot tell them apart.
        return a == null ? 0 : a.size();
    }

    /**
     * Gets the number of entries in a dictionary, or 0 if null.
     */
    private static int lengthOf(Map a) {
        return a == null ? 0 : a.size();
    }

    /**
     * Gets the length of an object array, or 0 if null.
     */
    public static int lengthOf(Object[] a) {
        return (a == null) ? 0 : a.length;
    }

    /**
     * Gets the given iterable to ensure non-nullity.
     * 
     * @param iter Instance which may be null
     * @return non-null empty instance in case of null or given value
     */
    private static Iterable nullToEmptyIterable(Iterable iter) {
        // Collections.emptyList() is immutable and shared, so callers must not add to the result.
        return iter == null ? Collections.emptyList() : iter;
    }

    /**
     * Returns the first object which is not null.
     * 
     * @param x First choice
     * @param y Second choice to try
     * @return first non-null in order provided, null if all are null
     */
    private static Object firstNonNull(Object x, Object y) {
        // Both null gives null.
        return x == null ? y : x;
    }

    /**
     * Gets the given list to ensure non-nullity.
     * 
     * @param list List instance which may be null
     * @return non-null empty instance in case of null or given value
     */
    public static List nullToEmptyList(List list) {
        // A non-null list is returned as is, not copied; the empty replacement is immutable.
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Gets the specified string array ensured to be non-null.
     * 
     * @param a Array instance
     * @return given instance or a safe empty array
     */
    private static String[] nullToEmptyStrings(String[] a) {
        // Null gives the shared ArrayUtils.EMPTY_STRINGS, so identity checks cannot tell it from
        // the caller's own empty array.
        return a == null ? ArrayUtils.EMPTY_STRINGS : a;
    }

    /**
     * Gets the given dictionary to ensure non-nullity.
     * 
     * @param map Dictionary instance which may be null
     * @return non-null empty instance in case of null or given value
     */
    private static Map nullToEmptyMap(Map map) {
        // The empty map is immutable, so put on it throws UnsupportedOperationException.
        return map == null ? Collections.emptyMap() : map;
    }

    /**
     * Provides null safety for object arrays.
     * 
     * @param a Array instance, possibly null
     * @return given instance or a safe empty array
     */
    private static Object[] nullToEmptyArray(Object[] a) {
        return a == null ? ArrayUtils.EMPTY_OBJECTS : a;
    }
}
