/*
 * Keeps an int progress in step with a SeekBar in the bound layout: each bind pushes the stored
 * value to the bar, and each user move is offered to the change listener, then either persisted or
 * rolled back. The starting value is the persisted int, or else the XML default read as an int. A
 * parcelled SavedState carries the value across recreation.
 */
package valrirel.android.prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import valrirel.android.debug.ViewIds;
import valrirel.android.ui.ViewUtils;

/**
 * A preference whose layout holds a SeekBar (ViewIds.seekBar). The progress, 0 to 100, is
 * persisted as an int; the default value comes from android:defaultValue.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * Last accepted value; the bar is set from it on every bind and reset to it when a change is
	 * vetoed.
	 */
	private int progress;

	public SeekBarPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Called after the user has moved the bar.
	 */
	protected void updateLabel()
	{
	}

	@Override
	protected void onBindView(final View view)
	{
		super.onBindView(view);
		final SeekBar seekBar = ViewUtils.findViewAs(SeekBar.class, view, ViewIds.seekBar);
		// A layout without the bar is tolerated; nothing is bound then.
		if (seekBar != null) {
			seekBar.setProgress(this.progress);
			seekBar.setOnSeekBarChangeListener(this);
		}
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int value, final boolean fromUser)
	{
		// fromUser keeps the setProgress calls made here and in onBindView from being persisted
		// again, and an unchanged value is skipped.
		if (fromUser && (value != this.progress)) {
			if (callChangeListener(value)) {
				this.progress = value;
				persistInt(value);
				updateLabel();
			} else {
				// A listener that returns false vetoes the move, so the bar snaps back to the last
				// accepted value.
				seekBar.setProgress(this.progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar)
	{
	}

	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index)
	{
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue)
	{
		// The current field, 0 unless it was set earlier, is the fallback when nothing is
		// persisted yet.
		this.progress = restorePersistedValue ? getPersistedInt(this.progress) : (Integer) defaultValue;
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.progress = this.progress;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state)
	{
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
		this.progress = ((SavedState) state).progress;
		// notifyChanged makes bound views rebind, so onBindView pushes the restored value to the
		// bar.
		notifyChanged();
	}

	static class SavedState extends Preference.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int progress;

		SavedState(final Parcel source)
		{
			super(source);
			// Reads the int after the base fields, in the same order that writeToParcel writes
			// them.
			this.progress = source.readInt();
		}

		SavedState(final Parcelable superState)
		{
			super(superState);
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeInt(this.progress);
		}
	}
}
