package valrirel.convert;

import com.google.common.base.Predicate;

/**
 * Implements an Equator on the basis of a Predicate.
 */
final class PredicateEquator implements Equator {
    final Predicate predicate;

    /**
     * Creates a new equality test instance based on the given predicate.
     * Only the first argument is evaluated.
     *
     * @param p test instance
     */
    PredicateEquator(Predicate p) {
        this.predicate = p;
    }

    /**
     * Evaluates the predicate for the first object.
     *
     * @return true if the first argument passes the predicate, false otherwise
     */
    @Override
    public final boolean areEqual(Object x, Object y) {
        // The second argument is ignored, so areEqual(a, b) may differ from areEqual(b, a).
        return predicate.apply(x);
    }
}
