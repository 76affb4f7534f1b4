package valrirel.collections;

import java.util.Map;

/**
 * Allows a single entry in the map to be recognized as a {@link Map.Entry}.
 * The key-value pair are exposed as updatable and consistent with the {@link Map}.
 *
 * This class is carried as a field in a {@link EntryIterator}
 */
final class MapEntry implements Map.Entry
{
	//---------------------------------------------------------------------------

	/** The map this {@link Map.Entry} belongs to */
	final ListBackedMap owner;

	/** The index position of the Entry pair within the backing lists */
	int index;

	//---------------------------------------------------------------------------

	/**
	 * Instantiates MapEntry
	 */
	MapEntry(final ListBackedMap owner)
	{
		super();

		// The entry holds only an index and reads the owner's lists on every call. It shows
		// whatever mapping currently sits at that index.
		this.owner = owner;
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map.Entry} interface
	 *
	 * Returns the key corresponding to this entry.
	 *
	 * @return the key corresponding to this entry.
	 */

	@Override
	public final Object getKey()
	{
		// Reads the list on each call, so changes made through the map are visible here.
		return this.owner.keys.get(this.index);
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map.Entry} interface
	 *
	 * Returns the value corresponding to this entry.
	 *
	 * @return the value corresponding to this entry.
	 */

	@Override
	public final Object getValue()
	{
		return this.owner.values.get(this.index);
	}

	//---------------------------------------------------------------------------

	/**
	 * From the {@link Map.Entry} interface
	 *
	 * Replaces the value corresponding to this entry with the specified value.
	 *
	 * @param value new value to be stored in this entry.
	 * @return old value corresponding to the entry.
	 */

	@Override
	public final Object setValue(final Object value)
	{
		// Writes through to the map's values list; the key is never changed.
		final Object old = this.owner.values.get(this.index);

		this.owner.values.set(this.index, value);

		return old;
	}

	//---------------------------------------------------------------------------

	@Override // java.lang.Object
	public final String toString()
	{
		// Written as key=>value, e.g. a=>1; a null key or value prints as null.
		return "" + getKey() + "=>" + getValue();
	}

	//---------------------------------------------------------------------------

}
