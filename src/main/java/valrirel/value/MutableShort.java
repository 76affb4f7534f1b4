/*
 * Holds a volatile short readable as any Number type; only byteValue narrows, keeping the low 8
 * bits. handle takes only a Short and ignores null.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableShort extends MutableNumber {
    private static final long serialVersionUID = -3644649889597416116L;
    private volatile short value;

    private void setValue(final short value) {
        this.value = value;
    }

    private short getValue() {
        return value;
    }

    private Short getBoxedValue() {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    @Override
    public final void handle(final Object source) {
        setValue((Short) source);
    }

    public final void setValue(final Short s) {
        if (s != null) {
            this.value = s;
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    /**
     * Example: 300 becomes 44.
     */
    @Override
    public final byte byteValue() {
        return (byte) value;
    }

    @Override
    public final short shortValue() {
        return value;
    }

    @Override
    public final long longValue() {
        return (long) value;
    }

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
        return (double) value;
    }
}
