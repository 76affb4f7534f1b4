/*
 * Margin-aware layout parameters used by BaseViewGroup. Both the no-argument constructor and
 * attribute parsing default width and height to FILL_PARENT.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Company 2012")
public class DefaultLayoutParams extends ViewGroup.MarginLayoutParams {
	
	/**
	 * @see ViewGroup.MarginLayoutParams
	 */
	public DefaultLayoutParams() {
		super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}

	/**
	 * @see ViewGroup.MarginLayoutParams
	 */
	private DefaultLayoutParams(int width, int height) {
		super(width, height);
	}
	
	/**
	 * @see ViewGroup.MarginLayoutParams
	 */
	public DefaultLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	/**
	 * @see ViewGroup.MarginLayoutParams
	 */
	public DefaultLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}

	/**
	 * @see ViewGroup.MarginLayoutParams
	 */
	public DefaultLayoutParams(DefaultLayoutParams source) {
		super(source);
	}
	
	@Override
	protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
		// Overriding this lets XML that omits layout_width or layout_height fall back to
		// FILL_PARENT instead of requiring both attributes.
		this.width = a.getLayoutDimension(widthAttr, ViewGroup.LayoutParams.FILL_PARENT);
		this.height = a.getLayoutDimension(heightAttr, ViewGroup.LayoutParams.FILL_PARENT);
	}
}
