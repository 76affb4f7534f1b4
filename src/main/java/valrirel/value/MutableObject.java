/*
 * Holds any reference, null included, through a volatile field. handle stores its argument without
 * a type check, and toString yields "null" when nothing is held.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableObject
        implements MutableValue {
    private static final long serialVersionUID = -309451589567411028L;
    private volatile Object value;

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final void handle(final Object source) {
        this.value = source;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
