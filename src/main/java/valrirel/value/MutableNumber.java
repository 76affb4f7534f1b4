/*
 * Base type that makes each numeric holder both a Number and a MutableValue; apart from the
 * serialVersionUID it declares nothing of its own.
 */
package valrirel.value;

public abstract class MutableNumber
        extends Number implements MutableValue {
    private static final long serialVersionUID = -429978185893606932L;

}
