package valrirel.android.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import valrirel.Copyright;

/**
 * An override of ListView changes standard behaviour as follows:
 * <br/>
 * <br/>onTouchEvent sets the field touchActive to true.
 * <br/>onInterceptTouchEvent does not pass the ACTION_MOVE event if touchActive == false.
 */
@Copyright("Copyright (C) - Example Corp 2012")
public class PreferencesListView extends ListView
{
	/**
	 * Set by onTouchEvent and cleared by every intercept call that reaches super.
	 */
	private boolean touchActive;

	/**
	 * {@inheritDoc}
	 * @see android.widget.ListView#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		boolean result;
		//  move events are only intercepted after this view has had a touch event
		if ((MotionEvent.ACTION_MOVE == ev.getAction()) && !this.touchActive) {
			result = false;
		} else {
			// Reset on every event that is not skipped. A later ACTION_MOVE is passed to super
			// only if onTouchEvent has run again since.
			this.touchActive = false;
			result = super.onInterceptTouchEvent(ev);
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		// Records that this list got the touch itself, so the next ACTION_MOVE reaches the normal
		// interception.
		this.touchActive = true;
		return super.onTouchEvent(ev);
	}

	/**
	 * Default constructor
	 * @param context
	 */
	private PreferencesListView(final Context context)
	{
		super(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public PreferencesListView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PreferencesListView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
