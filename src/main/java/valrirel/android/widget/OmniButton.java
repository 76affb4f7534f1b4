/*
 * A checkable button view that draws a bevelled border, then an optional background image or fill
 * colour, then an icon, a text label or both. The constructors read the icon, text and checked
 * state from styled attributes and build the text paint from a text appearance. Each
 * drawable-state refresh rebuilds the paint, so state-dependent text and shadow colours follow the
 * checked and pressed states. onDraw shrinks the view rectangle by the border width, then by the
 * background image's own padding, then by the view padding. It then picks one of three layouts
 * according to which of icon and text are set. A click toggles checked, which refreshes the
 * drawable state and so the paint.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;

import valrirel.Copyright;
import valrirel.android.debug.ResourceIds;
import valrirel.android.drawing.ColorUtils;
import valrirel.android.drawing.PaintPool;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.TextMetricsUtils;

@Copyright(value = "Copyright (C) - Example Corp 2012")
public class OmniButton extends BaseView implements Checkable {

	/**
	 * Merged into the drawable state while checked, so selectors and colour lists match
	 * android:state_checked.
	 */
	private static final int[] STATE_CHECKED_ARRAY = new int[] {
			android.R.attr.state_checked
	};

	/**
	 * Typeface, size, colours and shadow read from attributes; updateTextPaint turns them into
	 * textPaint.
	 */
	private final TextAppearance textStyle;
	/**
	 * Bevel base colour used when no background colour is set.
	 */
	private final int defaultColor;

	private Drawable icon;
	/**
	 * Border highlight and shadow colours, always derived together by updateColors from one base
	 * colour.
	 */
	private int lightColor;
	private int darkColor;

	private String text;
	private boolean checked;

	/**
	 * Gap in pixels between icon and text, used both when drawing and when measuring content
	 * width.
	 */
	private int iconSpacing;
	/**
	 * Inset between the view edge and the content, and also the stroke width of the border lines.
	 */
	private int contentPadding;

	/**
	 * Replaced by a new instance on every updateTextPaint call; fontMetrics and textBaseline are
	 * derived from it there.
	 */
	private TextPaint textPaint;
	private Paint.FontMetrics fontMetrics;
	/**
	 * Added to the vertical centre of the text box to get the y of the text baseline.
	 */
	private int textBaseline;

	private Drawable backgroundImage;
	/**
	 * Padding the background drawable declares; null when it declares none, so the content gets no
	 * extra inset.
	 */
	private Rect backgroundPadding;

	/**
	 * Null means no fill is drawn and the bevel uses defaultColor.
	 */
	private Integer backgroundColor;

	/**
	 * No attributes are read here, so the text style keeps the initial state of a fresh
	 * TextAppearance.
	 */
	private OmniButton(final Context context) {
		super(context);
		defaultColor = 0x80606060;
		textStyle = new TextAppearance();
		iconSpacing = 10;
		contentPadding = 2;
		updateTextPaint(getDrawableState());
	}

	public OmniButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attribute indices 3, 2 and 1 of attrsFrame supply the icon, the text and the initial checked
	 * state (false when absent).
	 */
	public OmniButton(final Context context, final AttributeSet attrs, final int style) {
		super(context, attrs, style);

		defaultColor = 0x80606060;
		textStyle = new TextAppearance();
		iconSpacing = 10;
		contentPadding = 2;
		
		final TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsFrame, style, 0);
		
		this.icon = array.getDrawable(3);
		this.text = array.getString(2);
		this.checked = array.getBoolean(1, false);
		
		// Recycled before the second obtainStyledAttributes call, since a TypedArray must not be
		// used after recycle.
		array.recycle();
		
		// A referenced text appearance is applied first, attributes set directly on the view override it
		final int textAppearanceId;
		final TypedArray textAppearance = context.obtainStyledAttributes(attrs, ResourceIds.attrsLayout, style, 0);
		textStyle.context = context;
		final Context ctx = textStyle.context;
		// -1 is the fallback meaning no text appearance reference was given.
		textAppearanceId = textAppearance.getResourceId(0, -1);
		if (textAppearanceId != -1) {
			// The referenced style resource is read with the same attribute set as the view's own
			// attributes.
			final TypedArray textAppearanceResource = ctx.obtainStyledAttributes(textAppearanceId, ResourceIds.attrsLayout);
			textStyle.loadFromTypedArray(textAppearanceResource);
			textAppearanceResource.recycle();
		}
		textStyle.loadFromTypedArray(textAppearance);
		textAppearance.recycle();

		// Builds the paint, the font metrics and the border colours from the style just loaded,
		// for the current drawable state.
		updateTextPaint(getDrawableState());
	}


	/**
	 * Only schedules a redraw; no layout is requested, so a differently sized icon changes the
	 * measured size only at the next layout pass.
	 */
	private void setIconResource(final int resource) {
		icon = getContext().getResources().getDrawable(resource);
		postInvalidate();
	}

	/**
	 * Scales the drawable to the largest size that fits the box while keeping its aspect ratio.
	 * For a 100x50 box and a 20x10 icon, 100*10/20 = 50 fits, so it fills the width. A 10x10 icon
	 * gives 100 > 50, so it falls back to 50x50 with iconLeft = 0 + (50>>1) = 25. A zero intrinsic
	 * size throws ArithmeticException from the integer division.
	 */
	private static void drawFittedDrawable(final Canvas canvas, final Drawable drawable, final int left, final int top, final int right, final int bottom) {
		final int intrinsicWidth = drawable.getIntrinsicWidth();
		final int intrinsicHeight = drawable.getIntrinsicHeight();
		final int boundingWidth = right - left;
		final int boundingHeight = bottom - top;
		final int verticalFitCandidate = (boundingWidth * intrinsicHeight) / intrinsicWidth;
		final int iconLeft;
		final int iconRight;
		final int iconTop;
		final int iconBottom;
		if (verticalFitCandidate <= boundingHeight) {
			iconLeft = left;
			iconRight = left + boundingWidth;
			final int variance = boundingHeight - verticalFitCandidate;
			// Half the spare height goes above; with an odd remainder such as 5, 2 pixels go above
			// and 3 below.
			iconTop = top + (variance >> 1);
			iconBottom = iconTop + verticalFitCandidate;
		}
		else {
			final int horizontalFitCandidate = (boundingHeight * intrinsicWidth) / intrinsicHeight;
			iconTop = top;
			iconBottom = top + boundingHeight;
			final int variance = boundingWidth - horizontalFitCandidate;
			iconLeft = left + (variance >> 1);
			iconRight = iconLeft + horizontalFitCandidate;
		}
		drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
		drawable.draw(canvas);
	}

	/**
	 * The icon keeps its intrinsic size when it fits the box height; otherwise it is scaled to
	 * that height, keeping its aspect ratio. Either way it is left-aligned and vertically centred.
	 * Box height 40 with a 60x30 icon gives 60x30 at top + 5. A 20x80 icon gives width 40*20/80 =
	 * 10 and height 40. The icon width is not checked against the box.
	 */
	private void drawIconAndText(final Canvas canvas, final Drawable drawable, final String text, final int left, final int top, final int right, final int bottom) {
		final int boundingHeight = bottom - top;
		final int intrinsicWidth = drawable.getIntrinsicWidth();
		final int intrinsicHeight = drawable.getIntrinsicHeight();
		final int height;
		final int width;
		if (intrinsicHeight <= boundingHeight) {
			height = intrinsicHeight;
			width = intrinsicWidth;
		}
		else {
			final int horizontalFitCandidate = (boundingHeight * intrinsicWidth) / intrinsicHeight;
			height = boundingHeight;
			width = horizontalFitCandidate;
		}
		final int variance = boundingHeight - height;
		final int offset = variance >> 1;
		final int offsetTop = offset + top;
		final int iconLeft = left;
		final int iconRight = iconLeft + width;
		final int iconTop = offsetTop;
		final int iconBottom = iconTop + height;
		drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
		drawable.draw(canvas);
		// Text is centred in the space to the right of the icon
		final int centreX = (iconRight + iconSpacing + right) >> 1;
		final int centreY = (top + bottom) >> 1;
		canvas.drawText(text, centreX, centreY + textBaseline, textPaint);
	}

	/**
	 * Centre alignment of textPaint makes x the horizontal middle; y is the vertical middle plus
	 * textBaseline.
	 */
	private void drawCenteredText(final Canvas canvas, final String text, final int left, final int top, final int right, final int bottom) {
		final int centreX = (left + right) >> 1;
		final int centreY = (top + bottom) >> 1;
		canvas.drawText(text, centreX, centreY + textBaseline, textPaint);
	}

	// Bevelled border: light top/left and dark bottom/right, swapped when checked
	private void drawBorder(final Canvas canvas, final boolean checked, final int width, final int height) {
		final int highlight;
		final int shadow;
		highlight = lightColor;
		shadow = darkColor;

		// The pooled stroke paint has width contentPadding and is handed back through
		// recycleStroke once all four edges are drawn.
		final Paint paint = PaintPool.obtainStroke(highlight, contentPadding);
		// The colour given to obtainStroke is overwritten here, for the left and top edges.
		paint.setColor(checked ? shadow : highlight);

		// Edges lie on x = 0, y = 0, x = width and y = height; onDraw passes getWidth() - 1 and
		// getHeight() - 1, so these are the last pixel column and row.
		canvas.drawLine(0,			height,		   		0, 			0,		paint);
		canvas.drawLine(0,			0,		   			width, 		0,		paint);

		paint.setColor(checked ? highlight : shadow);

		canvas.drawLine(width, 		0,		   			width,		height,	paint);
		canvas.drawLine(width,		height, 	   		0,   		height,		paint);

		PaintPool.recycleStroke(paint);
	}
	
	private void setIcon(final Drawable icon) {
		this.icon = icon;
		postInvalidate();
	}

	/**
	 * The bevel colours are derived from the new colour, or from defaultColor when it is null.
	 */
	private void setBackgroundColor(final Integer backgroundColor) {
		this.backgroundColor = backgroundColor;
		updateColors((this.backgroundColor != null) ? this.backgroundColor : defaultColor);
		postInvalidate();
	}
	
	private void setText(final String text) {
		this.text = text;
		postInvalidate();
	}

	/**
	 * Builds a new paint on every drawable-state change, so state-dependent text and shadow
	 * colours follow pressed or checked. typefaceIndex values 1 to 3 pick a family; any other value
	 * keeps the platform default. typefaceStyle -1 means unset.
	 */
	private void updateTextPaint(final int[] stateSet) {
		if (textStyle != null) {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);

			final TextAppearance textAppearance = textStyle;
			final TextPaint paint = textPaint;

			Typeface tf = null;
			switch (textAppearance.typefaceIndex) {
			case 1:
				tf = Typeface.SANS_SERIF;
				break;
			case 2:
				tf = Typeface.SERIF;
				break;
			case 3:
				tf = Typeface.MONOSPACE;
				break;
			}

			// With no family chosen, defaultFromStyle gives the default typeface in the requested
			// style; otherwise the chosen family is restyled.
			if (textAppearance.typefaceStyle != -1) {
				if (tf == null) {
					tf = Typeface.defaultFromStyle(textAppearance.typefaceStyle);
				} else {
					tf = Typeface.create(tf, textAppearance.typefaceStyle);
				}
			}
			if (tf != null) {
				// Only style bits that the typeface lacks are faked. Requested BOLD|ITALIC (3) on
				// a typeface whose style is BOLD (1) gives need = ~1 & 3 = 2, so only italic is
				// faked with a -0.25 skew.
				if (textAppearance.typefaceStyle > 0) {
					// Fake the style bits that the typeface itself does not provide
					int need = ~(tf != null ? tf.getStyle() : 0) & textAppearance.typefaceStyle;
					paint.setTypeface(tf);
					paint.setFakeBoldText((need & Typeface.BOLD) != 0);
					paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
				} else {
					paint.setTypeface(tf);
					paint.setFakeBoldText(false);
					paint.setTextSkewX(0);
				}
			}

			// A size of zero or less keeps the TextPaint default size.
			if (textAppearance.textSize > 0) {
				paint.setTextSize(textAppearance.textSize);
			}

			final ColorStateList textColor = textAppearance.textColor;
			if (textColor != null) {
				// Picks the colour for the given state set, falling back to the list's default
				// colour when no state entry matches.
				final int currentColor = textColor.getColorForState(stateSet, textColor.getDefaultColor());
				paint.setColor(currentColor);
			}

			if (textAppearance.shadowColor != null) {
				final int currentColor = textAppearance.shadowColor.getColorForState(stateSet, textAppearance.shadowColor.getDefaultColor());
				// A zero colour adds no shadow layer; since the paint is new on each call, an
				// earlier shadow does not carry over.
				if (currentColor != 0) {
					paint.setShadowLayer(textAppearance.shadowRadius, textAppearance.shadowDx, textAppearance.shadowDy, currentColor);
				}
			}
			
			// Metrics are refreshed after typeface and size are set, because getContentHeight and
			// the text baseline both read them.
			fontMetrics = textPaint.getFontMetrics();
			textBaseline = TextMetricsUtils.getBaselineOffset(fontMetrics);
			
			// The bevel colours are reset from defaultColor on every call.
			updateColors(defaultColor);
		}
	}

	/**
	 * getPadding returns true only when the drawable declares padding; only then is the rectangle
	 * kept for onDraw to inset the content.
	 */
	private void setBackgroundImageResource(final int resource) {
		backgroundImage = getContext().getResources().getDrawable(resource);
		backgroundPadding = null;
		if (backgroundImage != null) {
			Rect padding = new Rect();
			if (backgroundImage.getPadding(padding)) {
				backgroundPadding = padding;
			}
		}
		postInvalidate();
	}

	/**
	 * Same padding handling as setBackgroundImageResource; a null drawable also clears the
	 * padding.
	 */
	private void setBackgroundImage(final Drawable backgroundImage) {
		this.backgroundImage = backgroundImage;
		backgroundPadding = null;
		if (this.backgroundImage != null) {
			final Rect padding = new Rect();
			if (this.backgroundImage.getPadding(padding)) {
				backgroundPadding = padding;
			}
		}
		postInvalidate();
	}

	/**
	 * The base colour is blended toward white for the highlight and toward black for the shadow,
	 * both with factor 0.4.
	 */
	private void updateColors(final int baseColor) {
		lightColor = ColorUtils.blend(baseColor, Color.WHITE, 0.4f);
		darkColor = ColorUtils.blend(baseColor, Color.BLACK, 0.4f);
	}

	@Override
	public final int getContentHeight() {
		// The larger of the icon height and the text line height, bottom - top of the font
		// metrics. Icon 24 with metrics top -20 and bottom 5 gives max(24, 25) = 25.
		final int iconHeight = (icon != null) ? icon.getIntrinsicHeight() : 0;
		final int textHeight = (text != null) ? (int) (fontMetrics.bottom - fontMetrics.top) : 0;
		return Math.max(iconHeight, textHeight);
	}

	@Override
	public final int getContentWidth() {
		// The icon width, plus iconSpacing only when text follows, plus the measured text width.
		// The compound += narrows the float sum, so 34 + 50.3 becomes 84.
		int contentWidth = 0;
		if (icon != null) {
			contentWidth += icon.getIntrinsicWidth();
			if (text != null) {
				contentWidth += iconSpacing;
			}
		}
		if (text != null) {
			contentWidth += textPaint.measureText(text);
		}
		return contentWidth;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	protected int[] onCreateDrawableState(final int extraSpace) {
		// One extra slot for the checked state
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		// mergeDrawableStates fills the slot reserved by the extra space.
		if (isChecked()) {
			mergeDrawableStates(drawableState, STATE_CHECKED_ARRAY);
		}
		// The paint is rebuilt for the new state set, so the ColorStateList text and shadow
		// colours follow it.
		updateTextPaint(drawableState);
		return drawableState;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Minus one so that drawing at width and height stays on the last pixel inside the view.
		final int width = getWidth() - 1;
		final int height = getHeight() - 1;
		
		this.drawBorder(canvas, this.checked, width, height);

		// The content rectangle is inset by contentPadding, the same value as the border stroke
		// width.
		final int left = 0 + contentPadding;
		final int top = 0 + contentPadding;
		final int right = width - contentPadding;
		final int bottom = height - contentPadding;

		int clientLeft;
		int clientTop;
		int clientRight;
		int clientBottom;
		// With a background image, its bounds are set to the inset rectangle and its declared
		// padding shrinks the client area; otherwise an optional colour fill covers the inset
		// rectangle.
		if (backgroundImage != null) {
			backgroundImage.setBounds(left, top, right, bottom);
			clientLeft = left;
			clientTop = top;
			clientRight = right;
			clientBottom = bottom;
			if (backgroundPadding != null) {
				clientLeft += backgroundPadding.left;
				clientTop += backgroundPadding.top;
				clientRight -= backgroundPadding.right;
				clientBottom -= backgroundPadding.bottom;
			}
		}
		else {
			if (backgroundColor != null) {
				final Paint fill = PaintPool.obtainFill(backgroundColor);
				canvas.drawRect(left, top, right, bottom, fill);
				PaintPool.recycleFill(fill);
			}
			clientLeft = left;
			clientTop = top;
			clientRight = right;
			clientBottom = bottom;
		}

		// The view's own padding is applied on top of the border and background insets.
		final int paddingAdjustedClientLeft = clientLeft + this.getPaddingLeft();
		final int paddingAdjustedClientTop = clientTop + this.getPaddingTop();
		final int paddingAdjustedClientRight = clientRight - this.getPaddingRight();
		final int paddingAdjustedClientBottom = clientBottom - this.getPaddingBottom();

		// When neither icon nor text is set, only the border and the fill are drawn.
		if ((icon != null) && (text == null)) {
			drawFittedDrawable(canvas, icon, paddingAdjustedClientLeft, paddingAdjustedClientTop, paddingAdjustedClientRight, paddingAdjustedClientBottom);
		}
		else
			if ((text != null) && (icon == null)) {
				drawCenteredText(canvas, text, paddingAdjustedClientLeft, paddingAdjustedClientTop, paddingAdjustedClientRight, paddingAdjustedClientBottom);
			}
			else
				if ((icon != null) && (text != null)) {
					drawIconAndText(canvas, icon, text, paddingAdjustedClientLeft, paddingAdjustedClientTop, paddingAdjustedClientRight, paddingAdjustedClientBottom);
				}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int vwidth = MeasureHelper.clampWidth(this, widthMeasureSpec);
		final int vheight = MeasureHelper.clampHeight(this, heightMeasureSpec);
		setMeasuredDimension(vwidth, vheight);
	}

	/**
	 * DOWN is consumed so later events arrive. A click fires only on UP while still pressed, and
	 * CANCEL, or a MOVE out of the view, clears the pressed state without clicking. Other actions
	 * return true.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		boolean result = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE outside the bounds clears pressed, so the later UP does not click; moving
			// back inside does not press again.
			if (event.getX() < 0 || event.getY() < 0 || event.getX() >= getWidth() || event.getY() >= getHeight()) {
				setPressed(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			result = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isPressed()) {
				setPressed(false);
				performClick();
			}
			result = false;
			break;
		}
		return result;
	}

	@Override
	public boolean performClick() {
		// toggle runs before super.performClick, so click listeners already see the new checked
		// state.
		toggle();
		return super.performClick();
	}
	
	
	@Override
	public void setChecked(final boolean checked) {
		// Acts only on a real change; refreshDrawableState leads to onCreateDrawableState, which
		// rebuilds the text paint for the new state.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			postInvalidate();
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
