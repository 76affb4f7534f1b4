package valrirel.convert;

import valrirel.Copyright;
import valrirel.collections.ListBackedMap;

/**
 * Utility to convert objects to other types.
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class Convert
{
	/**
	 * Maps each primitive class, void included, to its wrapper class; entries are added only in
	 * the static block below.
	 */
	private static final ListBackedMap wrappers = ListBackedMap.create();
	static {
		wrappers.put(boolean.class, Boolean.class);
		wrappers.put(byte.class, Byte.class);
		wrappers.put(char.class, Character.class);
		wrappers.put(short.class, Short.class);
		wrappers.put(int.class, Integer.class);
		wrappers.put(long.class, Long.class);
		wrappers.put(float.class, Float.class);
		wrappers.put(double.class, Double.class);
		wrappers.put(void.class, Void.class);
	}
	
	/** Do not construct */
	private Convert(){}

	
	/**
	 * Coerce {@code value} to the type represented by {@code type}.
	 * @param value the object to coerce
	 * @param type a represented type to coerce to
	 * @return the object as the given, or null if it may not be used as the
	 *         the given type.
	 */
	public static <T> T cast(Object value, Class<T> type) {
		// Class.cast throws ClassCastException when value is not an instance of type, and that
		// case yields null here. A null value also yields null. For a primitive type such as
		// int.class every non-null value fails, so pass the wrapper from primitiveToWrapper
		// instead.
		T as = null; 
		try {
			as = type.cast(value);
		}
		catch (Exception se) {
		    // Ignore
		}
		return as;
	}

	public static String toText(Object value) {
		// Null stays null rather than becoming the text "null".
		return (value == null) ? null : value.toString();
	}
	
	/**
	 * Returns a listing of classes for the given objects. Each index will be
	 * the class of the corresponding value or null if the value is null. 
	 * @param values the objects to determine classes for
	 * @return the classes for the objects
	 */
	public static Class[] classesOf(Object... values) {
		// The result always matches values in length, and entries for null values stay null.
		Class[] classes = new Class[values.length];
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				classes[i] = values[i].getClass();
			}
		}
		return classes;
	}

	/**
	 * Return the wrapper class matching the type of the given primitive type.
	 * @param type a primitive type (eg. char, int)
	 * @return the wrapper object type of the type
	 */
	public static Class primitiveToWrapper(Class type) {
		// Only the nine primitive classes put above have entries.
		return (Class) wrappers.get(type);
	}

	/**
	 * Looks up the wrapper type for the given type.
	 * @param type the class to convert
	 * @return the looked up type
	 */
	private static Class<?> primitiveToWrapperLookup(Class<?> type) {
		return (Class<?>) wrappers.lookup(type);
	}

	public static Integer toInteger(Object o) {
		Integer as = null;
		if (o != null) {
			// Numbers go through intValue, which drops fractions: 3.9 gives 3. Text is trimmed and
			// must be a whole integer, so " 42 " gives 42 while "3.9" gives null.
			if (o instanceof Number) {
				as = ((Number) o).intValue();
			}
			else {
				try {
					as = Integer.valueOf(o.toString().trim());
				}
				catch (Exception je) {
				    // Ignore
				}
			}
		}
		return as;
	}

	private static Float toFloat(Object o) {
		Float as = null;
		if (o != null) {
			if (o instanceof Number) {
				as = ((Number) o).floatValue();
			}
			else {
				try {
					as = Float.valueOf(o.toString().trim());
				}
				catch (Exception je) {
				    // Ignore
				}
			}
		}
		return as;
	}

	private static Double toDouble(Object o) {
		Double as = null;
		if (o != null) {
			// Only a Double takes the direct path. Other numbers are parsed from their text, so
			// Integer 5 becomes "5" and then 5.0.
			if (o instanceof Double) {
				as = ((Number) o).doubleValue();
			}
			else {
				try {
					as = Double.valueOf(o.toString().trim());
				}
				catch (Exception je) {
				    // Ignore
				}
			}
		}
		return as;
	}


	public static java.math.BigDecimal toBigDecimal(Object o) {
		java.math.BigDecimal as = null;
		if (o == null) {
			as = null;
		}
		else if (o instanceof java.math.BigDecimal) {
			as = (java.math.BigDecimal) o;
		}
		else if ((o instanceof Double) || (o instanceof Float)) {
			as = new java.math.BigDecimal(String.valueOf(o));
		}
		else if (o instanceof java.math.BigInteger) {
			as = new java.math.BigDecimal((java.math.BigInteger) o);
		}
		else if (o instanceof Number) {
			as = java.math.BigDecimal.valueOf(((Number) o).longValue());
		}
		else {
			try {
				as = new java.math.BigDecimal(o.toString().trim());
			}
			catch (Exception t) {
			    // Ignore
			}
		}
		return as;
	}

	public static java.math.BigInteger toBigInteger(Object o) {
		java.math.BigInteger as = null;
		if (o == null) {
			as = null;
		}
		else if (o instanceof java.math.BigInteger) {
			as = (java.math.BigInteger) o;
		}
		else if (o instanceof java.math.BigDecimal) {
			as = ((java.math.BigDecimal) o).toBigInteger();
		}
		else if (o instanceof Number) {
			as = java.math.BigInteger.valueOf(((Number) o).longValue());
		}
		else {
			try {
				as = new java.math.BigInteger(o.toString().trim());
			}
			catch (Exception t) {
				//Ignore
			}
		}
		return as;
	}

}
