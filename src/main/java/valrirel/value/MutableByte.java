/*
 * Holds a volatile byte that can be read as any Number type; every view widens, so none of them
 * loses information. handle accepts only a Byte and ignores null, and volatile makes single reads
 * and writes visible across threads without making updates atomic.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableByte extends MutableNumber {
    private static final long serialVersionUID = -4401376922620424493L;
    private volatile byte value;

    private void setValue(final byte value) {
        this.value = value;
    }

    private byte getValue() {
        return value;
    }

    private Byte getBoxedValue() {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    public final void setValue(final Byte b) {
        if (b != null) {
            this.value = b;
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    /**
     * An Integer or any other non-Byte argument throws ClassCastException instead of being
     * converted.
     */
    @Override
    public final void handle(final Object source) {
        setValue((Byte) source);
    }

    @Override
    public final byte byteValue() {
        return value;
    }

    @Override
    public final short shortValue() {
        return value;
    }

    @Override
    public final long longValue() {
        return value;
    }

    @Override
    public final int intValue() {
        return value;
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
