package valrirel.convert;

/**
 * Implements case-insensitive String equality, using trimmed string form.
 */
final class IgnoreCaseEquator implements Equator {
    /**
     * Determines whether text forms of the given objects are equal.
     *
     * @return true if equal case-insensitive ignoring surrounding whitespace, otherwise false
     */
    @Override
    public final boolean areEqual(Object x, Object y) {
        // trimToNull returns "" for blank input, so a blank value equals an empty one but never
        // null.
        String sx = Strings.trimToNull(x);
        String sy = Strings.trimToNull(y);
        return (sx == sy) || (sx != null && sy != null && sx.equalsIgnoreCase(sy));
    }
}
