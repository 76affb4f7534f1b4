package valrirel.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A package internal Iterator for iterating a {@link ListBackedMap}
 * over its key / value entries.
 *
 * A single {@link MapEntry} instance is reused and moved to each returned position.
 */
final class EntryIterator implements Iterator
{
	//---------------------------------------------------------------------------

	final ListBackedMap owner;

	private int index;
	/**
	 * One entry object is reused, so an entry kept from an earlier call shows the newer position
	 * after each next(). Copy the key and value before advancing.
	 */
	private final MapEntry entry;

	//---------------------------------------------------------------------------

	/**
	 * Object creation constructor
	 * @param owner the map instance this object belongs to
	 */
	EntryIterator(final ListBackedMap owner)
	{
		super();

		this.owner = owner;
		this.entry = new MapEntry(this.owner);
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the next {@link Map.Entry} from the {@link ListBackedMap}.
	 *
	 * @return the next map entry
	 */
	private Map.Entry nextEntry()
	{
		this.entry.index = this.index++;

		return this.entry;
	}

	//---------------------------------------------------------------------------

	/**
	 * @return true if there are more entries, otherwise false
	 */
	@Override // java.util.Iterator
	public final boolean hasNext()
	{
		return this.index < this.owner.size();
	}

	@Override // java.util.Iterator
	public final Object next()
	{
		// Callers must check hasNext() first; past the end the entry points beyond the lists, and
		// its getters read out of range.
		this.entry.index = this.index++;

		return this.entry;
	}

	//---------------------------------------------------------------------------

	/**
	 * Remove the last returned entry from the internal map.
	 *
	 * @see ListBackedMap#removeAt(int)
	 */
	@Override // java.util.Iterator
	public final void remove()
	{
		// Throws when nothing has been returned yet; stepping back one removes the mapping just
		// returned.
		if (this.index == 0)
		{
			throw new NoSuchElementException();
		}

		// See #next() for increase

		this.owner.removeAt(--this.index);
	}

	//---------------------------------------------------------------------------

}
