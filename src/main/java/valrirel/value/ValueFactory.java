/*
 * Builds each mutable holder from a primitive value by boxing it and calling the boxed setter, and
 * passes values to or from Supplier and ErrorListener objects while tolerating null. No instances
 * can be created, and ofInt is the only public method.
 */
package valrirel.value;

import valrirel.Copyright;
import valrirel.reflect.ErrorListener;
import valrirel.reflect.Supplier;

@Copyright("Copyright (C) - Example Software 2012")
public final class ValueFactory {

    private ValueFactory() {
    }

    /**
     * A null supplier gives null instead of throwing.
     */
    private static Object unwrap(final Supplier supplier) {
        return supplier != null ? supplier.get() : null;
    }

    private static MutableByte ofByte(final byte value) {
        MutableByte mb = new MutableByte();
        // valueOf never returns null, so the setter's null check always passes here.
        mb.setValue(Byte.valueOf(value));
        return mb;
    }

    private static MutableChar ofChar(final char value) {
        MutableChar mc = new MutableChar();
        mc.setValue(Character.valueOf(value));
        return mc;
    }

    private static MutableDouble ofDouble(final double value) {
        MutableDouble md = new MutableDouble();
        md.setValue(Double.valueOf(value));
        return md;
    }

    private static MutableBoolean ofBoolean(final boolean value) {
        MutableBoolean mb = new MutableBoolean();
        mb.setValue(Boolean.valueOf(value));
        return mb;
    }

    private static MutableFloat ofFloat(final float value) {
        MutableFloat mf = new MutableFloat();
        mf.setValue(Float.valueOf(value));
        return mf;
    }

    public static MutableInt ofInt(final int value) {
        MutableInt mi = new MutableInt();
        mi.setValue(Integer.valueOf(value));
        return mi;
    }

    private static MutableLong ofLong(final long value) {
        MutableLong ml = new MutableLong();
        ml.setValue(Long.valueOf(value));
        return ml;
    }

    private static MutableObject ofObject(final Object value) {
        MutableObject mo = new MutableObject();
        // Uses handle, since MutableObject has no typed setter and accepts any value, including
        // null.
        mo.handle(value);
        return mo;
    }

    private static MutableShort ofShort(final short value) {
        MutableShort ms = new MutableShort();
        ms.setValue(Short.valueOf(value));
        return ms;
    }

    /**
     * A null target is skipped; if the value does not match the target's type, a cast inside that
     * holder's handle can throw, such as when an Integer is passed to a MutableLong.
     */
    private static void writeTo(final ErrorListener target, final Object value) {
        if (target != null) {
            target.handle(value);
        }
    }
}
