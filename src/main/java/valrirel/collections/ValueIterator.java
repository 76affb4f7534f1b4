package valrirel.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A package internal Iterator for iterating a {@link ListBackedMap}
 * over its values.
 */
final class ValueIterator implements Iterator
{
	//---------------------------------------------------------------------------

	final ListBackedMap owner;

	/**
	 * Position of the next value to return; after next() it is one past the value just returned.
	 */
	private int index;

	//---------------------------------------------------------------------------

	/**
	 * Object creation constructor
	 * @param owner the map instance this object belongs to
	 */
	ValueIterator(final ListBackedMap owner)
	{
		super();

		this.owner = owner;
	}

	//---------------------------------------------------------------------------

	/**
	 * @return true if there are more values, otherwise false
	 */
	@Override // java.util.Iterator
	public final boolean hasNext()
	{
		// Compared against the live size, so removals through the map shorten the iteration.
		return this.index < this.owner.size();
	}

	@Override // java.util.Iterator
	public final Object next()
	{
		if (this.index >= this.owner.size())
		{
			throw new NoSuchElementException();
		}

		return this.owner.values.get(this.index++);
	}

	//---------------------------------------------------------------------------

	/**
	 * Remove the mapping of the last returned value from the internal map.
	 *
	 * @see ListBackedMap#removeAt(int)
	 */
	@Override // java.util.Iterator
	public final void remove()
	{
		// Throws when nothing has been returned yet. Stepping back one removes the whole mapping
		// of the value just returned, key included; the following value shifts into that index.
		if (this.index == 0)
		{
			throw new NoSuchElementException();
		}

		// See #next() for increase

		this.owner.removeAt(--this.index);
	}

	//---------------------------------------------------------------------------

}
