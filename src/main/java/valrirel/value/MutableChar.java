/*
 * Presents a volatile char as a Number, with each numeric view derived from the char's UTF-16 code
 * unit. handle takes only a Character and ignores null, leaving the stored char as it was.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableChar extends MutableNumber {
    private static final long serialVersionUID = -2995534266142019023L;
    private volatile char value;

    private void setValue(final char value) {
        this.value = value;
    }

    private char getValue() {
        return value;
    }

    private Character getBoxedValue() {
        return value;
    }

    @Override
    public final Object get() {
        return value;
    }

    public final void setValue(final Character c) {
        if (c != null) {
            this.value = c;
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    @Override
    public final void handle(final Object source) {
        setValue((Character) source);
    }

    /**
     * Keeps only the low 8 bits: char 321 becomes byte 65.
     */
    @Override
    public final byte byteValue() {
        return (byte) value;
    }

    /**
     * Code units above 32767 wrap negative: char 65535 becomes -1.
     */
    @Override
    public final short shortValue() {
        return (short) value;
    }

    @Override
    public final long longValue() {
        return value;
    }

    /**
     * Widens without loss: 'A' gives 65.
     */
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
