package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import valrirel.Copyright;
import valrirel.android.debug.DebugStrings;
import valrirel.android.debug.ResourceIds;
import valrirel.envelope.IntMath;

/**
 * The GridLayout class is a view that manages its children in an adaptive grid
 * layout.
 */
@Copyright("Copyright (C) - Example Company 2012")
public class GridLayout extends BaseViewGroup {
	/**
	 * Children in the order they were first seen. The list lives across passes, so each child
	 * keeps its grid cell from one pass to the next. Children that are gone or removed leave it.
	 */
	private List childList = new ArrayList();

	/**
	 * Must be positive, because every column edge is divided by it. It defaults to 2.
	 */
	private int columnCount = 2;

	/**
	 * Creates an empty grid layout.
	 */
	public GridLayout(final Context context) {
		super(context);
	}

	/**
	 * Creates an grid layout from the supplied attributes.
	 */
	public GridLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates an grid layout from the supplied attributes and default style.
	 */
	public GridLayout(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
				ResourceIds.attrsIcon);
		// Index 0 of the styled array is the column count, and 2 is used when it is unset.
		columnCount = styledAttributes.getInteger(0, 2);
		styledAttributes.recycle();
	}

	// Fetch the child list.

	private List getChildList() {
		// Returns the shared field list, not a new one. Visible children that are not yet recorded
		// are appended in child order, recorded ones keep their place, and the others are dropped.
		final List childList = new ArrayList();

		// Fetch the visible children.

		final int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			final View view = getChildAt(index);
			if (View.GONE != view.getVisibility()) {
				childList.add(view);
			}
		}

		// Drop the children no longer visible, then append the ones not already in the list.

		this.childList.retainAll(childList);
		childList.removeAll(this.childList);
		// Only newcomers are appended, so existing entries keep their order and therefore their
		// cell.
		this.childList.addAll(childList);

		// Return the list of children.

		return this.childList;
	}

	// Override the onLayout method to perform the content layout.

	@Override
	protected void onLayout(final boolean changeFlag, final int parentLeft,
			final int parentTop, final int parentRight, final int parentBottom) {
		if (debugLayout) {
			DebugStrings.layoutToString(parentLeft, parentTop, parentRight,
					parentBottom);
		}

		// Fetch the child list.

		final List childList = getChildList();
		final int childCount = childList.size();

		// Fetch the padding.

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();

		// Calculate the parent dimensions.

		final int parentWidth = parentRight - parentLeft - paddingLeft
				- paddingRight;
		final int parentHeight = parentBottom - parentTop - paddingTop
				- paddingBottom;

		// Fetch the row and column counts.

		final int rowCount = IntMath.ceilDiv(childCount, columnCount);
		// Starting at columnCount makes the first child wrap to row 1, column 1, which sets up the
		// first row's bounds.
		int columnNumber = columnCount;
		int rowNumber = 0;

		// Initialize the bounding box.

		int boundingLeft = 0;

		int boundingTop = 0;
		int boundingBottom = paddingTop;

		// Iterate through the child list.

		for (int index = 0; index < childCount; index++) {
			final View view = (View) childList.get(index);
			final MarginLayoutParams layoutParams = (MarginLayoutParams) view
					.getLayoutParams();

			++columnNumber;
			if (columnNumber > columnCount) {
				columnNumber = 1;
				++rowNumber;

				// Row edges come from the cumulative fraction, so rounding never piles up. For
				// example, a height of 100 over 3 rows gives bottoms 33, 66 and 100, and the last
				// row meets the bottom padding exactly.
				final int rowBottom = rowNumber * parentHeight / rowCount
						+ paddingTop;
				boundingLeft = paddingLeft;
				boundingTop = boundingBottom;
				boundingBottom = rowBottom;
			}

			// Columns work the same way: a width of 101 over 2 columns gives right edges 50 and
			// 101 past paddingLeft.
			final int boundingRight = paddingLeft + columnNumber * parentWidth
					/ columnCount;

			// Allow for the cell margins.

			int viewLeft = boundingLeft + layoutParams.leftMargin;
			int viewRight = boundingRight - layoutParams.rightMargin;

			int viewTop = boundingTop + layoutParams.topMargin;
			int viewBottom = boundingBottom - layoutParams.bottomMargin;

			// Allow for explicit width and height.

			if (layoutParams.width > 0) {
				// Subtraction binds tighter than the shift, so this is half the slack. A 60-wide
				// child in a 100-wide cell gets 20 on each side. If it does not fit, or the slack
				// is only 1, it fills the cell.
				final int freeSpace = viewRight - viewLeft - layoutParams.width >> 1;
				if (freeSpace > 0) {

					viewLeft = viewLeft + freeSpace;
					viewRight = viewLeft + layoutParams.width;
				}
			}

			if (layoutParams.height > 0) {
				final int freeSpace = viewBottom - viewTop - layoutParams.height >> 1;
				if (freeSpace > 0) {

					viewTop = viewTop + freeSpace;
					viewBottom = viewTop + layoutParams.height;
				}
			}

			// Allow for measured dimensions.

			final int measuredWidth = viewRight - viewLeft;
			final int measuredHeight = viewBottom - viewTop;

			// Re-measure with EXACTLY only when the cell size differs from the last measure, so
			// the child's own layout matches the bounds it is given below.
			if (view.getMeasuredWidth() != measuredWidth
					|| view.getMeasuredHeight() != measuredHeight) {
				view.measure(
						MeasureSpec.makeMeasureSpec(measuredWidth,
								MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(measuredHeight,
								MeasureSpec.EXACTLY));
			}

			if (debugLayout) {
				final String message = "[" + index + "/" + view.getId() + "] "
						+ viewLeft + "x" + viewTop + ", " + viewRight + "x"
						+ viewBottom;
			}

			view.layout(viewLeft, viewTop, viewRight, viewBottom);

			// The next cell in the row starts where this one ended.
			boundingLeft = boundingRight;
		}
	}

	// Override the onMeasure method to perform the content size measurement.

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		if (debugMeasure) {
			DebugStrings.measureToString(widthMeasureSpec, heightMeasureSpec);
		}

		// Fetch the padding.

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();

		// Fetch the width and height.

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);

		// Check for unspecified dimensions.

		final boolean widthFlag = (MeasureSpec.UNSPECIFIED == widthMode);
		// In UNSPECIFIED mode the size is no limit. Children then get their explicit size, or
		// plain 0, which is size 0 in UNSPECIFIED mode because that mode's value is 0.
		final boolean heightFlag = (MeasureSpec.UNSPECIFIED == heightMode);

		final int parentWidth = width - paddingLeft - paddingRight;
		final int parentHeight = height - paddingTop - paddingBottom;

		// Fetch the child list.

		final List childList = getChildList();
		final int childCount = childList.size();

		// Fetch the row and column counts.

		final int rowCount = IntMath.ceilDiv(childCount, columnCount);
		// Column and row numbers are 1-based, so index 0 stays 0 and adds nothing to the sums.
		final int[] columnWidth = new int[columnCount + 1];
		final int[] rowHeight = new int[rowCount + 1];

		// Initialize the grid size.

		int columnNumber = columnCount;
		int rowNumber = 0;

		int boundingLeft = 0;
		int boundingBottom = paddingTop;
		int boundingHeight = 0;

		// Iterate through the child list.

		for (int index = 0; index < childCount; index++) {
			final View view = (View) childList.get(index);
			final MarginLayoutParams layoutParams = (MarginLayoutParams) view
					.getLayoutParams();

			// Calculate the bounding box.

			++columnNumber;
			if (columnNumber > columnCount) {
				columnNumber = 1;
				++rowNumber;

				final int rowBottom = paddingTop + rowNumber * parentHeight
						/ rowCount;
				// Row height is the gap between consecutive cumulative edges, matching the rows
				// onLayout will hand out.
				boundingHeight = rowBottom - boundingBottom;
				boundingBottom = rowBottom;
				boundingLeft = paddingLeft;
			}

			final int boundingRight = paddingLeft + columnNumber * parentWidth
					/ columnCount;
			final int boundingWidth = boundingRight - boundingLeft;

			// Calculate the child view width.

			final int childWidth;
			if (widthFlag) {
				childWidth = (layoutParams.width < 0) ? 0 : MeasureSpec
						.makeMeasureSpec(layoutParams.width,
								MeasureSpec.EXACTLY);
			} else {
				final int maximumWidth = Math.max(0, boundingWidth
						- layoutParams.leftMargin - layoutParams.rightMargin);
				// An explicit size strictly smaller than the cell is given EXACTLY. MATCH_PARENT,
				// WRAP_CONTENT and oversized values get the cell size under the parent's own mode.
				if (layoutParams.width >= 0
						&& layoutParams.width < maximumWidth) {
					childWidth = MeasureSpec.makeMeasureSpec(layoutParams.width,
							MeasureSpec.EXACTLY);
				} else {
					childWidth = MeasureSpec.makeMeasureSpec(maximumWidth,
							widthMode);
				}
			}

			// Calculate the child view height.

			final int childHeight;
			if (heightFlag) {
				childHeight = (layoutParams.height < 0) ? 0 : MeasureSpec
						.makeMeasureSpec(layoutParams.height,
								MeasureSpec.EXACTLY);
			} else {
				final int maximumHeight = Math.max(0, boundingHeight
						- layoutParams.topMargin - layoutParams.bottomMargin);
				if (layoutParams.height >= 0
						&& layoutParams.height < maximumHeight) {
					childHeight = MeasureSpec.makeMeasureSpec(
							layoutParams.height, MeasureSpec.EXACTLY);
				} else {
					childHeight = MeasureSpec.makeMeasureSpec(maximumHeight,
							heightMode);
				}
			}

			if (debugMeasure) {
				new StringBuilder("[").append(index).append("] = ") //$NON-NLS-1$ //$NON-NLS-2$
						.append(DebugStrings.measureSpecToString(childWidth))
						.append("x") //$NON-NLS-1$
						.append(DebugStrings.measureSpecToString(childHeight))
						.toString();
			}

			// Measure the sub-views.

			view.measure(childWidth, childHeight);

			// Accumulate the grid size.

			columnWidth[columnNumber] = Math.max(columnWidth[columnNumber],
					view.getMeasuredWidth() + layoutParams.leftMargin
							+ layoutParams.rightMargin);
			// Each column takes its widest child and each row its tallest, margins included, while
			// onLayout still splits the space evenly.
			rowHeight[rowNumber] = Math.max(rowHeight[rowNumber],
					view.getMeasuredHeight() + layoutParams.topMargin
							+ layoutParams.bottomMargin);

			boundingLeft = boundingRight;
		}

		// Add the padding to the grid size.

		final int measuredWidth = Math.max(getSuggestedMinimumWidth(),
				IntMath.sum(columnWidth))
				+ paddingLeft + paddingRight;
		// Content size is the summed column widths and row heights, at least the suggested
		// minimum, plus padding. For example, columns of 40 and 70 with padding 8 and 8 give 126.
		// With no visible children the loop never runs, so nothing is divided by rowCount and only
		// the minimum and padding count.
		final int measuredHeight = Math.max(getSuggestedMinimumHeight(),
				IntMath.sum(rowHeight))
				+ paddingTop + paddingBottom;

		if (debugMeasure) {
			final String message = "=> setMeasuredDimension(" + measuredWidth //$NON-NLS-1$
					+ ", " + measuredHeight + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Set the measured width and height.

		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
