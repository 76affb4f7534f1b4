/*
 * Contract for an object that reports suggested minimum sizes and gives out the view it holds as
 * content.
 */
package valrirel.android.widget;

import android.view.View;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Software Ltd 2012")
public interface ViewHost 
{
	int getSuggestedMinimumHeight();
	int getSuggestedMinimumWidth();
	View getContentView();
}
