/*
 * Draws a rating as a row of repeated icons, the last one narrowed to the fractional part, with an
 * optional text label over it. The icon and its gravity come from styled attributes. setRating
 * stores the rating and label, then requests layout, because onMeasure sizes the width as icon
 * width times rating. onDraw moves into the padded content area and calls drawIcons and drawLabel,
 * each of which saves and restores the canvas around its own translations. The label paint is
 * created once and stored in the shared PaintCache.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import valrirel.Copyright;
import valrirel.android.debug.PaintCache;
import valrirel.android.debug.ResourceIds;
import valrirel.android.ui.TextMetricsUtils;

@Copyright("Copyright (C) - Example Company 2012")
public class DifficultyBar extends BaseView {

	
	private DifficultyBar(Context context) {
		super(context);
	}
	
	public DifficultyBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DifficultyBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Indices 0 and 1 of the attrsBorder array are read as the icon drawable and the gravity.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrsBorder, defStyle, 0);
		this.icon = a.getDrawable(0);
		// drawIcons handles only LEFT, RIGHT and CENTER. Any other gravity draws no icons.
		this.gravity = a.getInt(1, Gravity.LEFT); 
		// This value feeds getSuggestedMinimumWidth in onMeasure, so a zero rating still measures
		// at least 100 px plus padding.
		setMinimumWidth(100);
		
		a.recycle();
		
		initPaints();
	}
	
	/**
	 * Rating in icons: the integer part gives full icons, and the fraction gives the width of the
	 * last one.
	 */
	private float rating = 1;
	private String label;
	private Drawable icon;
	private int gravity;
	
	public void setRating(float rating, String label) {
		this.rating = rating;
		this.label = label;
		// The measured width follows the rating.
		requestLayout();
		postInvalidate();
	}
	
	// :::::::::::::::::::
	// ----- Drawing -----
	// :::::::::::::::::::
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int save = canvas.save();
		try {
			
			// Resolve the content dimensions.
			final int w = getWidth() 
					- getPaddingRight() - getPaddingLeft();
			
			final int h = getHeight()
					- getPaddingBottom() - getPaddingTop();
			
			// Move into the content area.
			canvas.translate(getPaddingLeft(), getPaddingTop());
			
			// Draw the bar.
			if (this.icon != null) drawIcons(canvas, w, h);
			
			// Draw the label.
			if (this.label != null) drawLabel(canvas, w, h);
			
		} finally {
			canvas.restoreToCount(save);
		}
	}
	
	private void drawLabel(Canvas canvas, int w, int h) {
		final int save = canvas.save();
		try {
			
			if (null == PaintCache.shadowPaint) {
				
				// The paint is created on the first label draw and then shared by every
				// DifficultyBar, so its text size is fixed at that point.
				float sp = PaintCache.sizes.ptToPx(9);
				PaintCache.shadowPaint = new TextPaint();
				PaintCache.shadowPaint.setAntiAlias(true);
				PaintCache.shadowPaint.setColor(Color.BLACK);
				PaintCache.shadowPaint.setShadowLayer(4.0f, 2.0f, 2.0f, 0xC0808080);
				PaintCache.shadowPaint.setTypeface(Typeface.SANS_SERIF);
				PaintCache.shadowPaint.setTextSize(sp);
				
			}
			
			final TextPaint tp = PaintCache.shadowPaint;
			// The baseline is computed for the content height, then raised 10 px, while drawIcons
			// lowers the icons 10 px.
			final int by = TextMetricsUtils.getBaselineY(tp.getFontMetrics(), h, 0, 0);
			
			// Text alignment is set on the shared paint before each draw, since another bar may
			// have left a different alignment on it.
			if (Gravity.RIGHT == this.gravity) {
				tp.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(this.label, w - 10, by - 10, tp);
			} else {
				tp.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(this.label, w >> 1, by - 10, tp);	
			}
			
		} finally {
			canvas.restoreToCount(save);
		}
		
	}

	private void drawIcons(Canvas canvas, int w, int h) {
		final int save = canvas.save();
		try {
			
			final int cycleWidth = this.icon.getIntrinsicWidth();
			final int cycleHeight = this.icon.getIntrinsicHeight();
			
			// Rating 2.5 with 40 px icons gives two full icons and a last icon 20 px wide. A whole
			// rating gives a last width of 0.
			final int fullIcons = (int) this.rating;
			final int lastIcon = (int) ((this.rating - fullIcons) * cycleWidth);
			
			// Centres the icon row vertically, then shifts it 10 px down.
			canvas.translate(0, ((h - cycleHeight) >> 1) + 10);
			this.icon.setBounds(0, 0, cycleWidth, cycleHeight);
			
			if (Gravity.LEFT == this.gravity) {
				
				for (int i = 0; i < fullIcons; ++i) {
					this.icon.draw(canvas);
					canvas.translate(cycleWidth, 0);
				}
				// The last icon is drawn into bounds lastIcon wide, starting where the full icons
				// end.
				this.icon.setBounds(0, 0, lastIcon, cycleHeight);
				this.icon.draw(canvas);
				
			} else if (Gravity.RIGHT == this.gravity) {

				// Fills from the right edge leftward. The partial icon's bounds run from
				// cycleWidth - lastIcon to cycleWidth, so it touches the leftmost full icon.
				canvas.translate(w, 0);
				for (int i = 0; i < fullIcons; ++i) {
					canvas.translate(-cycleWidth, 0);
					this.icon.draw(canvas);
				}
				canvas.translate(-cycleWidth,  0);
				this.icon.setBounds(cycleWidth - lastIcon, 0, cycleWidth, cycleHeight);
				this.icon.draw(canvas);
				
			} else if (Gravity.CENTER == this.gravity) {
				
				// Centres the whole row: content width 200 and row width 100 start the row at 50.
				final int totalWidth = (fullIcons * cycleWidth) + lastIcon;
				canvas.translate((w - totalWidth) >> 1, 0);
				
				for (int i = 0; i < fullIcons; ++i) {
					this.icon.draw(canvas);
					canvas.translate(cycleWidth, 0);
				}
				this.icon.setBounds(0, 0, lastIcon, cycleHeight);
				this.icon.draw(canvas);
				
			}
			
		} finally {
			canvas.restoreToCount(save);
		}
	}
	
	private void initPaints() {
		PaintCache.init(getContext());
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		
		// Determine the content size.
		int width = (null == this.icon) 
				? 0
				: (int) (this.icon.getIntrinsicWidth() * this.rating);
				
		// Width follows the rating: a 40 px icon at rating 2.5 wants 100 px. It is raised to the
		// minimum, padding is added, and resolveSize then fits the result to the spec.
		int height = (null == this.icon)
				? 0 
				: this.icon.getIntrinsicHeight();
		
		// Adjust for padding.
		width = Math.max(width, getSuggestedMinimumWidth()) 
				+ getPaddingLeft() + getPaddingRight();
		
		height = Math.max(height, getSuggestedMinimumHeight())
				+ getPaddingTop() + getPaddingBottom();
		
		// Calculate the final dimensions.
		width = resolveSize(width, widthSpec);
		height = resolveSize(height, heightSpec);
				
		setMeasuredDimension(width, height);
	}
}
