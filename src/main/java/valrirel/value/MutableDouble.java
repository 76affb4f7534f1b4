/*
 * Holds a volatile double readable as any Number type, where the integer views truncate toward
 * zero. handle takes only a Double and ignores null, so the stored value remains unchanged on
 * null.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableDouble extends MutableNumber {
    private static final long serialVersionUID = -2297513368344474013L;
    private volatile double value;

    private void setValue(final double value) {
        this.value = value;
    }

    private double getValue() {
        return value;
    }

    private Double getBoxedValue() {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    public final void setValue(final Double d) {
        if (d != null) {
            this.value = d;
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    @Override
    public final void handle(final Object source) {
        setValue((Double) source);
    }

    /**
     * Narrows through int first: 300.0 becomes int 300 and then byte 44.
     */
    @Override
    public final byte byteValue() {
        return (byte) value;
    }

    @Override
    public final short shortValue() {
        return (short) value;
    }

    /**
     * NaN gives 0 and out-of-range values clamp to the long limits.
     */
    @Override
    public final long longValue() {
        return (long) value;
    }

    /**
     * Truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
     */
    @Override
    public final int intValue() {
        return (int) value;
    }

    @Override
    public final float floatValue() {
        return (float) value;
    }

    @Override
    public final double doubleValue() {
        return value;
    }
}
