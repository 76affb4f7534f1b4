package valrirel.convert;

/**
 * Implements deep equality among objects.
 */
final class DefaultEquator implements Equator {
    /**
     * Performs deep equality.
     *
     * @return true if objects are the same or x equals y
     */
    @Override
    public final boolean areEqual(Object x, Object y) {
        // Two nulls are equal; a null against a non-null is not.
        return Equalities.equal(x, y);
    }
}
