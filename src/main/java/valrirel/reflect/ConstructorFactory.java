/*
 * Calls one fixed constructor with the same argument array on every create. An exception thrown by
 * the constructor arrives wrapped in InvocationTargetException, which is then wrapped again in
 * RuntimeException.
 */
package valrirel.reflect;

import java.lang.reflect.Constructor;

final class ConstructorFactory
	implements InstanceFactory
{
	final Constructor<?> constructor;
	final Object[] arguments;
	
	ConstructorFactory(Constructor<?> constructor, Object[] arguments)
	{
		this.constructor = constructor;
		this.arguments = arguments;
	}
	
	@Override
	public final Object create()
	{
		try
		{
			return constructor.newInstance(arguments);
		}
		catch (Throwable error)
		{
			throw new RuntimeException(error);
		}
	}
}
