/*
 * Turns Android list, spinner, compound-button, seek-bar, tab-host and editor-action callbacks
 * into calls on an EventDispatcher. Each call carries this source and one of nine EventType
 * constants. Every callback does nothing, or returns false, until a dispatcher is attached; of is
 * the factory here that attaches one. Only onEditorAction must answer the framework, so it asks
 * for a Boolean result with false as the default.
 */
package valrirel.android.events;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.nightsky.R;

@Copyright("Copyright (C) - Example Holdings 2012")
public class AdapterEventSource
	extends EventSource
	implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener,
		TabHost.OnTabChangeListener,
		TextView.OnEditorActionListener
{
	/**
	 * Consumed in declaration order, so itemClickEvent gets index 0 and tabChangedEvent index 8.
	 * Each source class has its own counter starting at 0, so masks only tell apart events of the
	 * same class.
	 */
	private static int nextOrdinal = 0;
	/**
	 * None of these types declare argument names, so EventArgument.valueIn finds nothing for them
	 * and handlers must read the raw argument array by position.
	 */
	public static final EventType itemClickEvent = new EventType("onItemClick", nextOrdinal++);
	public static final EventType itemSelectedEvent = new EventType("onItemSelected", nextOrdinal++);
	public static final EventType nothingSelectedEvent = new EventType("onNothingSelected", nextOrdinal++);
	public static final EventType checkedChangedEvent = new EventType("onCheckedChanged", nextOrdinal++);
	public static final EventType progressChangedEvent = new EventType("onProgressChanged", nextOrdinal++);
	public static final EventType startTrackingTouchEvent = new EventType("onStartTrackingTouch", nextOrdinal++);
	public static final EventType stopTrackingTouchEvent = new EventType("onStopTrackingTouch", nextOrdinal++);
	public static final EventType editorActionEvent = new EventType("onEditorAction", nextOrdinal++);
	public static final EventType tabChangedEvent = new EventType("Host_onTabChanged", nextOrdinal++);

	/**
	 * Leaves id 0, a null target and no dispatcher, so every callback stays inert until the
	 * protected dispatcher field is set.
	 */
	public AdapterEventSource()
	{
		super(0, null);
	}

	private AdapterEventSource(Object target)
	{
		super(R.id.adapterView, target);
	}

	/**
	 * Sets the dispatcher field directly. The id is always R.id.adapterView, so sources made here
	 * differ only by target.
	 */
	public static AdapterEventSource of(EventDispatcher dispatcher, Object target)
	{
		AdapterEventSource source = new AdapterEventSource(target);
		source.dispatcher = dispatcher;
		return source;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (dispatcher != null)
		{
			dispatcher.dispatch(this, checkedChangedEvent, buttonView, isChecked);
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// The result is the listener's value when it is a Boolean and false otherwise; for
		// example, a listener returning null or a non-Boolean leaves the false default.
		return (dispatcher != null)
				&& (Boolean) dispatcher.dispatch(Boolean.class, false, this, editorActionEvent, view, actionId, event);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if (dispatcher != null)
		{
			// position and id are boxed into the argument array in the order parent, view,
			// position, id.
			dispatcher.dispatch(this, itemClickEvent, parent, view, position, id);
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		if (dispatcher != null)
		{
			dispatcher.dispatch(this, itemSelectedEvent, parent, view, position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
		if (dispatcher != null)
		{
			dispatcher.dispatch(this, nothingSelectedEvent, parent);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (dispatcher != null)
		{
			dispatcher.dispatch(this, progressChangedEvent, seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		if (dispatcher != null)
		{
			dispatcher.dispatch(this, startTrackingTouchEvent, seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if (dispatcher != null)
		{
			dispatcher.dispatch(this, stopTrackingTouchEvent, seekBar);
		}
	}

	@Override
	public void onTabChanged(String tabId)
	{
		if (dispatcher != null)
		{
			dispatcher.dispatch(this, tabChangedEvent, tabId);
		}
	}
}
