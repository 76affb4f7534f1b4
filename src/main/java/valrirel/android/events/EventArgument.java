/*
 * Names and types one positional event argument, so its value can be pulled from a dispatched
 * argument array by its position in an EventType's argNames.
 */
package valrirel.android.events;

public final class EventArgument
{
	final String name;
	private final Class<?> type;

	private EventArgument(Class<?> type, String name)
	{
		this.type = type;
		this.name = name;
	}

	private Object argAt(int argIndex, Object[] arg)
	{
		Object result = null;
		try
		{
			result = type.cast(arg[argIndex]);
		}
		catch (Exception e) { }
		return result;
	}

	private String getName()
	{
		return name;
	}

	private static String nameOf(EventArgument arg)
	{
		return arg.name;
	}

	public static EventArgument of(Class type, String name)
	{
		return new EventArgument(type, name);
	}

	/**
	 * Matches by identity, not by name. For example, VELOCITY_X.valueIn(flingEvent, args) finds
	 * position 2 and returns args[2] as a Float. An undeclared argument, a short array or a wrong
	 * type yields null.
	 */
	public final Object valueIn(EventType event, Object[] arg)
	{
		Object result = null;
		try
		{
			for (int i = 0; i < event.argNames.length; ++i)
			{
				if (event.argNames[i] == this)
				{
					result = type.cast(arg[i]);
					break;
				}
			}
		}
		catch (Exception e) { }
		return result;
	}
}
