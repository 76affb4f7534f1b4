/*
 * Holds a volatile boolean behind the MutableValue interface. handle casts its argument to
 * Boolean, so any other type throws ClassCastException, and a null argument leaves the current
 * value unchanged.
 */
package valrirel.value;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software 2012")
public final class MutableBoolean
        implements MutableValue {
    private static final long serialVersionUID = 8287755064378678283L;
    private volatile boolean value;

    private void setValue(final boolean value) {
        this.value = value;
    }

    private boolean getValue() {
        return value;
    }

    private Boolean getBoxedValue() {
        return value;
    }

    /**
     * Each call boxes the current value.
     */
    @Override
    public final Object get() {
        return value;
    }

    public final void setValue(final Boolean b) {
        if (b != null) {
            this.value = b;
        }
    }

    @Override
    public final String toString() {
        return Boolean.toString(value);
    }

    @Override
    public final void handle(final Object source) {
        setValue((Boolean) source);
    }
}
