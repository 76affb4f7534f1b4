/*
 * Sends every event to one EventCallback, casts the callback's return value to the caller's
 * expected type and falls back to a default. Calls flow from the event sources into dispatch and
 * on to the listener. Listener exceptions go to an optional ErrorHandler and never reach the
 * caller. The single-argument overloads borrow one pooled array from pendingArgs. A lazily created
 * MessageDispatchHandler feeds Handler messages back into dispatch with a cached MessageEvent per
 * code.
 */
package valrirel.android.events;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import valrirel.Copyright;
import valrirel.collections.MapUtils;
import valrirel.reflect.ErrorHandler;

@Copyright("Copyright (C) - Example Holdings 2012")
public final class MultiEventHandler
	implements EventDispatcher
{
	/**
	 * Created by ensureHandler when null. The no-argument Handler constructor ties it to the
	 * Looper of the thread that creates it.
	 */
	public Handler handler;
	private ErrorHandler errorHandler;
	/** The user-code callback. */
	private EventCallback listener;
	/** A diagnostic tag. */
	private Object tag = null;
	/**
	 * Holds at most one spare one-element array. A dispatch takes it with getAndSet(null), and a
	 * nested or concurrent dispatch that finds null allocates its own.
	 */
	private final AtomicReference<Object[]> pendingArgs = new AtomicReference<Object[]>(new Object[1]);
	/** Message event sources by message code. */
	final Map<Integer, MessageEvent> handlers = MapUtils.mapOf();

	private MultiEventHandler()
	{
	}

	private MessageEvent handlerFor(int messageCode)
	{
		MessageEvent result = handlers.get(messageCode);
		if (result == null)
		{
			handlers.put(messageCode, result = new MessageEvent(messageCode));
		}
		return result;
	}

	private static MessageEvent handlerFor(MultiEventHandler dispatcher, int messageCode)
	{
		MessageEvent result = dispatcher.handlers.get(messageCode);
		if (result == null)
		{
			dispatcher.handlers.put(messageCode, result = new MessageEvent(messageCode));
		}
		return result;
	}

	public MultiEventHandler setErrorHandler(ErrorHandler errorHandler)
	{
		this.errorHandler = errorHandler;
		return this;
	}

	public static MultiEventHandler of(EventCallback listener)
	{
		MultiEventHandler result = new MultiEventHandler();
		result.listener = listener;
		return result;
	}

	private void ensureHandler()
	{
		if (handler == null)
		{
			handler = new MessageDispatchHandler(this);
		}
	}

	private void setPendingArgs(Object[] pendingArgs)
	{
		this.pendingArgs.set(pendingArgs);
	}

	/**
	 * Returns whether a handler was present to take the error.
	 */
	private boolean reportError(Throwable error)
	{
		boolean result = false;
		if (errorHandler != null)
		{
			errorHandler.handle(error);
			result = true;
		}
		return result;
	}

	private Handler getHandler()
	{
		return handler;
	}

	private Object[] packArgs(Object argValue)
	{
		Object[] result = pendingArgs.getAndSet(null);
		if (result == null)
		{
			result = new Object[1];
		}
		result[0] = argValue;
		return result;
	}

	@Override
	public final Object dispatch(Class resultType, Object defaultResult, EventSource source, EventType eventType, Object eventArg)
	{
		Object result = defaultResult;
		// reuse a pooled one-element array for the single argument
		Object[] pending = pendingArgs.getAndSet(null);
		if (pending == null)
		{
			pending = new Object[1];
		}
		pending[0] = eventArg;
		result = dispatch(resultType, defaultResult, source, eventType, pending);
		// Putting the array back lets the next single-argument dispatch reuse it instead of
		// allocating.
		pendingArgs.set(pending);
		return result;
	}

	@Override
	public final Object dispatch(Class resultType, Object defaultResult, EventSource source, EventType eventType, Object ... eventArg)
	{
		Object result = defaultResult, returned;
		if (listener != null)
		{
			try
			{
				// With resultType set, a returned value of another type makes cast throw
				// ClassCastException, which is caught below, so the default is kept. For example,
				// a listener returning "yes" for Boolean.class yields false. A null return also
				// keeps the default.
				returned = listener.onEvent(source, eventType, eventArg);

				if (resultType != null)
					if ((returned = resultType.cast(returned)) != null)
						result = returned;
			}
			catch (Throwable error)
			{
				// Every Throwable is caught, Errors included; without an errorHandler the error is
				// dropped silently.
				if (errorHandler != null)
					errorHandler.handle(error);
			}
		}
		return result;
	}

	/**
	 * of(owner), tagged with the owner.
	 */
	public static MultiEventHandler withTag(EventCallback owner)
	{
		// The cast picks the instance withTag(Object); without it the call would bind to this
		// static overload again and recurse.
		return of(owner).withTag((Object) owner);
	}

	public final MultiEventHandler withTag(Object tag)
	{
		// Uses string concatenation, so a tag printing as "Main" becomes "Main/MultiEventHandler"
		// and a null tag becomes "null/MultiEventHandler".
		this.tag = tag + "/MultiEventHandler";
		return this;
	}

	@Override
	public final void dispatch(EventSource sender, EventType event, Object arg)
	{
		// With an Object arg this picks the single-argument overload, which uses the pooled array.
		// The null type and default mean the listener's result is discarded.
		dispatch(null, null, sender, event, arg);
	}

	@Override
	public final void dispatch(EventSource sender, EventType event, Object ... arg)
	{
		dispatch(null, null, sender, event, arg);
	}
}
