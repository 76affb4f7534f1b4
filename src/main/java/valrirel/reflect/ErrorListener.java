/*
 * Receives an error object through one handle method, the same shape as ErrorHandler.
 */
package valrirel.reflect;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface ErrorListener
{
	public abstract void handle(Object error);
}
