/*
 * Callback invoked with the view that has just been selected.
 */
package valrirel.android.widget;

import android.view.View;

public interface ViewSelectionListener {
	void onViewSelected(View view);
}
