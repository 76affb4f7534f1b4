package valrirel.android.ui;

import valrirel.android.widget.ViewHost;

/**
 * Provides the access required to measure content
 */
public interface ContentMeasurable extends ViewHost
{
	/**
	 * The width of the content of the View
	 */
	int getContentWidth();

	/**
	 * The height of the content of the View
	 */
	int getContentHeight();
}
