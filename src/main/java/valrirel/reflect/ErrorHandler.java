/*
 * Receives an error object for handling; MultiEventHandler passes it the Throwables its listener
 * throws.
 */
package valrirel.reflect;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface ErrorHandler
{
	public abstract void handle(Object error);
}
