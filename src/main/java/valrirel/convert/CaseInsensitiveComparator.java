package valrirel.convert;

import java.util.Comparator;

/**
 * A comparator which compares objects based on their String forms ignoring case.
 */
final class CaseInsensitiveComparator implements Comparator {
    /**
     * Compares two objects by converting them to String form, then performing
     * case-insensitive comparison; the objects are not actually converted to lowercase.
     */
    @Override
    public final int compare(Object x, Object y) {
        // Delegates so both routes share one null order: null first, and two nulls equal.
        return Comparators.compareIgnoreCase(x, y);
    }
}
