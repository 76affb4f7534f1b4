/*
 * Abstract view group that adds only two package-visible fields, a slider listener and the view
 * currently shown, for code in the package to read and set.
 */
package valrirel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of a slider whose state SliderRunnable reads: the listener told of slides and the view
 * shown now. Nothing in the library or the app extends it; SimpleSlider is the page slider in use.
 */
abstract class OmniSlider extends BaseViewGroup {
	SliderListener listener;
	View currentView;

	OmniSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
