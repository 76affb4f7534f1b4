/*
 * Parcelable creator that rebuilds OmniWheel.SavedState from a Parcel and allocates typed arrays
 * of it, as the Parcelable contract requires.
 */
package valrirel.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<OmniWheel.SavedState>
{
	public OmniWheel.SavedState createFromParcel(Parcel in) 
	{
          return new OmniWheel.SavedState(in);
    }

    public OmniWheel.SavedState[] newArray(int size) 
    {
       return new OmniWheel.SavedState[size];
    }
}
