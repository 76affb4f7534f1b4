package valrirel.collections;

import java.util.AbstractCollection;
import java.util.Iterator;

import valrirel.convert.Equalities;

/**
 * Contains values to a {@link ListBackedMap} as a {@link java.util.Collection}.
 *
 * This is the class implementation of {@link ListBackedMap#values()}.
 */
final class ValuesView extends AbstractCollection
{
	//---------------------------------------------------------------------------

	final ListBackedMap owner;

	//---------------------------------------------------------------------------

	/**
	 * Creates a new values view for the given map
	 *
	 * @param owner the ListBackedMap to view
	 */
	ValuesView(final ListBackedMap owner)
	{
		super();

		// The view keeps no state of its own and reads the owner's lists and count on each call.
		// Adding is not supported: AbstractCollection.add throws UnsupportedOperationException.
		this.owner = owner;
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns true if the map contains this value or not
	 *
	 * @see ListBackedMap#containsValue(Object)
	 *
	 * @param value the Map value to evaluate
	 * @return true if the value is contained, false otherwise
	 */
	@Override
	public final boolean contains(final Object value)
	{
		// Uses the same standard strategy as the map's own value search.
		return this.owner.containsValue(value);
	}

	//---------------------------------------------------------------------------

	/**
	 * @return the Iterator
	 */
	@Override
	public final Iterator iterator()
	{
		return this.owner.newValueIterator();
	}

	//---------------------------------------------------------------------------

	/**
	 * Remove the first value being equal to this value from the map instance.
	 * This method will call {@link ListBackedMap#removeAt(int)} internally
	 *
	 * @see ListBackedMap#findValue(valrirel.convert.Equator, Object)
	 * @see ListBackedMap#removeAt(int)
	 */
	@Override
	public final boolean remove(final Object value)
	{
		final boolean removed;

		// First, get the index
		final int index = this.owner.findValue(Equalities.standard(), value);

		// Second, remove by index
		if (index >= 0)
		{
			// Only the mapping of the first equal value is removed, together with its key; other
			// keys mapped to equal values stay.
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
	 * @return the size of the values
	 */
	@Override
	public final int size()
	{
		// Read live from the owner, so the size changes along with the map.
		return this.owner.count.get();
	}

	//---------------------------------------------------------------------------

}
