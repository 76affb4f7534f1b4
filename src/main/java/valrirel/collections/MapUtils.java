package valrirel.collections;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import valrirel.Copyright;

/**
 * The {@link MapUtils} expands functionality in the {@link Map} interface.
 *
 */
@Copyright("Copyright (C) - Sample Software Co 2012")
public final class MapUtils
{
	//---------------------------------------------------------------------------

	/**
	 * Static utility class constructor should not be instantiated on its own.
	 */
	private MapUtils()
	{
		super();
	}

	//---------------------------------------------------------------------------

	// Puts alternating key, value pairs from the given objects into the map
	private static Map fillMap(final Map map, final Object... objects)
	{
		// Arguments come in key, value pairs. Java evaluates the two i++ left to right, so
		// objects[i] is the key and objects[i + 1] the value. An odd count throws
		// ArrayIndexOutOfBoundsException, and a repeated key keeps the later value.
		for (int i = 0; i < objects.length;)
		{
			map.put(objects[i++], objects[i++]);
		}

		return map;
	}

	//---------------------------------------------------------------------------

	public static Map mapOf(final Object... objects)
	{
		// HashMap keeps no insertion order.
		return fillMap(new HashMap(), objects);
	}

	//---------------------------------------------------------------------------

	private static Map sortedMapOf(final Object... objects)
	{
		// TreeMap orders by natural order, so keys must be non-null and mutually comparable.
		return fillMap(new TreeMap(), objects);
	}

	//---------------------------------------------------------------------------

}
