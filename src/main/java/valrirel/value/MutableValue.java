/*
 * Joins Serializable, Supplier and ErrorListener into one type; the holders in this package
 * implement it through get, which returns their value, and handle, which stores a new one.
 */
package valrirel.value;

import java.io.Serializable;

import valrirel.Copyright;
import valrirel.reflect.ErrorListener;
import valrirel.reflect.Supplier;

@Copyright("Copyright (C) - Example Software 2012")
public interface MutableValue
        extends Serializable, Supplier, ErrorListener {
}
