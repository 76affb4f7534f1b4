/*
 * Hands out an object on each get call, taking no arguments.
 */
package valrirel.reflect;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface Supplier
{
	public abstract Object get();
}
