/*
 * Holds a volatile float readable as any Number type; the double view is exact, while the integer
 * views truncate toward zero. handle takes only a Float and ignores null.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableFloat extends MutableNumber {
    private static final long serialVersionUID = 6505745436171782232L;
    private volatile float value;

    private void setValue(final float value) {
        this.value = value;
    }

    private float getValue() {
        return value;
    }

    private Float getBoxedValue() {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    public final void setValue(final Float f) {
        if (f != null) {
            this.value = f;
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    @Override
    public final void handle(final Object source) {
        setValue((Float) source);
    }

    @Override
    public final byte byteValue() {
        return (byte) value;
    }

    /**
     * Narrows through int first: 70000.5f becomes int 70000 and then short 4464.
     */
    @Override
    public final short shortValue() {
        return (short) value;
    }

    @Override
    public final long longValue() {
        return (long) value;
    }

    /**
     * NaN gives 0, and values beyond the int range clamp to Integer.MIN_VALUE or
     * Integer.MAX_VALUE.
     */
    @Override
    public final int intValue() {
        return (int) value;
    }

    @Override
    public final float floatValue() {
        return value;
    }

    @Override
    public final double doubleValue() {
        return value;
    }
}
