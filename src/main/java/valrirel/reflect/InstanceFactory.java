/*
 * Produces an object on each create call; the factories here build a new instance each time.
 */
package valrirel.reflect;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface InstanceFactory
{
	public abstract Object create();
}
