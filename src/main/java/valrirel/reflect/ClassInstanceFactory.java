/*
 * Makes a new instance on each create call through the class's no-argument constructor, wrapping
 * any failure, even an Error, in RuntimeException.
 */
package valrirel.reflect;

final class ClassInstanceFactory
	implements InstanceFactory
{
	final Class<?> type;
	
	ClassInstanceFactory(Class<?> type)
	{
		this.type = type;
	}
	
	@Override
	public final Object create()
	{
		try
		{
			return type.newInstance();
		}
		catch (Throwable error)
		{
			throw new RuntimeException(error);
		}
	}
}
