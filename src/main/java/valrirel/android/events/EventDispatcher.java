/*
 * Routes an event from a source to handling code. The result-returning overloads take the expected
 * result type and a default. A single argument binds to the Object overload instead of the varargs
 * one.
 */
package valrirel.android.events;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface EventDispatcher
{
	public abstract Object dispatch(Class resultType, Object defaultResult, EventSource source, EventType eventType, Object eventArg);
	public abstract Object dispatch(Class resultType, Object defaultResult, EventSource source, EventType eventType, Object ... eventArg);
	public abstract void dispatch(EventSource source, EventType eventType, Object eventArg);
	public abstract void dispatch(EventSource source, EventType eventType, Object ... eventArg);
}
