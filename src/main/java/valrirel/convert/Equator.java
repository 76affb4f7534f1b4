package valrirel.convert;

import valrirel.Copyright;

/**
 * Predicate for determining whether two objects are equal.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public interface Equator {
    /**
     * Tests if the two arguments are "equal".
     *
     * @param val1 first value to check
     * @param val2 second value to check
     * @return true if they are, otherwise false
     */
    boolean areEqual(Object val1, Object val2);
}
