package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import valrirel.Copyright;
import valrirel.android.debug.ResourceIds;

/**
 * The ImageRadioButton class is a check button that allow for images instead of
 * text.
 */
@Copyright("Copyright (C) - Example Company 2012")
public class ImageRadioButton extends RadioButton {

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

	public ImageRadioButton(final Context context) {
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

	public ImageRadioButton(final Context context,
			final AttributeSet attributeSet) {
		// Falls back to the platform toggle-button style attribute as the default style.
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

	public ImageRadioButton(final Context context,
			final AttributeSet attributeSet, final int defaultStyle) {
		super(context, attributeSet, defaultStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet,
				ResourceIds.attrsLabel, defaultStyle, 0);

		// Index 0 must yield a drawable, because onDraw and onMeasure use icon without a null
		// check.
		icon = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
	}

	// This method performs the actual drawing.

	@Override
	protected void onDraw(final Canvas canvas) {
		// The button draws first, so the icon is painted on top of it.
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

		// The drawable takes the button's checked and pressed state before drawing, so a
		// state-list drawable shows the matching image.
		icon.setState(getDrawableState());

		// Fit to the width when the scaled height fits, otherwise fit to the height, and centre
		// along the other axis. Intrinsic sizes must be positive. For example, a 200x100 image in
		// a 300x300 area is drawn 300x150, starting 75 below the top padding.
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

		// Asks for the intrinsic icon size plus padding. resolveSize caps this under AT_MOST and
		// replaces it under EXACTLY, and the superclass measure is never called.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
