/*
 * Base for objects that report events. It holds an id and an optional target fixed at
 * construction, plus a dispatcher field that subclasses or factories fill in afterwards.
 */
package valrirel.android.events;

import valrirel.Copyright;
import valrirel.convert.NullSafe;

@Copyright("Copyright (C) - Example Holdings 2012")
public abstract class EventSource
{
	protected EventDispatcher dispatcher;
	public final int id;
	public final Object target;

	protected EventSource(int sourceId, Object target)
	{
		this.id = sourceId;
		this.target = target;
	}

	/**
	 * ORs the masks together; for example, indices 0 and 2 give 1 | 4 = 5. Types from different
	 * source classes can share indices and so collide.
	 */
	private static long maskOf(EventType ... type)
	{
		long result = 0;
		int i = 0;
		int imax = NullSafe.lengthOf(type);
		while (i < imax)
		{
			result |= type[i].mask;
			++i;
		}
		return result;
	}

	/**
	 * Returns null when target is null or is not a targetType, because the ClassCastException is
	 * swallowed.
	 */
	private Object targetAs(Class targetType)
	{
		Object result = null;
		try
		{
			result = targetType.cast(target);
		}
		catch (Exception e) { }
		return result;
	}
}
