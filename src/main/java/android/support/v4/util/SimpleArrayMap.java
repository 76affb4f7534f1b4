/*
 * Stores mappings in two parallel arrays: mHashes is kept sorted so lookups can binary-search by
 * hash, and mArray holds entry i's key at 2i and its value at 2i + 1. A lookup finds a matching
 * hash, then scans the run of equal hashes with equals. A miss returns the complement of the
 * insertion point, which put decodes to insert in sorted place. Inserts and removals shift entries
 * with System.arraycopy and resize through allocArrays. Released arrays with 4 or 8 hashes go onto
 * static stacks that every instance shares under one class lock; the instance fields have no
 * locking.
 */
package android.support.v4.util;

import java.util.Map;

/**
 * A key->value mapping kept in two arrays: one with the hash codes of the keys,
 * and one with the keys and values interleaved.
 * Freed arrays of the lengths 4 and 8 are kept in small caches for reuse.
 */
public class SimpleArrayMap
{
    // Cache of freed arrays of length 4
    static Object[] mBaseCache;
    /**
     * Number of arrays held in the length 4 cache; the free step stops adding once it reaches 10.
     */
    static int mBaseCacheSize;

    // Cache of freed arrays of length 8
    static Object[] mTwiceBaseCache;
    /**
     * Number of arrays held in the length 8 cache; the free step stops adding once it reaches 10.
     */
    static int mTwiceBaseCacheSize;

    /** Hash codes of the keys */
    int[] mHashes = ContainerHelpers.EMPTY_INTS;
    /** Keys and values, interleaved */
    Object[] mArray = ContainerHelpers.EMPTY_OBJECTS;
    /** Number of mappings */
    int mSize = 0;

    //---------------------------------------------------------------------------

