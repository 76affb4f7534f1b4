/*
 * Forwards every DialogInterface callback to an EventDispatcher as one of six EventTypes, with
 * this listener as sender and the caller's senderId as its id. Only onKey returns the dispatcher's
 * Boolean answer; the other callbacks discard any result.
 */
package valrirel.android.events;

import android.content.DialogInterface;
import android.view.KeyEvent;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Holdings 2012")
public final class DialogListener
	extends EventSource
	implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener,
		DialogInterface.OnKeyListener,
		DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnShowListener
{
	private static int nextOrdinal = 0;

	/**
	 * Indices follow declaration order, not the order of the interfaces, so showEvent is 4 and
	 * multiChoiceClickEvent is 5.
	 */
	public static final EventType cancelEvent = new EventType("onCancel", nextOrdinal++);
	public static final EventType clickEvent = new EventType("onClick", nextOrdinal++);
	public static final EventType dismissEvent = new EventType("onDismiss", nextOrdinal++);
	public static final EventType keyEvent = new EventType("onKey", nextOrdinal++);
	public static final EventType showEvent = new EventType("onShow", nextOrdinal++);
	public static final EventType multiChoiceClickEvent = new EventType("onMultiChoiceClick", nextOrdinal++);

	private DialogListener(EventDispatcher dispatcher, int senderId)
	{
		// target stays null, so the id is the only thing that tells two dialog listeners apart.
		super(senderId, null);
		this.dispatcher = dispatcher;
	}

	public static DialogListener of(EventDispatcher dispatcher, int senderId)
	{
		return new DialogListener(dispatcher, senderId);
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if (dispatcher != null)
			dispatcher.dispatch(this, cancelEvent, dialog);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The two onClick overloads are kept apart by event type: single choice sends clickEvent
		// with which, and multi choice sends multiChoiceClickEvent with which and isChecked.
		if (dispatcher != null)
			dispatcher.dispatch(this, clickEvent, dialog, which);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		if (dispatcher != null)
			dispatcher.dispatch(this, multiChoiceClickEvent, dialog, which, isChecked);
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		if (dispatcher != null)
			dispatcher.dispatch(this, dismissEvent, dialog);
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Returns false when no dispatcher is attached or the listener returns no Boolean, which
		// leaves the key unconsumed for the dialog.
		return (dispatcher != null)
				&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, keyEvent, dialog, keyCode, event);
	}

	@Override
	public final void onShow(DialogInterface dialog)
	{
		if (dispatcher != null)
			dispatcher.dispatch(this, showEvent, dialog);
	}
}
