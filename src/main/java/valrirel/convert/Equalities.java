package valrirel.convert;

import com.google.common.base.Predicate;

import java.math.BigDecimal;
import java.math.BigInteger;

import valrirel.Copyright;

/**
 * Utility methods for determining where two objects are equivalent.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class Equalities {
    private Equalities() {
    }

    /** Utility Equator instance for broadly comparing two objects. */
    private static final Equator EQUALS = new DefaultEquator();

    /** Utility Equator instance for strictly comparing two objects by identity. */
    private static final Equator IDENTITY = new IdentityEquator();

    /** Utility Equator instance for comparing two objects by their String form. */
    private static final Equator STRING = new StringEquator();

    /** Utility Equator instance for comparing two objects by their String form, trimmed, ignoring case. */
    private static final Equator IGNORE_CASE = new IgnoreCaseEquator();

    /** Gets the broad equality comparator. */
    public static Equator standard() {
        return EQUALS;
    }

    /** Adapts a basic Predicate as an Equator. */
    private static Equator adapt(Predicate p) {
        return new PredicateEquator(p);
    }

    /** Determines whether two chars are the same, ignoring case. */
    private static boolean equalCharsIgnoreCase(char a, char b) {
        // Non-letters match only when identical. Letters compare through Character.toLowerCase,
        // which maps single chars only.
        return (a == b) || (Character.isLetter(a) && Character.isLetter(b) && Character.toLowerCase(a) == Character.toLowerCase(b));
    }

    /** Broad value equality test. */
    public static boolean equal(Object a, Object b) {
        // Identity comes first, so two nulls are equal; otherwise a's equals decides, which may
        // differ from b.equals(a) for mixed types.
        return a == b || (a != null && b != null && a.equals(b));
    }

    /** BigDecimal-specific equality, ignoring scale. */
    private static boolean equalDecimal(BigDecimal a, Object o) {
        BigDecimal b = Convert.toBigDecimal(o);
        // compareTo ignores scale, so 1.0 equals 1.00. A null a equals o only when o converts to
        // null.
        return (a == b) || (a != null && b != null && a.compareTo(b) == 0);
    }

    /** Equality for big integers. */
    private static boolean equalInteger(BigInteger a, Object o) {
        BigInteger b = Convert.toBigInteger(o);
        return (a == b) || (a != null && b != null && a.compareTo(b) == 0);
    }

    /** Case-insensitive, trimmed, comparator instance. */
    public static Equator ignoreCase() {
        return IGNORE_CASE;
    }

    /** Gets a comparator which checks for object identity only. */
    private static Equator identity() {
        return IDENTITY;
    }

    /** Gets a comparator which compares based on String form. */
    private static Equator stringEqual() {
        return STRING;
    }
}
