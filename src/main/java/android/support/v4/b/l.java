package android.support.v4.b;

import java.util.Map;

/**
 * A key->value mapping kept in two arrays: one with the hash codes of the keys,
 * and one with the keys and values interleaved.
 * Freed arrays of the lengths 4 and 8 are kept in small caches for reuse.
 */
public class l
{
    // Cache of freed arrays of length 4
    static Object[] b;
    /**
     * Number of arrays held in the length 4 cache; the free step stops adding once it reaches 10.
     */
    static int c_3;

    // Cache of freed arrays of length 8
    static Object[] d;
    /**
     * Number of arrays held in the length 8 cache; the free step stops adding once it reaches 10.
     */
    static int e;

    /** Hash codes of the keys */
    int[] f = c.a;
    /** Keys and values, interleaved */
    Object[] g = c.c;
    /** Number of mappings */
    int h = 0;

    //---------------------------------------------------------------------------

    /**
     * Free arrays to cache.
     *
     * @param hashes original hashes array
     * @param array original keys + values array
     * @param size current map size
     */
    static void a(final int[] hashes, final Object[] array, final int size)
    {
        // Only arrays with a hashes length of 4 or 8 are cached; arrays of any other length are
        // left for garbage collection.
        if (hashes.length == 8)
        {
            // The caches are static and shared by all instances, so every read and change of them
            // holds the same class lock.
            synchronized (a_2.class)
            {
                if (e < 10)
                {
                    // Cached arrays form a linked stack: slot 0 links to the previous head and
                    // slot 1 holds the matching hashes array.
                    array[0] = d;
                    array[1] = hashes;

                    // Clears from the last used slot, (size << 1) - 1, down to 2; e.g. size 3
                    // clears slots 5 to 2. Slots past that are expected to be null already, which
                    // the removal step keeps by nulling each freed pair.
                    for (int i = (size << 1) - 1; i >= 2; i--)
                    {
                        array[i] = null;
                    }

                    d = array;
                    e++;
                }
            }
        }
        else if (hashes.length == 4)
        {
            synchronized (a_2.class)
            {
                if (c_3 < 10)
                {
                    array[0] = b;
                    array[1] = hashes;

                    for (int i = (size << 1) - 1; i >= 2; i--)
                    {
                        array[i] = null;
                    }

                    b = array;
                    c_3++;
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
    private Object d(final int index)
    {
        // Keys sit at even positions of the interleaved array: entry 3 has its key at 6 and its
        // value at 7.
        return g[index << 1];
    }

    //---------------------------------------------------------------------------

    /**
     * Returns the index of a Key = null object in the keys table of this Map
     *
     * @return int index of a Key = null, or < 0 if key null is not present
     */
    final int a()
    {
        final int size;

        if ((size = this.h) == 0)
        {
            return -1;
        }
        final int index;

        // Null keys are stored with hash 0. A negative index from the hash search is returned as
        // the not-found result; a hit may still hold a different key with hash 0.
        if ((index = c.a(f, size, 0)) < 0 || g[index << 1] == null)
        {
            return index;
        }
        // Search upwards among keys with hash 0
        int end = index + 1;

        // Entries with equal hashes sit next to each other, so the run of hash 0 entries is
        // scanned in both directions from the hit.
        while (end < size && f[end] == 0)
        {
            if (g[end << 1] == null)
            {
                return end;
            }

            end++;
        }

        // Search downwards among keys with hash 0
        int back = index - 1;

        while (back >= 0 && f[back] == 0)
        {
            if (g[back << 1] == null)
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
    final int a(final Object value)
    {
        // Values sit at odd positions, so the scan starts at 1 and steps by 2; array index 5 maps
        // back to entry 2.
        final int size = this.h * 2;
        final Object[] array = this.g;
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
            for (index = 1; index < size; index += 2)
            {
                if (value.equals(array[index]))
                {
                    return index >> 1;
                }
            }
        }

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
    final int a(final Object key, final int hash)
    {
        final int back;

        if ((back = this.h) == 0)
        {
            return -1;
        }
        final int index;

        // key must not be null here; callers send null keys to the hash 0 search instead.
        if ((index = c.a(f, back, hash)) < 0 || key.equals(g[index << 1]))
        {
            return index;
        }
        // Hash collision: search upwards
        int end = index + 1;

        // A matching hash alone is not enough: each entry in the run of equal hashes is checked
        // with equals, first upwards, then downwards.
        while (end < back && f[end] == hash)
        {
            if (key.equals(g[end << 1]))
            {
                return end;
            }

            end++;
        }

        // Search downwards
        int front = index - 1;

        while (front >= 0 && f[front] == hash)
        {
            if (key.equals(g[front << 1]))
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
    final void a(final int size)
    {
        if (size == 8)
        {
            synchronized (a_2.class)
            {
                // Pops the head of the length 8 stack: its slot 0 is the next head, and its slot 1
                // is the hashes array to reuse.
                if (d != null)
                {
                    final Object[] array = d;

                    this.g = array;
                    d = (Object[]) array[0];
                    f = (int[]) array[1];
                    // Both slots are cleared so the reused array holds no stale links. The reused
                    // hashes keep old contents, but only the first h entries are ever read.
                    array[1] = null;
                    array[0] = null;
                    e--;

                    return;
                }
            }
        }
        else if (size == 4)
        {
            synchronized (a_2.class)
            {
                if (b != null)
                {
                    final Object[] array = b;

                    this.g = array;
                    b = (Object[]) array[0];
                    f = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    c_3--;

                    return;
                }
            }
        }

        // Used when the size cannot come from a cache or the cache is empty; the object array is
        // twice as long to hold key and value pairs.
        f = new int[size];
        g = new Object[size << 1];
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve a value from the map by index
     *
     * @param index index of value to retrieve
     * @return the value object
     */
    public final Object b(final int index)
    {
        return g[(index << 1) + 1];
    }

    //---------------------------------------------------------------------------

    /**
     * Remove the key/value mapping at the given index.
     *
     * @param index index to remove
     * @return the value previously at <var>index</var>
     */
    public final Object c(final int index)
    {
        // Read before any copying, because the slot may be overwritten or its array replaced
        // below.
        final Object old = g[(index << 1) + 1];

        // Removing the last entry hands the arrays to the cache and switches back to the shared
        // initial arrays the fields start with.
        if (h <= 1)
        {
            a(f, g, h);
            f = c.a;
            g = c.c;
            h = 0;
        }
        else
        {
            // Shrinks only when the arrays are longer than 8 and less than a third is used; e.g.
            // length 24 with h 7 shrinks to 8, and length 36 with h 10 shrinks to 10 + 5 = 15.
            if (f.length > 8 && h < f.length / 3)
            {
                // Shrink the arrays
                final int size = h > 8 ? h + (h >> 1) : 8;
                // The old arrays are kept in locals because the allocation below replaces the
                // fields. They are longer than 8, so the cache never keeps them.
                final int[] hashes = this.f;

                final Object[] array = this.g;

                a(size);

                // Decremented first, so h is the new size and h - index counts the entries after
                // the removed one.
                h--;

                if (index > 0)
                {
                    System.arraycopy(hashes, 0, this.f, 0, index);
                    System.arraycopy(array, 0, this.g, 0, index << 1);
                }

                // Copies the tail over the gap: entry index + 1 lands at index, and in the object
                // array the pairs shift by two slots.
                if (index < h)
                {
                    System.arraycopy(hashes, index + 1, this.f, index, h - index);
                    System.arraycopy(array, index + 1 << 1, this.g, index << 1, h - index << 1);
                }
            }
            else
            {
                h--;

                if (index < h)
                {
                    System.arraycopy(f, index + 1, f, index, h - index);
                    System.arraycopy(g, index + 1 << 1, g, index << 1, h - index << 1);
                }

                // The vacated last pair is nulled so no stale reference stays reachable and the
                // free step can rely on slots past the size being null.
                g[h << 1] = null;
                g[(h << 1) + 1] = null;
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
        if (h != 0)
        {
            a(f, g, h);
            f = c.a;
            g = c.c;
            h = 0;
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

        if (key == null)
        {
            index = a();
        }
        else
        {
            index = a(key, key.hashCode());
        }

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
        return a(value) >= 0;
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

            if (size() != map.size())
            {
                return false;
            }

            try
            {
                for (int i = 0; i < h; i++)
                {
                    final Object key = d(i);
                    final Object mine = b(i);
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
            index = a();
        }
        else
        {
            index = a(key, key.hashCode());
        }

        return index >= 0 ? g[(index << 1) + 1] : null;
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
        final int[] hashes = this.f;
        final Object[] array = this.g;

        int hashCode = 0;

        for (int i = 0, v = 1, size = this.h; i < size; i++, v += 2)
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
        return h <= 0;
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
            hash = 0;
            index = a();
        }
        else
        {
            hash = key.hashCode();
            index = a(key, hash);
        }

        final Object old;

        if (index >= 0)
        {
            final int retrieve = (index << 1) + 1;

            old = g[retrieve];
            g[retrieve] = value;
        }
        else
        {
            // ~index reverses the not-found encoding, ~x = -(x + 1): a result of -4 gives
            // insertion point 3, just after any entries with an equal hash.
            final int front = ~index;

            // Grows when full: below 4 entries to 4, below 8 to 8, then by half; e.g. 8 grows to
            // 12 and 12 to 18.
            if (h >= f.length)
            {
                final int count;

                if (h >= 8)
                {
                    count = h + (h >> 1);
                }
                else if (h < 4)
                {
                    count = 4;
                }
                else
                {
                    count = 8;
                }

                final int[] hashes = this.f;

                final Object[] array = this.g;

                a(count);

                if (this.f.length > 0)
                {
                    // Copies the whole old arrays; the new ones are at least as long.
                    System.arraycopy(hashes, 0, this.f, 0, hashes.length);
                    System.arraycopy(array, 0, this.g, 0, array.length);
                }

                // The old arrays go to the cache only after their contents are copied, because
                // freeing clears them.
                a(hashes, array, h);
            }

            // Shifts the entries from the insertion point up by one so the hashes stay in the
            // order the hash search expects.
            if (front < h)
            {
                // Make room for the new entry
                System.arraycopy(f, front, f, front + 1, h - front);
                System.arraycopy(g, front << 1, g, front + 1 << 1, h - front << 1);
            }

            f[front] = hash;
            g[front << 1] = key;
            g[(front << 1) + 1] = value;

            h++;
            old = null;
        }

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
            index = a();
        }
        else
        {
            index = a(key, key.hashCode());
        }

        return index >= 0 ? c(index) : null;
    }

    //---------------------------------------------------------------------------

    /**
     * Retrieve the number of mappings in this Map
     *
     * @return number of mapping pairs in this map
     */
    public int size()
    {
        return h;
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
            final StringBuilder builder = new StringBuilder(h * 28);

            builder.append('{');

            for (int i = 0; i < h; i++)
            {
                if (i > 0)
                {
                    builder.append(", ");
                }

                final Object key = d(i);

                // A map that holds itself is written as a marker rather than recursing without
                // end.
                if (key != this)
                {
                    builder.append(key);
                }
                else
                {
                    builder.append("(this Map)");
                }

                builder.append('=');

                final Object value = b(i);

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
