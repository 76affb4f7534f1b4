/*
 * Holds a volatile int exposed as a Number, with public primitive and boxed setters plus a getter.
 * handle casts its argument to Integer and ignores null. byteValue and shortValue are inherited
 * from Number, which narrows the result of intValue.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableInt extends MutableNumber {
    private static final long serialVersionUID = -972730844409918774L;
    private volatile int value;

    private Integer getBoxedValue() {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    public final void setValue(final int i) {
        this.value = i;
    }

    /**
     * A null argument leaves the current value unchanged.
     */
    public final void setValue(final Integer i) {
        if (i != null) this.value = i;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    @Override
    public final void handle(final Object source) {
        setValue((Integer) source);
    }

    public final int getValue() {
        return value;
    }

    @Override
    public final long longValue() {
        return (long) value;
    }

    @Override
    public final int intValue() {
        return value;
    }

    /**
     * Values above 2^24 in magnitude may round to the nearest float.
     */
    @Override
    public final float floatValue() {
        return (float) value;
    }

    @Override
    public final double doubleValue() {
        return (double) value;
    }
}
