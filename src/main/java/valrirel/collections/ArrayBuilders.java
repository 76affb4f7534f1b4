package valrirel.collections;

import com.google.common.base.Charsets;

import valrirel.Copyright;

/**
 * Small helpers that build arrays from their arguments.
 *
 */
@Copyright("Copyright (C) - Sample Software Co 2012")
public final class ArrayBuilders
{
	//---------------------------------------------------------------------------

	/**
	 * This static utility class can not be instantiated
	 */
	private ArrayBuilders()
	{
		super();
	}

	//---------------------------------------------------------------------------

	/**
	 * Retrieve an array reference, otherwise return a default object.
	 * This method allows for the retrieval of an object reference from an array
	 * without failing with a {@link NullPointerException} or a {@link IndexOutOfBoundsException}.
	 *
	 * @param object the array containing the reference
	 * @param index the index in the array to retrieve the object from
	 * @param def the object to return in case the array is null, the index is out of range or the element is null
	 * @return the object reference in the array, or the default
	 */
	private static Object getOrDefault(final Object[] object, final int index, final Object def)
	{
		// A null element also yields def, so a stored null cannot be told apart from a missing
		// index.
		return object == null || index < 0 || index >= object.length || object[index] == null ? def : object[index];
	}

	//---------------------------------------------------------------------------

	private static byte[] toBytes(final String text)
	{
		// text must not be null. A fixed encoding constant is passed rather than relying on the
		// platform default.
		return text.getBytes(Charsets.UTF_8);
	}

	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new byte array
	 *
	 * @param array the bytes
	 * @return the array with the given elements
	 */
	private static byte[] bytes(byte... array)
	{
		// Varargs hand back the array as given: a caller passing an existing array gets that same
		// instance, not a copy. With no arguments the result is an empty array.
		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new char array
	 *
	 * @param array the chars
	 * @return the array with the given elements
	 */
	private static char[] chars(char... array)
	{
		// As with bytes, the argument array itself is returned.
		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new double array
	 *
	 * @param array the doubles
	 * @return the array with the given elements
	 */
	private static double[] doubles(double... array)
	{
		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new float array
	 *
	 * @param array the floats
	 * @return the array with the given elements
	 */
	public static float[] floats(float... array)
	{
		// As with bytes, the argument array itself is returned.
		return array;
	}
	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new int array
	 *
	 * @param array the ints
	 * @return the array with the given elements
	 */
	public static int[] ints(int... array)
	{
		// As with bytes, the argument array itself is returned.
		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new long array
	 *
	 * @param array the longs
	 * @return the array with the given elements
	 */
	private static long[] longs(long... array)
	{
		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new Object array
	 *
	 * @param array the objects
	 * @return the array with the given elements
	 */
	public static Object[] objects(Object... array)
	{
		// A single Object[] argument becomes the varargs array itself; cast it to Object to get it
		// as one element.
		return array;
	}

	//---------------------------------------------------------------------------

	/**
	 *
	 * Create a new short array
	 *
	 * @param array the shorts
	 * @return the array with the given elements
	 */
	private static short[] shorts(short... array)
	{
		return array;
	}

	//---------------------------------------------------------------------------

}
