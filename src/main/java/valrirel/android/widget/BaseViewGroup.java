package valrirel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Company 2012")
public abstract class BaseViewGroup extends ViewGroup implements ViewHost {

	public static final View[] EMPTY_VIEWS = new View[0];
	
	public boolean debugLayout;
	public boolean debugMeasure;
	
	public BaseViewGroup(Context context) {
		super(context);
	}

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Resolves a child dimension against the spec
	 * @param mode The spec mode
	 * @param size The total content size (measured)
	 * @param childDimension The child specified size
	 * @param margin The margin.
	 * @param padding The padding
	 * @return The measure spec to measure the child with.
	 */
	protected static int resolveChildSpec(int mode, int size, int childDimension, int margin, int padding) {
		// Example: AT_MOST 300 with margins 20 and padding 10 leaves 270. A 200 child gets EXACTLY
		// 200, while a 400, zero, MATCH_PARENT or WRAP_CONTENT child gets AT_MOST 270. Under EXACTLY
		// a WRAP_CONTENT child still gets AT_MOST, so it keeps to its content.
		int available = 0;
		int spec;
		// With no parent limit, a negative size (MATCH_PARENT or WRAP_CONTENT) becomes UNSPECIFIED
		// 0, and any other size is taken exactly.
		if (mode == MeasureSpec.UNSPECIFIED) {
			spec = childDimension < 0
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
		} else {
			final int remaining = size - margin - padding;
			// Margins and padding larger than the spec leave zero rather than a negative size.
			if (remaining >= 0) {
				available = remaining;
			}
			spec = childDimension > 0 && childDimension <= available
					? MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(available,
							childDimension == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : mode);
		}
		return spec;
	}
	
	private View[] visibleChildren;

	/**
	 * Get the visible (non-gone) children
	 * @return The child array.
	 */
	private View[] getVisibleChildren() {
		// The array is cached and reused, so its contents change on the next call. Its length
		// always equals the visible count.
		int childCount = getChildCount();
		if (null == this.visibleChildren) {
			this.visibleChildren = new View[childCount];
		}
		
        int visibleCount = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (null != child && View.GONE != child.getVisibility()) {
            	// Growing to childCount is always enough, since at most one slot is filled per
            	// child.
            	if (visibleCount >= this.visibleChildren.length) {
            		this.visibleChildren = Arrays.copyOf(this.visibleChildren, childCount);
            	}
            	this.visibleChildren[visibleCount++] = child; 
            }
        }
        // Trims to the exact visible count, so a group with no visible children yields a
        // zero-length array.
        if (visibleCount < this.visibleChildren.length) {
        	this.visibleChildren = Arrays.copyOf(this.visibleChildren, visibleCount);
        }
        return this.visibleChildren;
	}
	
	protected final int getChildWidthSpec(int widthSpec, MarginLayoutParams child) {
		final int specMode = MeasureSpec.getMode(widthSpec);
        final int specSize = MeasureSpec.getSize(widthSpec);
        final int confWidth = child.width;
        final int paddingWidth = getPaddingLeft() + getPaddingRight();
        final int margin = child.leftMargin + child.rightMargin;
        return resolveChildSpec(specMode, specSize, confWidth, margin, paddingWidth);
	}
	

	protected final int getChildHeightSpec(int heightSpec, MarginLayoutParams child) {
        final int specMode = MeasureSpec.getMode(heightSpec);
        final int specSize = MeasureSpec.getSize(heightSpec);
        final int confHeight = child.height;
        final int paddingHeight = getPaddingTop() + getPaddingBottom();
        final int margin = child.topMargin + child.bottomMargin;
        return resolveChildSpec(specMode, specSize, confHeight, margin, paddingHeight);
	}
	
	// :::::::::::::::::::::::::::::::
	// ----- Content Measurement -----
	// :::::::::::::::::::::::::::::::
	
	/**
	 * @see ViewHost#getContentView()
	 */
	@Override
	public final View getContentView() {
		return this;
	}
	
	// ::::::::::::::::::::::::::::::::::
	// ----- Default View Port Meta -----
	// ::::::::::::::::::::::::::::::::::
	
	/**
	 * Provides a factory for the layout parameters. Override this to override the default factory.
	 */
	protected DefaultLayoutParams createDefaultLayoutParams() {
		return new DefaultLayoutParams();
	}
	
	/**
	 * @see ViewGroup#checkLayoutParams(android.view.ViewGroup.LayoutParams)
	 */
	@Override
	protected boolean checkLayoutParams(final LayoutParams p) {
		// When a child is added with other params, the framework converts them through
		// generateLayoutParams(LayoutParams).
		return p instanceof DefaultLayoutParams;
	}
	
	/**
	 * @see ViewGroup#generateDefaultLayoutParams()
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Goes through the factory, so a subclass changes the default in one place.
		return createDefaultLayoutParams();
	}
	
	/**
	 * @see ViewGroup#generateLayoutParams(android.util.AttributeSet)
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return newLayoutParams(attrs);
	}
	
	/**
	 * @see ViewGroup#generateLayoutParams(android.view.ViewGroup.LayoutParams)
	 */
	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return newLayoutParams(p);
	}
	
	/**
	 * Construct a layout from the layout attributes.
	 * @param attrs The attributes
	 * @return The new layout instance.
	 */
	public DefaultLayoutParams newLayoutParams(AttributeSet attrs) {
		return new DefaultLayoutParams(getContext(), attrs);
	}
	
	/**
	 * Construct a layout from the other parameters.
	 * @param p The instance to copy
	 * @return The new layout instance.
	 */
	protected DefaultLayoutParams newLayoutParams(LayoutParams p) {
		// The static type LayoutParams selects the general DefaultLayoutParams constructor, which
		// copies only width and height.
		return new DefaultLayoutParams(p);
	}
	
	// ::::::::::::::::::::::::::::::::::::::
	// ----- Measuring the Content Size -----
	// :::::::::::::::::::::::::::::::::::::: 
	
	@Override
    public int getSuggestedMinimumHeight() {
		return super.getSuggestedMinimumHeight();
	}
	
	@Override
	public int getSuggestedMinimumWidth() {
		return super.getSuggestedMinimumWidth();
	}
}