    /**
     * Free arrays to cache.
     *
     * @param hashes original hashes array
     * @param array original keys + values array
     * @param size current map size
     */
    static void freeArrays(final int[] hashes, final Object[] array, final int size)
    {
        // Only arrays with a hashes length of 4 or 8 are cached; arrays of any other length are
        // left for garbage collection.
        if (hashes.length == 8)
        {
            // The caches are static and shared by all instances, so every read and change of them
            // holds the same class lock.
            synchronized (ArrayMap.class)
            {
                // Once 10 arrays are held, the pair is not linked in, so the cache keeps no
                // reference to it and it can be collected when the caller drops it.
                if (mTwiceBaseCacheSize < 10)
                {
                    // Cached arrays form a linked stack: slot 0 links to the previous head and
                    // slot 1 holds the matching hashes array.
                    array[0] = mTwiceBaseCache;
                    array[1] = hashes;

                    // Clears from the last used slot, (size << 1) - 1, down to 2; e.g. size 3
                    // clears slots 5 to 2. Slots past that are expected to be null already, which
                    // the removal step keeps by nulling each freed pair.
                    for (int i = (size << 1) - 1; i >= 2; i--)
                    {
                        array[i] = null;
                    }

                    // The freed array becomes the new head, so the most recently freed array is
                    // the first one allocArrays hands out.
                    mTwiceBaseCache = array;
                    // The count rises only when an array is actually linked, matching the
                    // decrement when allocArrays takes one.
                    mTwiceBaseCacheSize++;
                }
            }
        }
        else if (hashes.length == 4)
        {
            // Mirrors the length 8 branch against the length 4 stack; both caches share this one
            // lock, so their heads and counts never change at the same time.
            synchronized (ArrayMap.class)
            {
                if (mBaseCacheSize < 10)
                {
                    array[0] = mBaseCache;
                    array[1] = hashes;

                    // For size 0 or 1 the loop starts below 2 and clears nothing; with size 1 the
                    // only entry sits in slots 0 and 1, which the links above have already
                    // overwritten.
                    for (int i = (size << 1) - 1; i >= 2; i--)
                    {
                        array[i] = null;
                    }

                    mBaseCache = array;
                    mBaseCacheSize++;
                }
            }
        }
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve a key from array by index
     *
     * @param index index of key in array to retrieve
     * @return the Key object
     */
    private Object keyAt(final int index)
    {
        // Keys sit at even positions of the interleaved array: entry 3 has its key at 6 and its
        // value at 7.
        return mArray[index << 1];
    }

    //---------------------------------------------------------------------------

    /**
     * Returns the index of a Key = null object in the keys table of this Map
     *
     * @return int index of a Key = null, or < 0 if key null is not present
     */
    final int indexOfNull()
    {
        final int size;

        if ((size = this.mSize) == 0)
        {
            // -1 is ~0: absent, and a new null key would go at index 0.
            return -1;
        }
        final int index;

        // Null keys are stored with hash 0. A negative index from the hash search is returned as
        // the not-found result; a hit may still hold a different key with hash 0.
        if ((index = ContainerHelpers.binarySearch(mHashes, size, 0)) < 0 || mArray[index << 1] == null)
        {
            return index;
        }
        // Search upwards among keys with hash 0
        int end = index + 1;

        // Entries with equal hashes sit next to each other, so the run of hash 0 entries is
        // scanned in both directions from the hit.
        while (end < size && mHashes[end] == 0)
        {
            if (mArray[end << 1] == null)
            {
                return end;
            }

            end++;
        }

        // Search downwards among keys with hash 0
        int back = index - 1;

        // The search may land anywhere in a run of equal hashes, so the run can also extend below
        // the hit. If neither scan finds a null key, ~end places a new one after the whole run;
        // e.g. hashes [0, 0, 7] give ~2 = -3.
        while (back >= 0 && mHashes[back] == 0)
        {
            if (mArray[back << 1] == null)
            {
                return back;
            }

            back--;
        }
        // Not found: encode the insertion point

        return ~end;
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve the index of a values object
     *
     * @param value the value to find index for
     * @return the index of the first matching value, or -1 if not found
     */
    final int indexOfValue(final Object value)
    {
        // Values sit at odd positions, so the scan starts at 1 and steps by 2; array index 5 maps
        // back to entry 2.
        final int size = this.mSize * 2;
        // Values are neither sorted nor hashed, so finding one is a linear scan over every entry.
        final Object[] array = this.mArray;
        int index;

        // Null values are matched by reference, since equals cannot be called on null.
        if (value == null)
        {
            for (index = 1; index < size; index += 2)
            {
                if (array[index] == null)
                {
                    return index >> 1;
                }
            }
        }
        else
        {
            // The stored value is passed to value.equals, so a stored null is compared rather than
            // dereferenced.
            for (index = 1; index < size; index += 2)
            {
                if (value.equals(array[index]))
                {
                    return index >> 1;
                }
            }
        }

        // Unlike the key searches, this -1 carries no insertion point; callers only test for a
        // negative result.
        return -1;
    }

    //---------------------------------------------------------------------------

    /**
     * Returns the index of the given key with the given hash code
     *
     * @param key the key object to find
     * @param hash the hash code of the key
     * @return the index of the key, or the inverted insertion point if not present
     */
    final int indexOf(final Object key, final int hash)
    {
        final int size;

        if ((size = this.mSize) == 0)
        {
            // Same empty case as the null search: put decodes -1 to insertion point 0.
            return -1;
        }
        final int index;

        // key must not be null here; callers send null keys to the hash 0 search instead.
        if ((index = ContainerHelpers.binarySearch(mHashes, size, hash)) < 0 || key.equals(mArray[index << 1]))
        {
            // A negative index, or an equal key at the hit itself, ends the search at once without
            // scanning.
            return index;
        }
        // Hash collision: search upwards
        int end = index + 1;

        // A matching hash alone is not enough: each entry in the run of equal hashes is checked
        // with equals, first upwards, then downwards.
        while (end < size && mHashes[end] == hash)
        {
            if (key.equals(mArray[end << 1]))
            {
                return end;
            }

            end++;
        }

        // Search downwards
        int front = index - 1;

        // Example: with hashes [3, 5, 5, 5, 9] a search for 5 may land on 2; the upward scan
        // checks 3, the downward scan checks 1, and if no key is equal, end is 4 and ~4 = -5 is
        // returned.
        while (front >= 0 && mHashes[front] == hash)
        {
            if (key.equals(mArray[front << 1]))
            {
                return front;
            }

            front--;
        }
        // Not found: encode the insertion point

        return ~end;
    }

    //---------------------------------------------------------------------------

    /**
     * Allocate the arrays trying to reuse cached ones
     *
     * @param size new array size to be allocated
     */
    final void allocArrays(final int size)
    {
        // Overwrites both fields without copying or freeing the old arrays, so callers keep the
        // old references first and copy the entries themselves.
        if (size == 8)
        {
            // The lock covers only taking from the cache; a fresh allocation below runs without
            // it.
            synchronized (ArrayMap.class)
            {
                // Pops the head of the length 8 stack: its slot 0 is the next head, and its slot 1
                // is the hashes array to reuse.
                if (mTwiceBaseCache != null)
                {
                    final Object[] array = mTwiceBaseCache;

                    this.mArray = array;
                    // Slot 0 links to the next cached array, or is null at the bottom, so the
                    // stack ends cleanly after its last pop.
                    mTwiceBaseCache = (Object[]) array[0];
                    mHashes = (int[]) array[1];
                    // Both slots are cleared so the reused array holds no stale links. The reused
                    // hashes keep old contents, but only the first mSize entries are ever read.
                    array[1] = null;
                    array[0] = null;
                    // Keeps the count in step with the stack, so freeArrays' cap of 10 counts only
                    // arrays actually held.
                    mTwiceBaseCacheSize--;

                    return;
                }
            }
        }
        else if (size == 4)
        {
            synchronized (ArrayMap.class)
            {
                if (mBaseCache != null)
                {
                    final Object[] array = mBaseCache;

                    this.mArray = array;
                    mBaseCache = (Object[]) array[0];
                    mHashes = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    mBaseCacheSize--;

                    return;
                }
            }
        }

        // Used when the size cannot come from a cache or the cache is empty; the object array is
        // twice as long to hold key and value pairs.
        mHashes = new int[size];
        mArray = new Object[size << 1];
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve a value from the map by index
     *
     * @param index index of value to retrieve
     * @return the value object
     */
    public final Object valueAt(final int index)
    {
        // Precondition: 0 <= index < size(); the access is bounded by the array length, not by
        // mSize.
        return mArray[(index << 1) + 1];
    }

    //---------------------------------------------------------------------------

    /**
     * Remove the key/value mapping at the given index.
     *
     * @param index index to remove
     * @return the value previously at <var>index</var>
     */
    public final Object removeAt(final int index)
    {
        // Read before any copying, because the slot may be overwritten or its array replaced
        // below.
        final Object old = mArray[(index << 1) + 1];

        // Removing the last entry hands the arrays to the cache and switches back to the shared
        // initial arrays the fields start with.
        if (mSize <= 1)
        {
            // After this call the old arrays may belong to the cache, so this map must drop them
            // at once, which the next lines do.
            freeArrays(mHashes, mArray, mSize);
            mHashes = ContainerHelpers.EMPTY_INTS;
            mArray = ContainerHelpers.EMPTY_OBJECTS;
            mSize = 0;
        }
        else
        {
            // Shrinks only when the arrays are longer than 8 and less than a third is used; e.g.
            // length 24 with mSize 7 shrinks to 8, and length 36 with mSize 10 shrinks to 10 + 5 = 15.
            if (mHashes.length > 8 && mSize < mHashes.length / 3)
            {
                // Shrink the arrays
                final int size = mSize > 8 ? mSize + (mSize >> 1) : 8;
                // The old arrays are kept in locals because the allocation below replaces the
                // fields. They are longer than 8, so the cache never keeps them.
                final int[] hashes = this.mHashes;

                final Object[] array = this.mArray;

                // size here is 8 or at least 13, since any mSize above 8 gives mSize plus half of
                // it rounded down; only the 8 case can reuse a cached array.
                allocArrays(size);

                // Decremented first, so mSize is the new size and mSize - index counts the entries
                // after the removed one.
                mSize--;

                // Entries before the removed one keep their positions; with index 0 there are none
                // to copy.
                if (index > 0)
                {
                    // Copies go from the saved old arrays into the new ones, because the fields
                    // now point at the smaller arrays.
                    System.arraycopy(hashes, 0, this.mHashes, 0, index);
                    System.arraycopy(array, 0, this.mArray, 0, index << 1);
                }

                // Copies the tail over the gap: entry index + 1 lands at index, and in the object
                // array the pairs shift by two slots.
                if (index < mSize)
                {
                    System.arraycopy(hashes, index + 1, this.mHashes, index, mSize - index);
                    // Shift binds looser than addition, so index + 1 << 1 is 2 * (index + 1) and
                    // mSize - index << 1 is 2 * (mSize - index); e.g. removing entry 1 when mSize
                    // is now 3 copies slots 4 to 7 into slots 2 to 5.
                    System.arraycopy(array, index + 1 << 1, this.mArray, index << 1, mSize - index << 1);
                }
            }
            else
            {
                // Without a shrink the entries move within the same arrays; System.arraycopy
                // copies overlapping ranges as if through a temporary copy, so the left shift is
                // exact.
                mSize--;

                if (index < mSize)
                {
                    System.arraycopy(mHashes, index + 1, mHashes, index, mSize - index);
                    System.arraycopy(mArray, index + 1 << 1, mArray, index << 1, mSize - index << 1);
                }

                // The vacated last pair is nulled so no stale reference stays reachable and the
                // free step can rely on slots past the size being null.
                mArray[mSize << 1] = null;
                // mSize is already the new count here, so slots 2 * mSize and 2 * mSize + 1 hold
                // the pair that was last before the removal.
                mArray[(mSize << 1) + 1] = null;
            }
        }

        return old;
    }

    //---------------------------------------------------------------------------

    /**
     * Remove all key/value mappings
     */
    public void clear()
    {
        // An empty map leaves its arrays untouched, so the shared initial arrays are never offered
        // to the cache.
        if (mSize != 0)
        {
            // Ownership of arrays of length 4 or 8 passes to the cache here; the fields are
            // replaced right away so this map never writes into a cached array.
            freeArrays(mHashes, mArray, mSize);
            mHashes = ContainerHelpers.EMPTY_INTS;
            mArray = ContainerHelpers.EMPTY_OBJECTS;
            mSize = 0;
        }
    }

    //---------------------------------------------------------------------------

    /**
     * Check whether a key exists in the mapping.
     *
     * @param key the key object to look for
     * @return true if there is a key mapping for the specified object, false otherwise
     */
    public boolean containsKey(final Object key)
    {
        final int index;

        // Null takes the hash 0 search because indexOf calls key.equals, which cannot be called on
        // null.
        if (key == null)
        {
            index = indexOfNull();
        }
        else
        {
            index = indexOf(key, key.hashCode());
        }

        // Any negative result, including an encoded insertion point, means the key is absent.
        return index >= 0;
    }

    //---------------------------------------------------------------------------

    /**
     * Check whether a value exists in the mapping.
     *
     * @param value the value object to look for
     * @return true if the value is mapped by any key, false otherwise
     */
    public boolean containsValue(final Object value)
    {
        // A null value is searched for too, and it matches entries whose value is null.
        return indexOfValue(value) >= 0;
    }

    //---------------------------------------------------------------------------

    /**
     * Compare a map object for equality.
     * Checks the type of object, the size of the map, and elementwise equality.
     *
     * @param object the object to compare with
     * @return true if the object is a map with the same mappings, else false
     */
    @Override // java.lang.Object
    public boolean equals(final Object object)
    {
        if (this == object)
        {
            return true;
        }

        // Any Map can compare equal, not only this class; the sizes must match before each entry
        // is looked up in the other map.
        if (object instanceof Map)
        {
            final Map map = (Map)object;

            // Both are maps with distinct keys, so equal sizes plus every key of this map being
            // found in the other means the two key sets match.
            if (size() != map.size())
            {
                return false;
            }

            try
            {
                for (int i = 0; i < mSize; i++)
                {
                    final Object key = keyAt(i);
                    final Object mine = valueAt(i);
                    final Object yours = map.get(key);

                    // A null value only matches when the other map holds the key mapped to null,
                    // not when the key is absent there.
                    if (mine == null)
                    {
                        if (yours != null || !map.containsKey(key))
                        {
                            return false;
                        }
                    }
                    else
                    {
                        if (!mine.equals(yours))
                        {
                            return false;
                        }
                    }
                }
            }
            catch (final NullPointerException ignored)
            {
                // Another map may reject a null key or a foreign key type by throwing; such a map
                // counts as not equal.
                return false;
            }
            catch (final ClassCastException ignored)
            {
                return false;
            }

            return true;
        }

        // Anything that is not a Map, including null, never compares equal.
        return false;
    }

    //---------------------------------------------------------------------------

    /**
     * Return the value corresponding to a given key
     *
     * @param key the key object when getting the associated value from this map
     * @return the value associated with the specified key, or null if no value exists for this key.
     */
    public Object get(final Object key)
    {
        final int index;

        if (key == null)
        {
            index = indexOfNull();
        }
        else
        {
            index = indexOf(key, key.hashCode());
        }

        // A null result does not tell an absent key from a key mapped to null; containsKey
        // separates the two.
        return index >= 0 ? mArray[(index << 1) + 1] : null;
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve the hash code value of the map structure
     *
     * @return the int hash code of this map
     */
    @Override // java.lang.Object
    public int hashCode()
    {
        // Uses the hashes stored at insertion rather than calling key.hashCode again, so the sum
        // reflects each key's hash as it was when put.
        final int[] hashes = this.mHashes;
        final Object[] array = this.mArray;

        int hashCode = 0;

        // v walks the value slots 1, 3, 5 in step with entry i, so v is always 2i + 1.
        for (int i = 0, v = 1, size = this.mSize; i < size; i++, v += 2)
        {
            final Object value = array[v];
            final int hash = hashes[i];

            // Each entry adds keyHash ^ valueHash, with the stored hash 0 for a null key. The sum
            // ignores entry order, so equal maps get equal hash codes.
            hashCode += hash ^ (value == null ? 0 : value.hashCode());
        }

        return hashCode;
    }

    //---------------------------------------------------------------------------

    /**
     * Returns true if the size of this map is <= 0, otherwise false
     *
     * @return returns true when the map is empty, false otherwise
     */
    public boolean isEmpty()
    {
        // Same as size() == 0, since mSize is only ever decremented from values above 1 and
        // otherwise reset to 0.
        return mSize <= 0;
    }

    //---------------------------------------------------------------------------

    /**
     * Place a new key/value entry in the maps
     *
     * @param key the key object of the pair
     * @param value the value object of the pair
     * @return the old value if key exists, or null if key does not exist
     */
    public Object put(final Object key, final Object value)
    {
        final int index;
        final int hash;

        if (key == null)
        {
            // Null keys get hash 0 and sort among other hash 0 keys, which is where indexOfNull
            // looks for them.
            hash = 0;
            index = indexOfNull();
        }
        else
        {
            hash = key.hashCode();
            // The hash is kept for storing, so key.hashCode runs once per put.
            index = indexOf(key, hash);
        }

        final Object old;

        if (index >= 0)
        {
            // An existing key keeps its slot and its stored key object; only the value is
            // replaced, and the arrays are never resized.
            final int retrieve = (index << 1) + 1;

            old = mArray[retrieve];
            mArray[retrieve] = value;
        }
        else
        {
            // ~index reverses the not-found encoding, ~x = -(x + 1): a result of -4 gives
            // insertion point 3, just after any entries with an equal hash.
            final int front = ~index;

            // Grows when full: below 4 entries to 4, below 8 to 8, then by half; e.g. 8 grows to
            // 12 and 12 to 18.
            if (mSize >= mHashes.length)
            {
                final int count;

                if (mSize >= 8)
                {
                    count = mSize + (mSize >> 1);
                }
                else if (mSize < 4)
                {
                    count = 4;
                }
                else
                {
                    count = 8;
                }

                final int[] hashes = this.mHashes;

                final Object[] array = this.mArray;

                // Counts of 4 and 8 may come from the caches; larger counts, 12 and up, are always
                // new arrays.
                allocArrays(count);

                if (this.mHashes.length > 0)
                {
                    // Copies the whole old arrays; the new ones are at least as long.
                    System.arraycopy(hashes, 0, this.mHashes, 0, hashes.length);
                    // The old arrays are full at this point, so their length is mSize and every
                    // copied slot holds a live entry.
                    System.arraycopy(array, 0, this.mArray, 0, array.length);
                }

                // The old arrays go to the cache only after their contents are copied, because
                // freeing clears them.
                freeArrays(hashes, array, mSize);
            }

            // Shifts the entries from the insertion point up by one so the hashes stay in the
            // order the hash search expects.
            if (front < mSize)
            {
                // Make room for the new entry
                System.arraycopy(mHashes, front, mHashes, front + 1, mSize - front);
                // Pairs move two slots each: front << 1 is front's key slot, and front + 1 << 1 is
                // (front + 1) * 2.
                System.arraycopy(mArray, front << 1, mArray, front + 1 << 1, mSize - front << 1);
            }

            // front is still correct after growing because entries were copied to the same
            // positions; e.g. inserting at 1 into [a, b] first moves b to 2.
            mHashes[front] = hash;
            mArray[front << 1] = key;
            mArray[(front << 1) + 1] = value;

            mSize++;
            old = null;
        }

        // null both for a new key and for an existing key whose value was null.
        return old;
    }

    //---------------------------------------------------------------------------

    /**
     * Remove an entry with the given key
     *
     * @param key the key object to remove from the collection
     * @return the value object removed
     */
    public Object remove(final Object key)
    {
        final int index;

        if (key == null)
        {
            index = indexOfNull();
        }
        else
        {
            index = indexOf(key, key.hashCode());
        }

        // A missing key returns null and leaves the arrays as they are, so nothing shrinks.
        return index >= 0 ? removeAt(index) : null;
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve the number of mappings in this Map
     *
     * @return number of mapping pairs in this map
     */
    public int size()
    {
        return mSize;
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve a readable string description of the map structure.
     * A key or value that is this map itself is written as "(this Map)".
     */
    @Override // java.lang.Object
    public String toString()
    {
        final String returnString;

        if (isEmpty())
        {
            returnString = "{}";
        }
        else
        {
            // Starts with room for about 28 characters per entry.
            final StringBuilder builder = new StringBuilder(mSize * 28);

            builder.append('{');

            for (int i = 0; i < mSize; i++)
            {
                // The separator goes before every entry except the first, so no trailing comma is
                // left.
                if (i > 0)
                {
                    builder.append(", ");
                }

                final Object key = keyAt(i);

                // A map that holds itself is written as a marker rather than recursing without
                // end.
                if (key != this)
                {
                    // StringBuilder.append(Object) writes null as the text null, so a null key or
                    // value needs no branch of its own.
                    builder.append(key);
                }
                else
                {
                    builder.append("(this Map)");
                }

                builder.append('=');

                final Object value = valueAt(i);

                if (value != this)
                {
                    builder.append(value);
                }
                else
                {
                    builder.append("(this Map)");
                }
            }

            returnString = builder.append('}').toString();
        }

        return returnString;
    }

}
