package valrirel.convert;

/**
 * Implements broad comparison test against the String forms of each object.
 */
final class StringEquator implements Equator {
    /**
     * Performs deep equality of the String form of the objects.
     *
     * @return true if objects' String forms are the same or equal
     */
    @Override
    public final boolean areEqual(Object x, Object y) {
        // Types are ignored; only the text from Convert.toText counts, and two null texts are
        // equal.
        return Equalities.equal(Convert.toText(x), Convert.toText(y));
    }
}
