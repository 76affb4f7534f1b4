/*
 * Holds a volatile long readable as any Number type, where the int and smaller views keep only the
 * low-order bits. handle takes only a Long and ignores null, leaving the value in place when given
 * null.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableLong extends MutableNumber {
    private static final long serialVersionUID = -5028877473175734430L;
    private volatile long value;

    private void setValue(final long value) {
        this.value = value;
    }

    private long getValue() {
        return value;
    }

    private Long getBoxedValue() {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    public final void setValue(final Long l) {
        if (l != null) {
            this.value = l;
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    @Override
    public final void handle(final Object source) {
        setValue((Long) source);
    }

    @Override
    public final byte byteValue() {
        return (byte) value;
    }

    @Override
    public final short shortValue() {
        return (short) value;
    }

    @Override
    public final long longValue() {
        return value;
    }

    /**
     * Keeps the low 32 bits: 4294967297L gives 1.
     */
    @Override
    public final int intValue() {
        return (int) value;
    }

    /**
     * Values above 2^24 in magnitude may round; the double view rounds above 2^53.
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
