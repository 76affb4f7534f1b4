package valrirel.collections;

import java.util.AbstractSet;
import java.util.Iterator;

import valrirel.convert.Equalities;

/**
 * Contains keys to a {@link ListBackedMap} as a {@link java.util.Set}.
 *
 * This is the class implementation of {@link ListBackedMap#keySet()}.
 */
final class KeySetView extends AbstractSet
{
	//---------------------------------------------------------------------------

	final ListBackedMap owner;

	//---------------------------------------------------------------------------

	/**
	 * Creates a new keyset view for the given map
	 *
	 * @param owner the ListBackedMap to view
	 */
	KeySetView(final ListBackedMap owner)
	{
		super();

		// The view keeps no state of its own and reads the owner's lists and count on each call.
		// Adding is not supported: AbstractCollection.add throws UnsupportedOperationException.
		this.owner = owner;
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns true if the map contains this key or not
	 *
	 * @see ListBackedMap#containsKey(Object)
	 *
	 * @param key the Map Key to evaluate
	 * @return true if the key is contained, false otherwise
	 */
	@Override
	public final boolean contains(final Object key)
	{
		// Uses the same standard strategy as the map's own key search.
		return this.owner.containsKey(key);
	}

	//---------------------------------------------------------------------------

	/**
	 * @return the Iterator
	 */
	@Override
	public final Iterator iterator()
	{
		return this.owner.newKeyIterator();
	}

	//---------------------------------------------------------------------------

	/**
	 * Remove the first key being equal to this key from the map instance.
	 * This method will call {@link ListBackedMap#removeAt(int)} internally
	 *
	 * @see ListBackedMap#findKey(valrirel.convert.Equator, Object)
	 * @see ListBackedMap#removeAt(int)
	 */
	@Override
	public final boolean remove(final Object key)
	{
		final boolean removed;

		// First, get the index
		final int index = this.owner.findKey(Equalities.standard(), key);

		// Second, remove by index
		if (index >= 0)
		{
			// Only the first matching key is removed, and the value at the same index goes with
			// it.
			this.owner.removeAt(index);

			removed = true;
		}
		else
		{
			removed = false;
		}

		return removed;
	}

	//---------------------------------------------------------------------------

	/**
	 * @return the size of the keys
	 */
	@Override
	public final int size()
	{
		// Read live from the owner, so the size changes along with the map.
		return this.owner.count.get();
	}

	//---------------------------------------------------------------------------

}
