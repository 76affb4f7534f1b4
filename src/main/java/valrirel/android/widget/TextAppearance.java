/*
 * Holds text styling values and applies them to a Paint. loadFromTypedArray overlays only the
 * attributes that are present. loadFromAttributes reads a referenced appearance resource first and
 * the direct attributes second, so direct values win. applyTextStyle resolves a typeface from the
 * family code and style, fakes any bold or italic the chosen font lacks, then sets size,
 * state-dependent color and shadow. The context field is set only by loadFromAttributes, and
 * applyStyleResource and the text-size setters that convert units need it set first.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import valrirel.Copyright;
import valrirel.android.debug.ResourceIds;

@Copyright("Copyright (C) - Example Software Ltd 2012")
public final class TextAppearance {

	/**
	 * Family codes compared against typefaceIndex; any other value, including the default 0,
	 * leaves the family unset so the style alone picks the typeface.
	 */
	private static final int FAMILY_SANS = 1;
	private static final int FAMILY_SERIF = 2;
	private static final int FAMILY_MONOSPACE = 3;
	
	public ColorStateList	hintColor;
	public ColorStateList	linkColor;
	public ColorStateList	textColor;
	/**
	 * Boxed so that null can mean no highlight color was loaded.
	 */
	public Integer			highlightColor;
	public int				typefaceIndex;
	public float			textSize;
	public int				typefaceStyle;
	
	public ColorStateList	shadowColor;
	public float			shadowRadius;
	public int				shadowDx;
	public int				shadowDy;
	Context					context;

	/**
	 * Each field is overwritten only when the array holds a non-default value, so repeated calls
	 * layer on top of each other. A color of 0, a size of 0 or a missing color list leaves the
	 * earlier value in place.
	 */
	public final void loadFromTypedArray(TypedArray a)
	{
		int color = a.getColor(5, 0);
		if (color != 0) {
			highlightColor = Integer.valueOf(color);
		}
		ColorStateList colors = a.getColorStateList(4);
		if (colors != null) {
			textColor = colors;
		}
		int ts = a.getDimensionPixelSize(1, 0);
		if (ts != 0) {
			textSize = ts;
		}
		colors = a.getColorStateList(6);
		if (colors != null) {
			hintColor = colors;
		}
		colors = a.getColorStateList(7);
		if (colors != null) {
			linkColor = colors;
		}
		// Shadow radius and offsets are read only when a shadow color exists, so all four fields
		// change together.
		colors = a.getColorStateList(8);
		if (colors != null) {
			float r = a.getFloat(11, 0.0F);
			int dx = a.getInt(9, 0);
			int dy = a.getInt(10, 0);
			shadowColor = colors;
			shadowRadius = r;
			shadowDx = dx;
			shadowDy = dy;
		}
		// -1 marks a missing attribute, so neither typeface field can be set to -1 from here.
		int styleIndex = a.getInt(2, -1);

		if (styleIndex != -1) {
			typefaceIndex = styleIndex;
		}
		styleIndex = a.getInt(3, -1);
		if (styleIndex != -1) {
			typefaceStyle = styleIndex;
		}
	}

	public TextAppearance() {

	}

	/**
	 * The appearance resource is loaded before the direct attributes, so a value set on the view
	 * overrides the same value from its appearance.
	 */
	private void loadFromAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrsLayout, defStyle, 0);
		this.context = context;

		int appearanceId = a.getResourceId(0, -1);
		if (appearanceId != -1) {
			TypedArray appearanceArray = this.context.obtainStyledAttributes(appearanceId, ResourceIds.attrsLayout);
			loadFromTypedArray(appearanceArray);
			appearanceArray.recycle();
		}
		loadFromTypedArray(a);
		a.recycle();
	}

	/**
	 * Needs context from a previous loadFromAttributes call.
	 */
	private void applyStyleResource(int resid) {
		TypedArray a = context.obtainStyledAttributes(resid, ResourceIds.attrsLayout);
		loadFromTypedArray(a);
		a.recycle();
	}

	private void applyTextStyle(Paint paint, int[] states) {
		Typeface tf = null;
		int oldStyle = 0;

		switch (typefaceIndex) {
		case FAMILY_SANS:
			tf = Typeface.SANS_SERIF;
			break;
		case FAMILY_SERIF:
			tf = Typeface.SERIF;
			break;
		case FAMILY_MONOSPACE:
			tf = Typeface.MONOSPACE;
			break;
		}

		// With the field's default of 0 this branch still runs, so defaultFromStyle(0) supplies a
		// typeface even when no family was chosen.
		if (typefaceStyle != -1) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(typefaceStyle);
			} else {
				tf = Typeface.create(tf, typefaceStyle);
			}
		}

		if (tf != null) {
			if (typefaceStyle > 0) {
				if (tf != null) {
					oldStyle = tf.getStyle();

				} else {
					oldStyle = 0;

				}
				// Style bits the typeface lacks are faked on the paint
				int need = typefaceStyle & ~oldStyle;

				paint.setTypeface(tf);

				// Example: a requested style of BOLD_ITALIC (3) on a font that is already BOLD (1)
				// gives need = 2, so fake bold is off and only the -0.25 skew is applied.
				paint.setFakeBoldText((need & Typeface.BOLD) != 0);
				paint.setTextSkewX(((need & Typeface.ITALIC) != 0) ? -0.25f : 0);

			} else {

				// Clears fake bold and skew that an earlier call may have left on the same paint.
				paint.setTypeface(tf);
				paint.setFakeBoldText(false);
				paint.setTextSkewX(0);
			}
		}

		// A size of 0 means unset, so the paint keeps its own size.
		if (textSize > 0) {

			paint.setTextSize(textSize);
		}

		if (textColor != null) {

			// The drawable state selects the color, and the list's default is used when no state
			// entry matches.
			int color = textColor.getColorForState(states, textColor.getDefaultColor());
			paint.setColor(color);
		}

		if (shadowColor != null) {

			int color = shadowColor.getColorForState(states, shadowColor.getDefaultColor());

			// A shadow color of 0 is skipped, leaving any shadow layer the paint already has.
			if (color != 0) {
				paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);

			}
		}

	}
	
	/**
	 * Returns the list's default color, or the given fallback when the list is null.
	 */
	private static Integer defaultColor(ColorStateList colors, Integer defaultColor)
	{
		return colors != null ? colors.getDefaultColor() : defaultColor;
	}

	/**
	 * Styles the given paint in place and returns that same object for chaining.
	 */
	private Paint applyToPaint(Paint paint, int[] states) {

		{
			applyTextStyle(paint, states);
		}
		return paint;
	}


	private Paint applyToPaintCopy(Paint paint, int[] states) {

		{		
			applyTextStyle(paint, states);
		}

		return paint;
	}
	
	private void setHighlightColor(int highlightColor)
	{
		this.highlightColor = Integer.valueOf(highlightColor);
	}

	private void setLinkColor(ColorStateList linkColor)
	{
		this.linkColor = linkColor;
	}

	private void setHintColor(ColorStateList hintColor)
	{
		this.hintColor = hintColor;
	}

	private void setTextColor(ColorStateList textColor)
	{
		this.textColor= textColor;
	}

	private void setTextSizeRaw(float textSize)
	{
		this.textSize = textSize;
	}

	private void setTextSizeDp(float textSizeDp)
	{
		this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeDp, context.getResources().getDisplayMetrics());
	}

	private void setTextSizeSp(float textSizeSp)
	{
		// Converts scale-independent pixels to pixels with the display metrics, so the user's font
		// scale is applied; needs context.
		this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
	}

	private void setShadow(float radius, int dx, int dy, ColorStateList color)
	{
		this.shadowColor = color;
		this.shadowRadius = radius;
		this.shadowDx= dx;
		this.shadowDy= dy;
	}

}
