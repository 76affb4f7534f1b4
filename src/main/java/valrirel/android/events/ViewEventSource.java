/*
 * Forwards click, long-click, touch, focus-change and key callbacks from a View to an
 * EventDispatcher, with the caller's senderId as the source id. onLongClick, onTouch and onKey
 * return the listener's Boolean answer, false by default, which tells the View whether the event
 * was consumed. onClick and onFocusChange discard any result.
 */
package valrirel.android.events;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public final class ViewEventSource
	extends EventSource
	implements View.OnClickListener,
		View.OnFocusChangeListener,
		View.OnKeyListener,
		View.OnLongClickListener,
		View.OnTouchListener
{
	private static int nextOrdinal = 0;
	public static final EventType clickEvent = new EventType("onClick", nextOrdinal++);
	public static final EventType longClickEvent = new EventType("onLongClick", nextOrdinal++);
	public static final EventType touchEvent = new EventType("onTouch", nextOrdinal++);
	public static final EventType focusChangeEvent = new EventType("onFocusChange", nextOrdinal++);
	public static final EventType keyEvent = new EventType("onKey", nextOrdinal++);

	/**
	 * Leaves no dispatcher and id 0, so every callback is inert.
	 */
	protected ViewEventSource() { this(null, 0); }

	private ViewEventSource(EventDispatcher dispatcher, int senderId)
	{
		super(senderId, null);
		this.dispatcher = dispatcher;
	}

	public static ViewEventSource of(EventDispatcher dispatcher, int senderId)
	{
		return new ViewEventSource(dispatcher, senderId);
	}

	@Override
	public final void onClick(View v)
	{
		if (dispatcher != null)
			dispatcher.dispatch(this, clickEvent, v);
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		// hasFocus is boxed after v in the argument array.
		if (dispatcher != null)
			dispatcher.dispatch(this, focusChangeEvent, v, hasFocus);
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		return (dispatcher != null)
				&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, keyEvent, v, keyCode, event);
	}

	@Override
	public final boolean onLongClick(View v)
	{
		return (dispatcher != null)
				&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, longClickEvent, v);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// The false default leaves the touch unconsumed, so with no dispatcher the View goes on
		// with its own handling.
		return (dispatcher != null)
			&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, touchEvent, v, event);
	}
}
