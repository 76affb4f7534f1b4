package valrirel.collections;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Contains key / value pairs to a {@link ListBackedMap} as a {@link java.util.Set}.
 *
 * This is the class implementation of {@link ListBackedMap#entrySet()}.
 */
final class EntrySetView extends AbstractSet
{
	//---------------------------------------------------------------------------

	final ListBackedMap owner;

	//---------------------------------------------------------------------------

	/**
	 * Creates a new entry set view for the given map
	 *
	 * @param owner the ListBackedMap to view
	 */
	EntrySetView(final ListBackedMap owner)
	{
		super();

		// The view keeps no state of its own; its iterator and size read the owner's lists and
		// count on each call.
		this.owner = owner;
	}

	//---------------------------------------------------------------------------

	/**
	 * @return the Iterator
	 */
	@Override
	public final Iterator iterator()
	{
		// Each call builds a new iterator with its own reused entry.
		return this.owner.newEntryIterator();
	}

	//---------------------------------------------------------------------------

	/**
	 * @return the number of entries
	 */
	@Override
	public final int size()
	{
		// Read live from the owner.
		return this.owner.count.get();
	}

	//---------------------------------------------------------------------------

}
