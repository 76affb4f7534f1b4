/*
 * Makes Object arrays of a given size without the caller naming the element type.
 */
package valrirel.reflect;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface ArrayFactory
{
	public abstract Object[] newArray(int size);
}
