package valrirel.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import valrirel.Copyright;
import valrirel.convert.Equalities;
import valrirel.convert.Equator;

/**
 * ListBackedMap is a key->value mapping backed by two lists,
 * one for the keys and one for the values, kept at the same indices.
 *
 * <p><b>Caveats</b></p>
 * <ul>
 * <li> Lookups are done by a linear search over the backing lists,
 *     so the map is only suited for small numbers of entries.
 * <li> Keys and values are compared with the {@link Equalities#standard()} strategy.
 * </ul>
 */
@Copyright("Copyright (C) - Sample Software Co 2012")
public final class ListBackedMap implements Map
{
	//---------------------------------------------------------------------------

	private Set keySetView;
	/**
	 * The three views are created on first request and then reused; they read the map live, so
	 * they follow later changes.
	 */
	private Collection valuesView;
	private Set entrySetView;

	/** The number of mappings */
	final AtomicInteger count = new AtomicInteger();
	/** The keys, at the same indices as their values */
	final List keys;
	/**
	 * The values, at the same indices as their keys. Both lists change together, so index i in
	 * each names one mapping.
	 */
	final List values;

	//---------------------------------------------------------------------------

	/**
	 * Creates a new {@link ListBackedMap} with the given underlying {@link List}s.
	 * Use the Map interface to actually place anything inside of this Map instance.
	 *
	 * The lists should be empty and will be fully managed by the ListBackedMap interface.
	 *
	 * @param keys the backing list for keys
	 * @param values the backing list for values
	 *
	 * @see ListBackedMap#create() for the preferred method of creating an instance
	 */
	private ListBackedMap(final List keys, final List values)
	{
		super();

		this.keys = keys;
		this.values = values;
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the index of the first key found for which the given {@link Equator} evaluates
	 * the comparer strategy to be true.
	 *
	 * Beware that this method searches linearly through all keys.
	 *
	 * @param compare the {@link Equator} to be used with this operation
	 * @param key the object to find a key index for
	 * @return the index, where the key was found, or -1 if not found
	 */
	int findKey(final Equator compare, final Object key)
	{
		// Only the first count entries are searched. areEqual gets the stored key first and the
		// searched key second.
		final int n = this.count.get();

		for (int i = 0; i < n; i++)
		{
			if (compare.areEqual(keys.get(i), key))
			{
				return i;
			}
		}

		return -1;
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the key associated with the given value object.
	 *
	 * This method in fact interrogates the underlying list of values, which is the exact
	 * inverse relationship of using {@link ListBackedMap#get(Object)}.
	 *
	 * Additionally, the given {@link Equator} strategy is applied to determine if
	 * a value is equal to another value to find and return a key.
	 *
	 * Beware that this method searches linearly through all values.
	 *
	 * @param value the object to find a key for
	 * @param compare the {@link Equator} strategy to be used when searching for the correct instance
	 * @return the object instance found, or null if not found
	 */
	private Object keyByValue(final Object value, final Equator compare)
	{
		// A null result can mean either that no value matched or that the matching key is itself
		// null.
		final int index = findValue(compare, value);

		return index >= 0 ? keys.get(index) : null;
	}

	//---------------------------------------------------------------------------

	/**
	 * Creates a new, empty map backed by two {@link ArrayList}s.
	 *
	 * @return the new map
	 */
	public static ListBackedMap create()
	{
		// Both lists start empty, which matches the count of zero.
		final List keys = new ArrayList();
		final List values = new ArrayList();

		return new ListBackedMap(keys, values);
	}

	//---------------------------------------------------------------------------

	/**
	 * Removes a key/value pair by its index.
	 *
	 * @param index the index of the pair to remove
	 */
	void removeAt(final int index)
	{
		// Removal shifts every later entry down one index in both lists; the iterators rely on
		// this when they step back after a removal.
		count.decrementAndGet();

		keys.remove(index);
		values.remove(index);
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the index of the first value found for which the given {@link Equator} evaluates
	 * the comparer strategy to be true.
	 *
	 * Beware that this method searches linearly through all values.
	 *
	 * @param compare the {@link Equator} to be used with this operation
	 * @param value the object to find a value index for
	 * @return the index, where the value was found, or -1 if not found
	 */
	int findValue(final Equator compare, final Object value)
	{
		final int n = this.count.get();

		for (int i = 0; i < n; i++)
		{
			if (compare.areEqual(values.get(i), value))
			{
				return i;
			}
		}

		return -1;
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the {@link Object} value associated with the given key object value.
	 *
	 * Additionally, the given {@link Equator} strategy is applied to determine if
	 * a key is equal to another key to find and return a value.
	 *
	 * Beware that this method searches linearly through all keys.
	 *
	 * @param key the object to find a value for
	 * @param compare the {@link Equator} strategy to be used when searching for the correct instance
	 * @return the object instance found, or null if not found
	 */
	private Object valueByKey(final Object key, final Equator compare)
	{
		final int index = findKey(compare, key);

		// A null result can mean either no match or a mapping to null.
		return index >= 0 ? values.get(index) : null;
	}

	//---------------------------------------------------------------------------

	/**
	 * Exposed for {@link KeySetView} package internal
	 *
	 * @return the underlying {@link Iterator} for the collection keys
	 */
	Iterator newKeyIterator()
	{
		return new KeyIterator(this);
	}

	//---------------------------------------------------------------------------

	/**
	 * Exposed for {@link ValuesView} package internal
	 *
	 * @return the underlying {@link Iterator} for the collection values
	 */
	Iterator newValueIterator()
	{
		return new ValueIterator(this);
	}

	//---------------------------------------------------------------------------

	/**
	 * Exposed for {@link EntrySetView} package internal
	 *
	 * @return the underlying {@link Iterator} for the collection entries
	 */
	Iterator newEntryIterator()
	{
		return new EntryIterator(this);
	}

	//---------------------------------------------------------------------------

	/**
	 * A lookup on the contained keys by evaluating the given value object against
	 * all values contained until a {@link Equalities#standard()} Equator
	 * strategy passes for a value, relative to the given value.
	 *
	 * The key of that value is returned on successful comparison.
	 * This lookup is basically a reverse search on {@link ListBackedMap#get(Object)}.
	 *
	 * @param value the value to find a key object for
	 * @return the found key object instance, or null on unsuccessful
	 */
	public final Object lookup(final Object value)
	{
		// A null result can mean either that no value matched or that the matching key is null.
		final int index = findValue(Equalities.standard(), value);

		return index >= 0 ? keys.get(index) : null;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Removes all of the mappings from this map.
	 *
	 * The map will be empty after this call returns.
	 */
	@Override
	public final void clear()
	{
		// The count is reset together with both lists, so later searches read nothing.
		count.set(0);

		keys.clear();
		values.clear();
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Returns true if this map contains a key that evaluates to equal to the given key
	 * with {@link Equalities#standard()}.
	 *
	 * @see Equalities#standard()
	 *
	 * @param key the key object instance to search for
	 * @return returns true if this map contains a mapping for the key specified, otherwise false
	 */
	@Override
	public final boolean containsKey(final Object key)
	{
		return findKey(Equalities.standard(), key) >= 0;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Returns true if this map contains a value that evaluates to equal to the given value
	 * with {@link Equalities#standard()}.
	 *
	 * @see Equalities#standard()
	 *
	 * @param value the value object instance to search for
	 * @return returns true if this map contains a mapping to the value specified, otherwise false
	 */
	@Override
	public final boolean containsValue(final Object value)
	{
		return findValue(Equalities.standard(), value) >= 0;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Returns a {@link Set} view of the mappings contained in this map.
	 * The view changes depending on the actual contents of the complete map.
	 * Removals through the view's iterator propagate to the Map.
	 */
	@Override
	public final Set entrySet()
	{
		if (entrySetView == null)
		{
			entrySetView = new EntrySetView(this);
		}

		return entrySetView;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Returns the value, to which the specified key is mapped, or null if this map contains no mapping for the key.
	 * Keys are compared with {@link Equalities#standard()}.
	 * A return value of null does not necessarily indicate that the map contains no mapping for the key; it's also possible that the map explicitly maps the key to null.
	 * The containsKey(Object) operation may be used to distinguish these two cases.
	 *
	 * @see Map#containsKey(Object)
	 * @see Equalities#standard()
	 *
	 * @param key the key to retrieve the value for
	 * @return the value to which the specified key is mapped, or null if this map contains no mapping for the key
	 */
	@Override
	public final Object get(final Object key)
	{
		final int index = findKey(Equalities.standard(), key);

		return index >= 0 ? values.get(index) : null;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Returns true if this map contains no key-value mappings.
	 *
	 * @return true if this map contains no key-value mappings
	 */
	@Override
	public final boolean isEmpty()
	{
		return size() == 0;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Returns a {@link Set} view of the keys contained in this map.
	 * The view changes depending on the actual contents of the complete map.
	 * Removals through the view propagate to the Map.
	 */
	@Override
	public final Set keySet()
	{
		if (keySetView == null)
		{
			keySetView = new KeySetView(this);
		}

		return keySetView;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Associates the specified value with the specified key in this map.
	 * If the map previously contained a mapping for the key, the old value is replaced by the specified value.
	 * <em>The original key instance is not replaced, only the value is.</em>
	 *
	 * @see Equalities#standard()
	 *
	 * @param key the key object instance to be associated with
	 * @param value the value object to be associated with the given key
	 * @return the previous value associated with the key, or null if there was no mapping for the key
	 */
	@Override
	public final Object put(final Object key, final Object value)
	{
		final Object old;

		// A key already present keeps its original instance and position; only its value slot is
		// replaced.
		final int index = findKey(Equalities.standard(), key);

		if (index >= 0)
		{
			old = values.get(index);

			values.set(index, value);
		}
		else
		{
			old = null;

			// New mappings are appended at the end, so iteration follows insertion order.
			keys.add(key);
			values.add(value);

			count.incrementAndGet();
		}

		return old;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Copies all of the mappings from the specified map to this map.
	 * The effect of this call is equivalent to that of calling put(k, v) on this map once for each mapping from key k to value v in the specified map.
	 *
	 * @see Map#put(Object, Object)
	 *
	 * @param map the instance mappings to be stored in this map
	 */
	@Override
	public final void putAll(final Map map)
	{
		// Every entry goes through put, so keys already present keep their instance and take the
		// new value.
		for (Object entry : map.entrySet())
		{
			final Entry mapping = (Entry) entry;
			final Object key = mapping.getKey();
			final Object value = mapping.getValue();

			put(key, value);
		}
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Removes the mapping for a key from this map if it is present.
	 * The map will not contain a mapping for the specified key once the call returns.
	 *
	 * @see #put(Object, Object)
	 *
	 * @param key the object to remove the mapping for
	 * @return the previous value associated with key, or null if there was no mapping for key
	 */
	@Override
	public final Object remove(final Object key)
	{
		final Object old;

		final int index = findKey(Equalities.standard(), key);

		if (index < 0)
		{
			old = null;
		}
		else
		{
			old = values.get(index);

			// old is read first, because removeAt shifts the following values into this index.
			removeAt(index);
		}

		return old;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * The returned value is the number of key-value mappings that this map contains
	 *
	 * @return number of mapping pairs in this map
	 */
	@Override
	public final int size()
	{
		return count.get();
	}

	//---------------------------------------------------------------------------

	/**
	 * Retrieve a readable string description of the map structure.
	 * Note that if the map contains itself as a key or a value,
	 * which is possible considering that keys and values are of type {@link Object},
	 * the recursion does not end.
	 */
	@Override // java.lang.Object
	public final String toString()
	{
		final StringBuilder bob = new StringBuilder();

		bob.append("[");

		final int n = count.get();

		for (int i = 0; i < n; i++)
		{
			// Each pair is written as " key=>value", e.g. [ a=>1 b=>2 ]; an empty map gives "[ ]".
			bob.append(" ").append(keys.get(i)).append("=>").append(values.get(i));
		}

		bob.append(" ]");

		return bob.toString();
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map} interface
	 *
	 * Returns a {@link Collection} view of the values contained in this map.
	 * The view changes depending on the actual contents of the complete map.
	 * Removals through the view propagate to the Map.
	 */
	@Override
	public final Collection values()
	{
		if (valuesView == null)
		{
			valuesView = new ValuesView(this);
		}

		return valuesView;
	}

	//---------------------------------------------------------------------------

}
