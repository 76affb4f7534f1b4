/*
 * Static sizing helpers for onMeasure-style code. Given a ContentMeasurable and a measure spec,
 * they compute a width or height from the content size (raised to the suggested minimum) plus the
 * content view's padding. measureWidth and measureHeight replace the spec size only when the mode
 * is UNSPECIFIED. clampWidth and clampHeight do so for any mode other than EXACTLY, but under
 * AT_MOST keep the spec size when the content would exceed it. fitHeightToContent measures a view
 * and writes its measured height into its layout params.
 */
package valrirel.android.ui;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;

import valrirel.Copyright;

/**
 * Measurement helpers that size a view from its content, including padding,
 * when the measure spec does not fix the size.
 */
@Copyright("Copyright (C) - Example Corp 2012")
public final class MeasureHelper
{
	/**
	 * An AT_MOST spec capped at 1000 px.
	 */
	public static final int LARGE_AT_MOST_SPEC = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
	public static final int MEASURE_FLAG = 1 << 24; 

	private static void fitHeightToContent(final View view)
	{
		if (view != null) {
			final LayoutParams params = view.getLayoutParams(); 
			// Width is left unconstrained, and height is limited to 1000 px by LARGE_AT_MOST_SPEC.
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), LARGE_AT_MOST_SPEC);
	        // The layout params must be non-null, because they are written without a check.
	        params.height = view.getMeasuredHeight();
		}
	}

	public static int measureWidth(final ContentMeasurable container, final int measureSpec) 
	{
		final int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		//unspecified: use the content width plus padding
		if (specMode == MeasureSpec.UNSPECIFIED) {
			final View contentView = container.getContentView();
			// With content 120, minimum 100 and padding 8 + 8, the result is 136.
			final int contentWidth = Math.max(container.getContentWidth(), container.getSuggestedMinimumWidth());
			specSize = contentView.getPaddingLeft() + contentWidth + contentView.getPaddingRight();
		} 
		return specSize;
	}

	public static int measureHeight(final ContentMeasurable container, final int measureSpec) 
	{
		final int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		//unspecified: use the content height plus padding
		if (specMode == MeasureSpec.UNSPECIFIED) {
			final View contentView = container.getContentView();
			final int contentHeight = Math.max(container.getContentHeight(), container.getSuggestedMinimumHeight());
			specSize = contentView.getPaddingTop() + contentHeight + contentView.getPaddingBottom();
		}
		return specSize;
	}

	public static int clampWidth(final ContentMeasurable container, final int measureSpec)
	{
		final int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		//not exact: use the content width, unless an at-most spec is smaller
		if (MeasureSpec.EXACTLY != specMode) {
			final View contentView = container.getContentView();
			final int contentWidth = Math.max(container.getContentWidth(), container.getSuggestedMinimumWidth());
			final int width = contentView.getPaddingLeft() + contentWidth + contentView.getPaddingRight();
			// With AT_MOST 100 and a padded width of 136, 100 is kept; a padded width of 80 gives
			// 80; under UNSPECIFIED 136 is used regardless of the spec size.
			if ((MeasureSpec.AT_MOST != specMode) || (width <= specSize)) {
				specSize = width;
			} 
		} 
		return specSize;
	}

	public static int clampHeight(final ContentMeasurable container, final int measureSpec)
	{
		final int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		//not exact: use the content height, unless an at-most spec is smaller
		if (MeasureSpec.EXACTLY != specMode) {
			final View contentView = container.getContentView();
			final int contentHeight = Math.max(container.getContentHeight(), container.getSuggestedMinimumHeight());
			final int height = contentView.getPaddingTop() + contentHeight + contentView.getPaddingBottom();
			// This follows the width rule: under AT_MOST the padded content height is used only if
			// it fits within the spec size.
			if ((MeasureSpec.AT_MOST != specMode) || (height <= specSize)) {
				specSize = height;
			} 
		} 
		return specSize;
	}
}
