/*
 * Creates arrays whose run-time element type is componentType; a primitive componentType makes the
 * Object[] cast throw ClassCastException.
 */
package valrirel.reflect;

import java.lang.reflect.Array;

final class ClassArrayFactory
	implements ArrayFactory
{
	final Class<?> componentType;
	
	ClassArrayFactory(Class<?> componentType)
	{
		this.componentType = componentType;
	}
	
	@Override
	public final Object[] newArray(int size)
	{
		return (Object[]) Array.newInstance(componentType, size);
	}
}
