package valrirel.convert;

import java.util.Comparator;

import valrirel.Copyright;

/**
 * Contains utility methods for use with java.util.Comparator instances.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class Comparators {
    private Comparators() {
    }

    /** Comparator instance which compares objects by the natural order of their String forms. */
    private static final Comparator NATURAL = new NaturalComparator();

    /** Comparator instance which compares objects based on their String form, ignoring case. */
    private static final Comparator CASE_INSENSITIVE = new CaseInsensitiveComparator();

    public static int compareBytes(byte x, byte y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    private static int compareChars(char x, char y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    private static int compareDoubles(double x, double y) {
        // Every comparison with NaN is false, so NaN compares as 0 against any value, and -0.0
        // equals 0.0.
        return x < y ? -1 : x > y ? 1 : 0;
    }

    public static int compareFloats(float x, float y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    public static int compareInts(int x, int y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    private static int compareLongs(long x, long y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    public static int compareComparable(Comparable x, Object y) {
        // Null sorts before any non-null, and two nulls are equal; only x's compareTo is called,
        // so y must be a type it accepts.
        return x == null ? y == null ? 0 : -1 : y == null ? 1 : x.compareTo(y);
    }

    /**
     * Compares two numbers by their double values. Null sorts first.
     * 
     * @return -1 if x < y, 1 if x > y, 0 if x = y
     */
    private static int compareNumbers(Number x, Number y) {
        if (x == null) {
            if (y == null) {
                return 0;
            }
            return -1;
        } else if (y == null) {
            return 1;
        }
        // Comparing as doubles can make distinct large longs equal: 2^53 and 2^53+1 both become
        // 9007199254740992.0.
        double d1 = x.doubleValue();
        double d2 = y.doubleValue();
        if (d1 < d2) {
            return -1;
        } else if (d1 > d2) {
            return 1;
        }
        return 0;
    }

    /**
     * Compares two objects by converting them to String form, then comparing
     * those Strings in their natural order. Null sorts first.
     * 
     * @return negative if a < b, positive if a > b, 0 if a = b
     */
    public static int compareNatural(Object a, Object b) {
        // Both sides go through Convert.toText, so values whose text is the same compare equal
        // whatever their types.
        String sa = Convert.toText(a);
        String sb = Convert.toText(b);
        if (sa == null) {
            if (sb == null) {
                return 0;
            }
            return -1;
        } else if (sb == null) {
            return 1;
        }
        // String.compareTo orders by UTF-16 code unit, so "B" sorts before "a".
        return sa.compareTo(sb);
    }

    private static int compareShorts(short x, short y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    /**
     * Returns the Comparator instance for ordering by String form.
     */
    private static Comparator naturalComparator() {
        return NATURAL;
    }

    /**
     * Compares two objects by converting them to String form, then performing
     * case-insensitive comparison; the objects are not actually converted to lowercase.
     */
    public static int compareIgnoreCase(Object a, Object b) {
        String sa = Convert.toText(a);
        String sb = Convert.toText(b);
        if (sa == null) {
            if (sb == null) {
                return 0;
            }
            return -1;
        } else if (sb == null) {
            return 1;
        }
        // compareToIgnoreCase folds case char by char with no locale rules.
        return sa.compareToIgnoreCase(sb);
    }

    /**
     * Returns the Comparator instance for case-insensitive sorting based on String form.
     */
    private static Comparator caseInsensitiveComparator() {
        return CASE_INSENSITIVE;
    }
}
