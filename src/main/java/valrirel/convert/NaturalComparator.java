package valrirel.convert;

import java.util.Comparator;

/**
 * Holds no state, so the one instance in Comparators serves all callers; nulls sort first.
 */
final class NaturalComparator implements Comparator {
    /**
     * Compares two objects by converting them to String form, then comparing
     * those Strings in their natural order.
     */
    @Override
    public final int compare(Object x, Object y) {
        return Comparators.compareNatural(x, y);
    }
}
