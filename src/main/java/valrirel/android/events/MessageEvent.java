/*
 * Event source standing for one message code, which is its id. It has its own counter, so
 * messageEvent is index 0.
 */
package valrirel.android.events;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public final class MessageEvent
	extends EventSource
{
	private static int nextOrdinal = 0;
	public static final EventType messageEvent = new EventType("onMessage", nextOrdinal++);

	/**
	 * Package-private, so instances are created in this package, where one is cached per code.
	 */
	MessageEvent(int messageCode)
	{
		super(messageCode, null);
	}
}
