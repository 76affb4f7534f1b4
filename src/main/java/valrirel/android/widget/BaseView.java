/*
 * A plain view that reports a fixed 100 by 100 content size through ContentMeasurable and serves
 * as its own content view. Subclasses such as CountdownWidget replace that size, and both
 * minimum-size overrides return whatever View computes.
 */
package valrirel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import valrirel.Copyright;
import valrirel.android.ui.ContentMeasurable;

@Copyright("Copyright (C) - Example Company 2012")
public class BaseView extends View implements ContentMeasurable, ViewHost {

	public boolean debugLayout;
	public boolean debugMeasure;
	
	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// ::::::::::::::::::::::::::::::::::::::
	// ----- Measuring the Content Size -----
	// :::::::::::::::::::::::::::::::::::::: 

	@Override
	public int getContentWidth() {
		// This is the fixed default content size in both directions. A subclass that draws at a
		// different natural size overrides this pair.
		return 100;
	}

	@Override
	public int getContentHeight() {
		return 100;
	}

	/**
	 * @see ContentMeasurable#getContentView()
	 */
	@Override
	public final View getContentView() {
		// The method is final, so every caller of getContentView receives this view itself, and no
		// subclass can swap in another view.
		return this;
	}
    
	@Override
	public int getSuggestedMinimumHeight() {
		return super.getSuggestedMinimumHeight();
	}
	
	@Override
	public int getSuggestedMinimumWidth() {
		return super.getSuggestedMinimumWidth();
	}
}
