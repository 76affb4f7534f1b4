/*
 * Listener with a single fire method that takes no arguments and returns nothing.
 */
package valrirel.android.events;

import java.util.EventListener;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface SimpleListener
	extends EventListener
{
	public abstract void fire();
}
