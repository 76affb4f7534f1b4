/*
 * Reflection helpers for creating objects by class name, binding a public method by name and
 * argument values into a Runnable, and mapping values of public static constants back to field
 * names. constantNames builds the value-to-name map that joinNames uses. fieldNameOf and nameOf
 * fall back to "(value)" for unknown values. instantiate, fieldNameOf and constantNames swallow
 * reflective failures instead of throwing.
 */
package valrirel.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valrirel.Copyright;
import valrirel.convert.Convert;
import valrirel.convert.Equalities;

@Copyright("Copyright (C) - Example Holdings 2012")
public final class Reflections
{
	private Reflections()
	{
	}
	
	/**
	 * Returns null on any Exception: an unknown class, no accessible no-argument constructor, a
	 * constructor that throws, or a class that is not a baseType. For example,
	 * instantiate(Runnable.class, "java.lang.Object") yields null.
	 */
	public static <T> T instantiate(Class<T> baseType, String className)
	{
		T result = null;
		try
		{
			result = baseType.cast(Class.forName(className).newInstance());
		}
		catch (Exception e) { }
		return result;
	}
	
	/**
	 * Picks the first public method, inherited ones included, with the same name and parameter
	 * count whose parameters accept every non-null argument; a null argument matches any
	 * parameter. getMethods has no fixed order, so the choice among several matching overloads is
	 * not predictable. isInstance is false for primitive parameter types, so a non-null argument
	 * never matches an int parameter. Returns null when nothing matches.
	 */
	private static Runnable bindByName(Object instance, String methodName, Object ... arg)
	{
		Runnable result = null;
		Class<?> instanceType = instance.getClass();
		Method[] methods = instanceType.getMethods();
		for (int i = 0; i < methods.length; ++i)
		{
			Method method = methods[i];
			Class<?>[] argTypes = method.getParameterTypes();
			if ((argTypes.length != arg.length)
				|| !method.getName().equals(methodName))
			{
				continue;
			}
			int j = 0;
			for ( ; j < arg.length; ++j)
			{
				if ((arg[j] != null)
					&& !argTypes[j].isInstance(arg[j]))
				{
					break;
				}
			}
			if (j >= arg.length)
			{
				result = bind(method, instance, arg);
				break;
			}
		}
		return result;
	}
	
	private static Runnable bind(final Method method, final Object instance, final Object ... args)
	{
		return new MethodRunnable(method, instance, args);
	}
	
	/**
	 * The empty prefix makes every public static field of baseType a candidate. For example, with
	 * a constant ONE = 1, the values [1, 99] give "ONE, (99)".
	 */
	private static String joinNames(Class<?> baseType, Class<?> valueType, List<?> values)
	{
		Map<?, String> names = constantNames(baseType, valueType, "");
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for (Object value : values)
		{
			String text = names.get(value);
			if (first)
			{
				first = false;
			}
			else
			{
				builder.append(", ");
			}
			if (text != null)
			{
				builder.append(text);
			}
			else
			{
				builder.append("(").append(value).append(")");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Returns the first matching field name in getFields order. A null value throws inside the try
	 * for every field, so it ends as "(null)".
	 */
	private static String fieldNameOf(Class<?> baseType, String namePrefix, Object value)
	{
		String result = null;
		Field[] fields = baseType.getFields();
		for (int i = 0; i < fields.length; ++i)
		{
			Field field = fields[i];
			try
			{
				if (matchesStaticField(field, namePrefix)
					&& value.equals(field.get(null)))
				{
					result = field.getName();
					break;
				}
			}
			catch (Exception se) { }
		}
		if (result == null)
		{
			result = "(" + value + ")";
		}
		return result;
	}
	
	public static <T> String nameOf(Map<T, String> nameMap, Object value)
	{
		String result = nameMap.get(value);
		if (result == null)
		{
			result = "(" + value + ")";
		}
		return result;
	}
	
	/**
	 * Fields whose value is not a stringValueType throw ClassCastException on the cast and are
	 * skipped. A null-valued field becomes a null key, and a null prefix accepts every name.
	 */
	public static <T> Map<T, String> constantNames(Class<?> stringConstantType,
		Class<T> stringValueType, String namePrefix)
	{
		Map<T, String> result = new HashMap<T, String>();
		Field[] fields = stringConstantType.getFields();
		for (int i = 0; i < fields.length; ++i)
		{
			Field field = fields[i];
			try
			{
				if (matchesStaticField(field, namePrefix))
				{
					T value = stringValueType.cast(field.get(null));
					String name = result.put(value, field.getName());
					if (name != null)  // duplicate constant values: put back the first occurrence
					{
						result.put(value, name);
					}
				}
			}
			catch (Exception ignored) { }
		}
		return result;
	}
	
	private static InstanceFactory instanceFactory(final Class<?> type)
	{
		return new ClassInstanceFactory(type);
	}
	
	/**
	 * getConstructor needs a public constructor whose parameter types exactly match the classes
	 * Convert.classesOf returns, or it throws NoSuchMethodException. The same arg array is reused
	 * on every create.
	 */
	private static InstanceFactory constructorFactory(Class<?> type, Object ... arg)
		throws NoSuchMethodException
	{
		@SuppressWarnings("unchecked")
		Constructor<?> constructor = type.getConstructor(Convert.classesOf(arg));
		return new ConstructorFactory(constructor, arg);
	}
	
	/**
	 * Void is special-cased: Void fits only a Void base, and no other base accepts Void. For
	 * example, (Object, Void) gives false even though Object.isAssignableFrom(Void.class) is true.
	 */
	private static boolean isAssignable(Class<?> baseType, Class<?> valueType)
	{
		boolean result;
		valueType = Convert.primitiveToWrapper(valueType);
		if (Equalities.equal(Void.class, baseType))
		{
			result = Equalities.equal(Void.class, valueType);
		}
		else if (Equalities.equal(Void.class, valueType))
		{
			result = false;
		}
		else
		{
			result = baseType.isAssignableFrom(valueType);
		}
		return result;
	}
	
	/**
	 * Requires the field to be both public and static; a null or empty prefix accepts any name.
	 */
	private static boolean matchesStaticField(Field member, String namePrefix)
	{
		int modifiers = member.getModifiers();
		return Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)
			&& ((namePrefix == null) || member.getName().startsWith(namePrefix));
	}
	
	private static ArrayFactory arrayFactory(Class<?> componentType)
	{
		return new ClassArrayFactory(componentType);
	}
}
