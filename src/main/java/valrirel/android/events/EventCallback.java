/*
 * User callback that receives every dispatched event; MultiEventHandler uses its return value as
 * the result when it casts to the requested type.
 */
package valrirel.android.events;

import java.util.EventListener;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public interface EventCallback
	extends EventListener
{
	public Object onEvent(EventSource sender, EventType event, Object ... arg);
}
