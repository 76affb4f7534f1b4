package valrirel.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import valrirel.Copyright;

/**
 * Members index:
 * <p>
 * <ul>
 * <li>{@link #EMPTY_RECT}</li>
 * <li>{@link #centerOffset(int, int, int, int) centerOffset}
 * <li>
 * <li>{@link #getContentHeight(View) getContentHeight}
 * <li>
 * <li>{@link #getContentWidth(View) getContentWidth}
 * <li>
 * <li>{@link #getDisplayMetricsHolder(Context) getDisplayMetricsHolder}(Context)
 * <li>
 * <li>{@link #getHorizontalEdgeSum(RectF) getHorizontalEdgeSum}
 * <li>
 * <li>{@link #getHorizontalMargins(ViewGroup.MarginLayoutParams) getHorizontalMargins}
 * <li>
 * <li>{@link #getHorizontalRectSum(Rect) getHorizontalRectSum}
 * <li>
 * <li>{@link #getPaddingBounds(View) getPaddingBounds(View)}
 * <li>
 * <li>{@link #getPaddingRect(View, Rect) getPaddingRect}
 * <li>
 * <li>{@link #getVerticalEdgeSum(RectF) getVerticalEdgeSum}
 * <li>
 * <li>{@link #getVerticalMargins(ViewGroup.MarginLayoutParams) getVerticalMargins}
 * <li>
 * <li>{@link #getVerticalRectSum(Rect) getVerticalRectSum}
 * <li>
 * <li>{@link #insetRect(Rect, int) insetRect}
 * <li>
 * <li>{@link #insetRectBy(Rect, Rect) insetRectBy}
 * <li>
 * <li>{@link #insetRectF(RectF, float) insetRectF}
 * <li>
 * <li>{@link #insetRectFBy(RectF, Rect) insetRectFBy}
 * <li>
 * <li>{@link #isEmptyRect(Rect) isEmptyRect}(Rect)
 * </ul>
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class LayoutRects {

	/**
	 * Shared by every caller. Passing it to insetRect or insetRectBy would change it for all of
	 * them.
	 */
	public static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);

	/**
	 * Offset that centers a child in the padded space. For size 100, child 40 and paddings 10 and
	 * 20, (100-40-10-20)>>1 = 15, plus 10 gives 25. The shift rounds down, so an oversized child
	 * gets a negative offset.
	 */
	private static int centerOffset(int measuredSize, int childMeasuredSize, int paddingStart,
			int paddingEnd) {
		return ((measuredSize - childMeasuredSize - paddingStart - paddingEnd) >> 1) + paddingStart;
	}

	/**
	 * Gets the specified view's height minus its
	 * {@link View#getPaddingTop() top padding} and
	 * {@link View#getPaddingBottom() bottom padding}.
	 * 
	 * @param view
	 *            The specified view.
	 * @return The specified view's height minus its paddings, or <code>0</code> (zero) if the specified
	 *         view is {@code null}.
	 */
	public static int getContentHeight(View view) {
		return view == null ? 0 : view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
	}

	/**
	 * Zero for a null view. The result goes negative when the paddings exceed the width.
	 */
	public static int getContentWidth(View view) {
		return view == null ? 0 : view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
	}

	/**
	 * Treats the rect's fields as edge insets. A null rect counts as zero.
	 */
	private static float getHorizontalEdgeSum(RectF rect) {
		return rect == null ? 0 : rect.left + rect.right;
	}

	private static int getHorizontalMargins(ViewGroup.MarginLayoutParams mlp) {
		return mlp == null ? 0 : mlp.leftMargin + mlp.rightMargin;
	}

	private static int getHorizontalRectSum(Rect rect) {
		return rect == null ? 0 : rect.left + rect.right;
	}

	/**
	 * Content area in the view's own coordinates. A 200x100 view with padding 10 gives (10, 10,
	 * 190, 90). Reuses result when it is given, otherwise allocates. The view must not be null.
	 */
	private static Rect getPaddingRect(View view, Rect result) {
		if (result == null)
			result = new Rect();
		result.top = view.getPaddingTop();
		result.left = view.getPaddingLeft();
		result.bottom = view.getHeight() - view.getPaddingBottom();
		result.right = view.getWidth() - view.getPaddingRight();
		return result;
	}

	/**
	 * Same bounds as getPaddingRect, but always in a new RectF.
	 */
	public static RectF getPaddingBounds(View view) {
		RectF result = new RectF();
		result.top = view.getPaddingTop();
		result.left = view.getPaddingLeft();
		result.bottom = view.getHeight() - view.getPaddingBottom();
		result.right = view.getWidth() - view.getPaddingRight();
		return result;
	}

	private static float getVerticalEdgeSum(RectF rect) {
		return rect == null ? 0 : rect.top + rect.bottom;
	}

	private static int getVerticalMargins(ViewGroup.MarginLayoutParams mlp) {
		return mlp == null ? 0 : mlp.topMargin + mlp.bottomMargin;
	}

	private static int getVerticalRectSum(Rect rect) {
		return rect == null ? 0 : rect.top + rect.bottom;
	}

	/**
	 * Mutates and returns the given rect. A negative inset grows it. Nothing is normalized, so
	 * (0,0,10,10) inset by 6 becomes (6,6,4,4).
	 */
	public static Rect insetRect(Rect rect, int inset) {
		rect.top += inset;
		rect.left += inset;
		rect.bottom -= inset;
		rect.right -= inset;
		return rect;
	}

	/**
	 * Moves each edge by the matching field of inset.
	 */
	public static Rect insetRectBy(Rect rect, Rect inset) {
		rect.top += inset.top;
		rect.left += inset.left;
		rect.bottom -= inset.bottom;
		rect.right -= inset.right;
		return rect;
	}

	private static RectF insetRectF(RectF rect, float inset) {
		rect.top += inset;
		rect.left += inset;
		rect.bottom -= inset;
		rect.right -= inset;
		return rect;
	}

	private static RectF insetRectFBy(RectF rect, Rect inset) {
		rect.top += inset.top;
		rect.left += inset.left;
		rect.bottom -= inset.bottom;
		rect.right -= inset.right;
		return rect;
	}

	/**
	 * Allocates a new holder on every call.
	 */
	public static DisplayUnits getDisplayMetricsHolder(Context context) {
		return new DisplayUnits(context.getResources().getDisplayMetrics());
	}

	/**
	 * Identity with EMPTY_RECT is checked first. A null rect is not empty. && binds tighter than
	 * ||.
	 */
	public static boolean isEmptyRect(Rect rect) {
		return rect == EMPTY_RECT || rect != null && rect.top == 0 && rect.left == 0 && rect.bottom == 0
				&& rect.right == 0;
	}
}
