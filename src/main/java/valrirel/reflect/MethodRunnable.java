/*
 * Runnable that invokes a fixed method on a target with fixed arguments, using a null target only
 * for static methods. Checked exceptions, including an InvocationTargetException wrapping whatever
 * the method threw, come out as RuntimeException.
 */
package valrirel.reflect;

import java.lang.reflect.Method;

final class MethodRunnable
	implements Runnable
{
	final Method method;
	final Object target;
	final Object[] arguments;
	
	MethodRunnable(Method method, Object target, Object[] arguments)
	{
		this.method = method;
		this.target = target;
		this.arguments = arguments;
	}
	
	@Override
	public final void run()
	{
		try
		{
			method.invoke(target, arguments);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
