/*
 * Parcelable creator that rebuilds SeekBarPreference.SavedState objects from a Parcel and makes
 * typed arrays of them for the framework.
 */
package valrirel.android.prefs;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{
	private static SeekBarPreference.SavedState createState(final Parcel source)
	{
		return new SeekBarPreference.SavedState(source);
	}

	private static SeekBarPreference.SavedState[] newStateArray(final int size)
	{
		return new SeekBarPreference.SavedState[size];
	}

	/**
	 * {@inheritDoc}
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public final Object createFromParcel(final Parcel source)
	{
		// The SavedState constructor must read fields in the same order they were written to the
		// parcel.
		return new SeekBarPreference.SavedState(source);
	}

	/**
	 * {@inheritDoc}
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public final Object[] newArray(final int size)
	{
		// The array's runtime type is SavedState[] and its elements start out null.
		return new SeekBarPreference.SavedState[size];
	}
}
