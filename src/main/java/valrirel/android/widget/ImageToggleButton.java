package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import valrirel.Copyright;
import valrirel.android.debug.ResourceIds;

/**
 * The ImageToggleButton class is a check button that allow for images instead
 * of text.
 */
@Copyright("Copyright (C) - Example Company 2012")
public class ImageToggleButton extends CompoundButton {

	/**
	 * The 'label' drawable.
	 */

	private Drawable icon;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param context
	 *            the execution context.
	 */

	public ImageToggleButton(final Context context) {
		this(context, null);
	}

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param context
	 *            the execution context.
	 * @param attributeSet
	 *            the XML style attributes.
	 */

	public ImageToggleButton(final Context context,
			final AttributeSet attributeSet) {
		// Uses the platform toggle-button style attribute as the default style.
		this(context, attributeSet, android.R.attr.buttonStyleToggle);
	}

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param context
	 *            the execution context.
	 * @param attributeSet
	 *            the XML style attributes.
	 * @param defaultStyle
	 *            the default style.
	 */

	public ImageToggleButton(final Context context,
			final AttributeSet attributeSet, final int defaultStyle) {
		super(context, attributeSet, defaultStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet,
				ResourceIds.attrsLabel, defaultStyle, 0);

		// Index 0 must yield a drawable, since onDraw and onMeasure dereference icon without
		// checking for null.
		icon = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
	}

	// This method performs the actual drawing.

	@Override
	protected void onDraw(final Canvas canvas) {
		// The superclass paints first, so the icon ends up drawn over it.
		super.onDraw(canvas);

		// Calculate the actual icon size.

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();

		final int viewWidth = getWidth() - paddingLeft - paddingRight;
		final int viewHeight = getHeight() - paddingTop - paddingBottom;

		// We want to preserve the aspect ratio of the image.

		final int imageWidth = icon.getIntrinsicWidth();
		final int imageHeight = icon.getIntrinsicHeight();

		// Applying the drawable state before drawing lets a state-list drawable reflect checked
		// and pressed.
		icon.setState(getDrawableState());

		// Scale to the full width if the resulting height fits, otherwise to the full height, and
		// centre on the free axis. Intrinsic sizes must be positive. For example, a 100x200 image
		// in a 300x300 area is drawn 150x300, starting 75 right of the left padding.
		if (imageHeight * viewWidth / imageWidth <= viewHeight) {
			final int drawnHeight = imageHeight * viewWidth / imageWidth;
			final int drawnTop = paddingTop + (viewHeight - drawnHeight >> 1);

			icon.setBounds(paddingLeft, drawnTop, paddingLeft + viewWidth,
					drawnTop + drawnHeight);
		} else {
			final int drawnWidth = imageWidth * viewHeight / imageHeight;
			final int drawnLeft = paddingLeft + (viewWidth - drawnWidth >> 1);

			icon.setBounds(drawnLeft, paddingTop, drawnLeft + drawnWidth,
					paddingTop + viewHeight);
		}

		// Finally draw the icon.

		icon.draw(canvas);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final int width = icon.getIntrinsicWidth() + getPaddingLeft()
				+ getPaddingRight();

		final int height = icon.getIntrinsicHeight() + getPaddingTop()
				+ getPaddingBottom();

		// The wanted size is the intrinsic icon size plus padding. resolveSize limits it under
		// AT_MOST and overrides it under EXACTLY, and the superclass measure is skipped.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
