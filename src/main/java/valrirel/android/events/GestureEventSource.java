/*
 * Adapts GestureDetector's gesture callbacks to EventDispatcher events. Each event declares named,
 * typed arguments, so handlers can fetch values through EventArgument.valueIn. The four boolean
 * callbacks return the dispatcher's Boolean result, false by default, while onLongPress and
 * onShowPress ignore any result. With no dispatcher, every callback is a no-op that returns false.
 */
package valrirel.android.events;

import android.view.GestureDetector;
import android.view.MotionEvent;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public final class GestureEventSource
	extends EventSource
	implements GestureDetector.OnGestureListener
{
	/**
	 * Static fields initialise in textual order, so these arguments must stay above the event
	 * types that list them.
	 */
	public static final EventArgument MOTION_EVENT = EventArgument.of(MotionEvent.class, "motionEvent");
	public static final EventArgument FIRST_EVENT = EventArgument.of(MotionEvent.class, "e1");
	public static final EventArgument SECOND_EVENT = EventArgument.of(MotionEvent.class, "e2");

	/**
	 * Declared as Float, not float, because the primitive velocities and distances arrive boxed in
	 * the argument array and Class.cast needs the wrapper type.
	 */
	public static final EventArgument VELOCITY_X = EventArgument.of(Float.class, "velocityX");
	public static final EventArgument VELOCITY_Y = EventArgument.of(Float.class, "velocityY");

	public static final EventArgument DISTANCE_X = EventArgument.of(Float.class, "distanceX");
	public static final EventArgument DISTANCE_Y = EventArgument.of(Float.class, "distanceY");

	private static int nextOrdinal = 0;
	public static final EventType downEvent = new EventType("onDown", nextOrdinal++, MOTION_EVENT);
	public static final EventType singleTapUpEvent = new EventType("onSingleTapUp", nextOrdinal++, MOTION_EVENT);
	public static final EventType showPressEvent = new EventType("onShowPress", nextOrdinal++, MOTION_EVENT);
	public static final EventType longPressEvent = new EventType("onLongPress", nextOrdinal++, MOTION_EVENT);
	/**
	 * The argument order here matches the dispatch call in onFling (e1, e2, velocityX, velocityY);
	 * reordering either side breaks valueIn positions.
	 */
	public static final EventType flingEvent = new EventType("onFling", nextOrdinal++, FIRST_EVENT, SECOND_EVENT, VELOCITY_X, VELOCITY_Y);
	public static final EventType scrollEvent = new EventType("onScroll", nextOrdinal++, FIRST_EVENT, SECOND_EVENT, DISTANCE_X, DISTANCE_Y);

	/**
	 * Has no dispatcher and id 0, so every callback does nothing and returns false.
	 */
	public GestureEventSource()
	{
		this(null);
	}

	private GestureEventSource(EventDispatcher dispatcher)
	{
		super(0, null);
		this.dispatcher = dispatcher;
	}

	public static GestureEventSource of(EventDispatcher dispatcher)
	{
		return new GestureEventSource(dispatcher);
	}

	@Override
	public final boolean onDown(MotionEvent e)
	{
		// e is passed through the single-argument dispatch overload rather than the varargs one.
		return (dispatcher != null)
			&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, downEvent, e);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// velocityX and velocityY are boxed to Float here, matching the VELOCITY_X and VELOCITY_Y
		// types.
		return (dispatcher != null)
				&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, flingEvent, e1, e2, velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
		if (dispatcher != null)
			dispatcher.dispatch(this, longPressEvent, e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return (dispatcher != null)
				&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, scrollEvent, e1, e2, distanceX, distanceY);
	}

	@Override
	public final void onShowPress(MotionEvent e)
	{
		if (dispatcher != null)
			dispatcher.dispatch(this, showPressEvent, e);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return (dispatcher != null)
				&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, singleTapUpEvent, e);
	}
}
