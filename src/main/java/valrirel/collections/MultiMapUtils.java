package valrirel.collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The {@link MultiMapUtils} helps with maps whose values are lists of objects.
 *
 * Use the {@link MultiMapUtils#getFirst(Map, Object)} convenience method if the map
 * is known to contain a List of objects as values for the map key entries.
 * The method hides the bounds checking of the list.
 *
 * Likewise, call {@link MultiMapUtils#putMultiValue(Map, Object, Object)}
 * to add a value to the List attached to a key.
 */
public final class MultiMapUtils
{
	//---------------------------------------------------------------------------

	/**
	 * Static utility class constructor should not be instantiated on its own.
	 */
	private MultiMapUtils()
	{
		super();
	}

	//---------------------------------------------------------------------------

	/**
	 * Retrieves the first entry of the List value mapped to the given key
	 * within the map instance.
	 * If the value in the map was not a List, a ClassCastException is thrown.
	 *
	 * @param map the map to retrieve the first value from
	 * @param key the key to use onto the map to retrieve a list from
	 * @return the first object in the list mapped to the key, or null if there is none
	 */

	private static Object getFirst(final Map map, final Object key)
	{
		// The cast throws ClassCastException when the value is not a List. A missing key, a null
		// value and an empty list all give null.
		final List values = (List) map.get(key);

		return values != null && !values.isEmpty() ? values.get(0) : null;
	}

	//---------------------------------------------------------------------------

	/**
	 * The value mapped to the given key is assumed to be a list.
	 * The new object is added to this List instance, if the key exists.
	 * If the key does not exist, a new {@link ArrayList} holding the object is put into the map.
	 *
	 * If the value has a different type than {@link List}, a {@link ClassCastException} is thrown.
	 *
	 * @param map the map instance to be mutated
	 * @param key the key instance into the map
	 * @param value the value to be inserted at the back of the given List
	 */
	public static void putMultiValue(final Map map, final Object key, final Object value)
	{
		final List values = (List) map.get(key);

		// A key mapped to null counts as absent and gets a new list. An existing list is changed
		// in place, so it must be modifiable.
		if (values != null)
		{
			values.add(value);
		}
		else
		{
			final ArrayList<Object> list = new ArrayList<Object>();

			list.add(value);

			// The map is written only for a new list; adding to an existing list leaves the map
			// itself unchanged.
			map.put(key, list);
		}
	}

	//---------------------------------------------------------------------------

}
