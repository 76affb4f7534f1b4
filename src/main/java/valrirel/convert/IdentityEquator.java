package valrirel.convert;

/**
 * Implements equality test by identity check.
 */
final class IdentityEquator implements Equator {
    /**
     * Determines whether the two given arguments are the same object.
     *
     * @return true if x and y are the same object
     */
    @Override
    public final boolean areEqual(Object x, Object y) {
        // Equal but distinct objects, such as two new Strings with the same text, are unequal
        // here.
        return x == y;
    }
}
