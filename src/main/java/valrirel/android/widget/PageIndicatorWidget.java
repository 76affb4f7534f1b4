/*
 * Draws a row of page markers, one slot per page, using three drawables. The current page uses the
 * active drawable when marked selected and the current drawable otherwise; every other page uses
 * the inactive drawable. Slots are as large as the largest of the three drawables and are
 * separated by spacing. The same slot geometry gives the content width and maps a touch back to a
 * page index for the listener.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import valrirel.Copyright;
import valrirel.android.debug.ResourceIds;
import valrirel.android.ui.MeasureHelper;
import valrirel.envelope.IntMath;

@Copyright(value = "Copyright (C) - Example Corp 2012")
public class PageIndicatorWidget extends BaseView {

	/**
	 * Slot size: the largest intrinsic size among the three drawables, so each one can be centred
	 * inside.
	 */
	private int itemWidth;
	private int itemHeight;
	private Drawable activeDrawable;
	private Drawable inactiveDrawable;
	private Drawable currentDrawable;
	/**
	 * Gap in pixels between slots; the constructor sets 2, with a default of 3 pages and page 0
	 * current.
	 */
	private int spacing;
	private int pageCount;
	private int currentPage;
	private boolean selected;
	private OnPositionListener listener;

	public PageIndicatorWidget(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicatorWidget(final Context context, final AttributeSet attrs, final int style) {
		super(context, attrs, style);

		spacing = 2;
		pageCount = 3;
		currentPage = 0;

		final int[] strokeAttributes = ResourceIds.attrsStroke;

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, strokeAttributes, style, 0);

		// Indices 0, 1 and 2 of attrsStroke supply the current, inactive and active drawables; all
		// three are read for their sizes right after.
		currentDrawable = styledAttributes.getDrawable(0);
		inactiveDrawable = styledAttributes.getDrawable(1);
		activeDrawable = styledAttributes.getDrawable(2);

		styledAttributes.recycle();

		itemWidth = IntMath.maxOfThree(currentDrawable.getIntrinsicWidth(), inactiveDrawable.getIntrinsicWidth(), activeDrawable.getIntrinsicWidth());
		itemHeight = IntMath.maxOfThree(currentDrawable.getIntrinsicHeight(), inactiveDrawable.getIntrinsicHeight(), activeDrawable.getIntrinsicHeight());
	}

	/**
	 * Recomputes the slot size when any of the three drawables changes.
	 */
	private void updateItemSize() {
		itemWidth = IntMath.maxOfThree(currentDrawable.getIntrinsicWidth(), inactiveDrawable.getIntrinsicWidth(), activeDrawable.getIntrinsicWidth());
		itemHeight = IntMath.maxOfThree(currentDrawable.getIntrinsicHeight(), inactiveDrawable.getIntrinsicHeight(), activeDrawable.getIntrinsicHeight());
	}

	@Override
	public final int getContentHeight() {
		return itemHeight;
	}

	public final void setPageCount(final int pageCount) {
		this.pageCount = pageCount;
		// Layout is requested because the content width depends on the page count.
		requestLayout();
		invalidate();
	}

	/**
	 * Only a redraw is needed, since the measured size does not depend on which page is current.
	 */
	public final void setCurrentPage(final int currentPage, final boolean selected) {
		this.currentPage = currentPage;
		this.selected = selected;
		postInvalidate();
	}

	public final void setListener(final OnPositionListener listener) {
		this.listener = listener;
	}

	@Override
	public final int getContentWidth() {
		// Slots plus the gaps between them: item 10, spacing 2 and 3 pages give 30 + 4 = 34.
		return (itemWidth * pageCount) + (spacing * (pageCount - 1));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		int offset = getPaddingLeft();
		final int top = getPaddingTop();
		for (int i = 0; i < pageCount; ++i) {
			final Drawable drawable;
			if (currentPage != i) {
				drawable = inactiveDrawable;
			}
			else
				if (selected) {
					drawable = activeDrawable;
				}
				else {
					drawable = currentDrawable;
				}
			final int width = drawable.getIntrinsicWidth();
			final int height = drawable.getIntrinsicHeight();
			// Centres the drawable in its slot: a 6-pixel drawable in a 10-pixel slot starts 2
			// pixels in.
			final int offsetX = ((itemWidth - width) / 2) + offset;
			final int offsetY = ((itemHeight - height) / 2) + top;
			drawable.setBounds(offsetX, offsetY, offsetX + width, offsetY + height);
			drawable.draw(canvas);
			offset += itemWidth + spacing;
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int width = MeasureHelper.clampWidth(this, widthMeasureSpec);
		final int height = MeasureHelper.clampHeight(this, heightMeasureSpec);
		this.setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (listener != null) {
			// Map the touch position to the nearest page slot
			final float x = event.getX();
			// Half the spacing is added so a touch in a gap goes to the nearer neighbour. With
			// item 10 and spacing 2, x - padding = 11 gives 12 / 12 = page 1. A touch past the last
			// slot gives the last page. The listener fires for every action, including moves.
			final float offset = Math.max(0, x - getPaddingLeft()) + (spacing / 2);
			final int page = Math.min(pageCount - 1, (int) (offset / (itemWidth + spacing)));
			listener.onPositionChanged(page);
		}
		return super.onTouchEvent(event);
	}
}
