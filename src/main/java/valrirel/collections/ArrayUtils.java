package valrirel.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import valrirel.Copyright;
import valrirel.convert.Equalities;
import valrirel.convert.Equator;
import valrirel.envelope.IntMath;

/**
 * The {@link ArrayUtils} class provides a number of stateless utility methods
 * for searching, sorting and compacting arrays and lists.
 */
@Copyright("Copyright (C) - Sample Software Co 2012")
public final class ArrayUtils
{

	//---------------------------------------------------------------------------

	/** A constant zero Object[] array. */
	public static final Object[] EMPTY_OBJECTS = new Object[0];

	/** A constant zero String[] array. */
	public static final String[] EMPTY_STRINGS = new String[0];

	//---------------------------------------------------------------------------

	/**
	 * This static utility class can not be instantiated
	 */
	private ArrayUtils()
	{
		super();
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the position of the given <code>int</code> in an array of <code>int</code>.
	 *
	 * The first match of the index is returned.
	 * If the array is null or does not contain the element, <code>-1</code> is returned.
	 *
	 * @param needle the value to find
	 * @param ints the array to search
	 * @return the position in the array, or -1 if not found
	 */
	public static int indexOfInt(final int needle, final int[] ints)
	{
		if (ints != null)
		{
			final int start = IntMath.clamp(0, 0, ints.length);

			for (int i = start; i < ints.length; i++)
			{
				if (ints[i] == needle)
				{
					return i;
				}
			}
		}

		return -1;
	}

	//---------------------------------------------------------------------------

	/**
	 * Finds the first index of the given object within an array using {@link Equalities#standard()}s evaluation.
	 * The search starts from the given index inclusively.
	 *
	 * @see ArrayUtils#indexOfWith(Equator, Object, Object[], int)
	 * @see Equalities#standard()
	 *
	 * @param needle the object to find within the array
	 * @param array the array to search for the object occurrence
	 * @param start the first index to start searching in (inclusive)
	 * @return the index of the first occurrence, or else -1
	 */

	private static int indexOfFrom(final Object needle, final Object[] array, final int start)
	{
		return indexOfWith(Equalities.standard(), needle, array, start);
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the position of the given object in an array, starting at the given index,
	 * using an {@link Equator} for the evaluation.
	 *
	 * The first match of the index is returned.
	 * If the array is null or does not contain the element, <code>-1</code> is returned.
	 *
	 * @param eq the equator to compare elements with
	 * @param needle the object to find within the array
	 * @param array the array to search for the object occurrence within
	 * @param from the first index to start searching in (inclusive, clamped to the array bounds)
	 * @return the index of the first occurrence, or else -1
	 */
	public static int indexOfWith(final Equator eq, final Object needle, final Object[] array, final int from)
	{
		if (array != null)
		{
			// from is clamped to 0..length, so a negative start searches from 0 and a start at or
			// past the length finds nothing.
			final int start = IntMath.clamp(from, 0, array.length);

			for (int i = start; i < array.length; i++)
			{
				// The array element is passed first and the needle second; containsWith passes
				// them in the opposite order.
				if (eq.areEqual(array[i], needle))
				{
					return i;
				}
			}
		}

		// No search results
		return -1;
	}

	//---------------------------------------------------------------------------

	/**
	 * Finds the first index of a non-null element.
	 *
	 * If the array is null or does not contain a non-null element, <code>-1</code> is returned.
	 *
	 * @param array the array to search within
	 * @param start the first index to start searching in (inclusive, clamped to the array bounds)
	 * @return the index of the first occurrence, or else -1
	 */
	private static int indexOfNonNull(final Object[] array, final int start)
	{
		if (array != null)
		{
			final int first = IntMath.clamp(start, 0, array.length);

			for (int i = first; i < array.length; i++)
			{
				if (array[i] != null)
				{
					return i;
				}
			}
		}

		// No search result found
		return -1;
	}

	//---------------------------------------------------------------------------

	/**
	 * Finds the first object within the array that the given {@link Equator} evaluates as equal to the given object.
	 *
	 * @param compare the equator to evaluate the objects
	 * @param needle the object to find within the array
	 * @param array the array to search for the object occurrence within
	 * @return the object found, otherwise null
	 */
	private static Object findWith(final Equator compare, final Object needle, final Object... array)
	{
		final int index = indexOfWith(compare, needle, array, 0);

		// A null result is also returned when the matching element is itself null.
		return index >= 0 ? array[index] : null;
	}

	//---------------------------------------------------------------------------

	/**
	 * Sorts the given list in natural order.
	 * The contained types must implement {@link Comparable}.
	 *
	 * @see Collections#sort(List)
	 *
	 * @param list the list to sort, may be null
	 * @return the same list
	 */
	private static List sortList(final List list)
	{
		if (list != null)
		{
			// Elements must be mutually comparable, or sorting throws ClassCastException.
			Collections.sort(list);
		}

		return list;
	}

	//---------------------------------------------------------------------------

	/**
	 * Sorts the given {@link List} using a {@link Comparator}.
	 *
	 * @see Collections#sort(List, Comparator)
	 *
	 * @param list the list to be sorted, may be null
	 * @param compare the strategy to compare objects
	 * @return the same list, sorted in place
	 */
	private static List sortListWith(final List list, final Comparator compare)
	{
		if (list != null)
		{
			Collections.sort(list, compare);
		}

		return list;
	}

	//---------------------------------------------------------------------------

	/**
	 * Check if an element from an array evaluates by {@link Equalities#standard()} to another object.
	 * The method stops enumerating as soon as it finds a matching object.
	 *
	 * @see Equalities#standard()
	 *
	 * @param object the object to evaluate against all entries in the array
	 * @param array the array to be iterated
	 * @return true if the object is found in array, otherwise false
	 */
	private static boolean containsAny(final Object object, final Object... array)
	{
		return containsWith(Equalities.standard(), object, array);
	}

	//---------------------------------------------------------------------------

	/**
	 * Sorts the given array in natural order.
	 * The contained types must implement {@link Comparable}.
	 *
	 * @see java.util.Arrays#sort(Object[])
	 *
	 * @param array the array to sort, may be null
	 * @return the same array
	 */
	private static Object[] sortArray(final Object[] array)
	{
		if (array != null)
		{
			// Elements must be mutually comparable, or sorting throws ClassCastException.
			Arrays.sort(array);
		}

		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 * Sorts the given array using a {@link Comparator}.
	 *
	 * @see Comparator
	 *
	 * @param array the array to be sorted, may be null
	 * @param comp the strategy to compare objects
	 * @return the same array, sorted in place
	 */
	private static Object[] sortArrayWith(final Object[] array, final Comparator comp)
	{
		if (array != null)
		{
			Arrays.sort(array, comp);
		}

		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 * Finds the last index of the given object within an array, before the given index,
	 * using {@link Equalities#standard()}s evaluation.
	 *
	 * @see ArrayUtils#lastIndexOfWith(Equator, Object, Object[], int)
	 *
	 * @param needle the object instance to find within the array
	 * @param array the array to search for the object occurrence within
	 * @param from the index to search backwards from (exclusive)
	 * @return the index of the last occurrence, or else -1
	 */
	private static int lastIndexOfFrom(final Object needle, final Object[] array, final int from)
	{
		return lastIndexOfWith(Equalities.standard(), needle, array, from);
	}

	//---------------------------------------------------------------------------

	/**
	 * Returns the position of the last occurrence of the given object in an array, searching
	 * backwards from the given index, using an {@link Equator} for the evaluation.
	 *
	 * If the array is null or does not contain the element, <code>-1</code> is returned.
	 *
	 * @param eq the equator to evaluate the array against
	 * @param needle the object instance to find within the array
	 * @param array the array to search for the object instance occurrence in
	 * @param from the index to search backwards from (exclusive, clamped to the array bounds)
	 * @return the index of the last occurrence, or else -1
	 */
	private static int lastIndexOfWith(final Equator eq, final Object needle, final Object[] array, final int from)
	{
		if (array != null)
		{
			int i = IntMath.clamp(from, 0, array.length);

			// Decrements before each test, so from is exclusive: from 3 checks indices 2, 1 and 0,
			// and from equal to the length checks the whole array.
			do
			{
				if (--i < 0)
				{
					return -1;
				}
			}
			while (!eq.areEqual(array[i], needle));

			return i;
		}

		return -1;
	}

	//---------------------------------------------------------------------------

	/**
	 * Finds the last index of a non-null element, searching backwards from the given index.
	 *
	 * If the array is null or does not contain a non-null element, <code>-1</code> is returned.
	 *
	 * @param array the array to search within
	 * @param start the index to search backwards from (exclusive, clamped to the array bounds)
	 * @return the index of the last occurrence, or else -1
	 */
	private static int lastIndexOfNonNull(final Object[] array, final int start)
	{
		if (array != null)
		{
			int i = IntMath.clamp(start, 0, array.length);

			// Decrements before each test, so start is exclusive: start 3 checks indices 2, 1 and
			// 0.
			do
			{
				if (--i < 0)
				{
					return -1;
				}
			}
			while (array[i] == null);

			return i;
		}

		return -1;
	}

	//---------------------------------------------------------------------------

	/**
	 * Finds the last object within the array that the given {@link Equator} evaluates as equal to the given object.
	 *
	 * @param compare the equator to evaluate the objects
	 * @param needle the object to find within the array
	 * @param array the array to search for the object occurrence within
	 * @return the object found, otherwise null
	 */
	private static Object findLastWith(final Equator compare, final Object needle, final Object... array)
	{
		// array must not be null, because its length is read here before any null check.
		final int index = lastIndexOfWith(compare, needle, array, array.length);

		return index >= 0 ? array[index] : null;
	}

	//---------------------------------------------------------------------------

	/**
	 * Moves all non-null references to the front of the given array and fills the rest with null.
	 * The method mutates the original array without copying.
	 *
	 * @param array the array of objects to compact, may be null
	 * @return same compacted array instance
	 */
	private static Object[] compact(final Object... array)
	{
		if (array != null)
		{
			// Non-null elements keep their order: [a, null, b] becomes [a, b, null]. shift never
			// passes i, so no unread element is overwritten.
			int shift = 0;

			// Shift over all not-nulls
			for (int i = 0; i < array.length; i++)
			{
				if (array[i] != null)
				{
					array[shift++] = array[i];
				}
			}

			// Turn the rest to null
			for (; shift < array.length; shift++)
			{
				array[shift] = null;
			}
		}

		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 * Check if an element from an array evaluates by the given {@link Equator} to another object.
	 * The method stops enumerating as soon as it finds a matching object.
	 *
	 * @param eq the equator to evaluate the objects
	 * @param object the object to evaluate against all entries in the array
	 * @param array the array to be iterated
	 * @return true if the object is found in array, otherwise false
	 */
	private static boolean containsWith(final Equator eq, final Object object, final Object... array)
	{
		boolean result = false;

		// array must not be null, because its length is read directly.
		for (int i = 0; i < array.length; i++)
		{
			// The searched object is passed first and the array element second; indexOfWith passes
			// them in the opposite order.
			if (eq.areEqual(object, array[i]))
			{
				// Result found, stop the rest
				result = true;
				break;
			}
		}

		return result;
	}

	//---------------------------------------------------------------------------

}
