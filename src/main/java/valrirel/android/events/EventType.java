/*
 * Describes one kind of event: a display name, a per-source index, optional declared arguments and
 * a one-bit mask derived from the index.
 */
package valrirel.android.events;

import valrirel.Copyright;
import valrirel.convert.Convert;
import valrirel.convert.NullSafe;

@Copyright("Copyright (C) - Example Holdings 2012")
public final class EventType
{
	public final String name;
	public final int index;
	public final EventArgument[] argNames;
	public final long mask;

	public EventType(String name, int index, EventArgument ... argNames)
	{
		this.name = name;
		this.index = index;
		this.argNames = argNames;
		// Index 3 gives mask 8, which is binary 1000.
		this.mask = 1 << index;
	}

	/**
	 * Tries each element through Convert.cast and returns the first non-null result; an empty
	 * array gives null.
	 */
	private static Object firstCastOf(Class resultType, Object[] result)
	{
		Object value = null;
		int i = 0;
		int imax = result.length;
		while (i < imax)
		{
			value = Convert.cast(result[i], resultType);
			if (value != null)
			{
				break;
			}
			++i;
		}
		return value;
	}

	/**
	 * Pairs values with declared names by position. For example, flingEvent with (a, b, 1.5, 0.0)
	 * gives "onFling(e1=a, e2=b, velocityX=1.5, velocityY=0.0)". Values beyond argNames are
	 * printed without a name.
	 */
	private String describe(Object ... arg)
	{
		StringBuilder result = new StringBuilder();
		result.append(name).append('(');
		for (int i = 0; i < NullSafe.lengthOf(arg); ++i)
		{
			if (i > 0)
			{
				result.append(", ");
			}
			if (i < argNames.length)
			{
				result.append(argNames[i].name).append('=');
			}
			result.append(arg[i]);
		}
		return result.append(')').toString();
	}

    @Override
    public final String toString()
    {
    	return name;
    }
}
