/*
 * Draws a bar chart for the bins binOffset through binLimit of a magnitude array, giving each bar
 * its own hue and scaling heights against maxMagnitude. Selected bins are then overlaid with a
 * translucent band. initBars must run before drawing or touching, because it sets barCount, the
 * colors and the BitSet. Touch down selects the single bin under the finger, and dragging selects
 * the contiguous range from that point. getSelectedBins hands out the live BitSet.
 */
package valrirel.android.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.BitSet;

import valrirel.Copyright;
import valrirel.envelope.FloatMath2;
import valrirel.android.drawing.PaintPool;
import valrirel.android.debug.AttrIds;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.ThemeAttributes;
import valrirel.android.widget.BaseView;

@Copyright("Copyright (C) - Example Audio Co 2012")
public class FrequencyPreviewWidget extends BaseView {
	
	/**
	 * Indexed by absolute bin; bars are skipped while this is null.
	 */
	private float[] magnitudes;
	private int leftInset, rightInset;
	private int frequencyCount, barCount;
	private int[] barColors;
	private int binOffset;
	private float maxMagnitude;
	private BitSet selectedBins;
	private boolean dragging;
	private float touchDownX;
	private int selectedColor;

	private FrequencyPreviewWidget(Context context) {
		super(context);
		// This constructor sets no selectedColor, so it stays 0.
		leftInset = rightInset = 10;
	}
	
	public FrequencyPreviewWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FrequencyPreviewWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		leftInset = rightInset = 10;
		selectedColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.frequency_selection_color, 0x80FFFFFF);
	}
	
	private void setMaxMagnitude(float max) {
		maxMagnitude = max;
	}
	
	private void initBars(int frequencyCount, int binOffset, int binLimit) {
		this.frequencyCount = frequencyCount;
		this.binOffset = binOffset;
		// The range is inclusive: offset 2 and limit 9 give 8 bars.
		barCount = binLimit - binOffset + 1;
		
		selectedBins = new BitSet(this.frequencyCount);
		// Starts with only the middle bin selected; a frequencyCount of 64 selects bin 32.
		selectedBins.set(this.frequencyCount >> 1);
		
		// Saturation and value are fixed; only the hue changes per bar.
		float[] hsv = new float[] {0, .4f, .7f}; // for android Color.HSVtoColor
		barColors = new int[barCount];
		for (int i = 0; i < barColors.length; i++) {
			hsv[0] = FloatMath2.interpolateRatio(0, 360, i, barColors.length);
			barColors[i] = Color.HSVToColor(hsv);
		}
	}
	
	private void drawMagnitudes(Canvas canvas, int left, int top, int right, int bottom) {
		float scale = bottom - top;
		Paint paint = PaintPool.obtainFill();
		int binWidth = right - left;
		int binValue;
		int x1 = left, x2;
		try {
			for (int i = 0; i < barCount; i++) {
				// Each edge is computed from i+1 so rounding does not accumulate. A width of 100
				// with 3 bars gives edges at 33, 66 and 100.
				x2 = (i + 1) * binWidth / barCount + left;
				if (null != magnitudes) {
					// A magnitude equal to maxMagnitude reaches the top. With top 1, bottom 101
					// and half of the maximum, the bar starts at 51.
					binValue = (int)(bottom - (magnitudes[binOffset + i] * scale / maxMagnitude));
					paint.setColor(barColors[i]);
					canvas.drawRect(x1, binValue, x2, bottom, paint);						
				}
				x1 = x2;
			}
		} finally {
			// Returned to the pool in finally, even if drawing throws.
			PaintPool.recycleFill(paint);			
		}
	}

	private void drawSelection(Canvas canvas, int left, int top, int right, int bottom) {
		Paint paint = PaintPool.obtainFill();
		int binWidth = right - left;
		int x1 = left, x2;
		try {
			for (int i = 0; i < barCount; i++) {
				x2 = (i + 1) * binWidth / barCount + left;
				// Bits are absolute bin numbers, so the offset is added.
				if (selectedBins.get(binOffset + i)) {
					paint.setColor(selectedColor);
					canvas.drawRect(x1, top, x2, bottom, paint);
				}
				x1 = x2;
			}
		} finally {
			PaintPool.recycleFill(paint);
		}
	}

	private void setMagnitudes(float[] frequencies) {
		if (null != frequencies) {
			// arrays of an unexpected size are ignored
			if (frequencies.length == frequencyCount)
				magnitudes = frequencies;
		}
	}
	
	private BitSet getSelectedBins() {
		// Returns the same BitSet that touches modify.
		return selectedBins;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			int left = getPaddingLeft(), top = getPaddingTop();
			// right and bottom hold margins here and are subtracted from the width and height at
			// the calls.
			int right = getPaddingRight(), bottom = getPaddingBottom();
			int drawingWidth = getWidth(), drawingHeight = getHeight();
			left += leftInset + 1;
			top += 1;
			right += rightInset + 1;
			bottom += 1;
			drawMagnitudes(canvas, left, top, drawingWidth - right, drawingHeight - bottom);
			// Drawn after the bars so the band overlays them.
			drawSelection(canvas, left, top, drawingWidth - right, drawingHeight - bottom);
		} catch(Exception e) {
			// drawing errors are ignored
		}
		

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureHelper.measureWidth(this, widthMeasureSpec), MeasureHelper.clampHeight(this, heightMeasureSpec));
	}
	
	private void selectBins(float x1, float x2) {
		int inset = getPaddingLeft() + leftInset;
		int w = getWidth() - inset - getPaddingRight() - rightInset;
		// Maps x to an absolute bin. With inset 10, w 200, 20 bars and offset 0, x 55 gives 4.5,
		// which truncates to bin 4.
		int bin1 = (int) ((x1 - inset) * barCount / w) + binOffset;
		int bin2 = (int) ((x2 - inset) * barCount / w) + binOffset;
		if (bin2 < bin1) {
			int t = bin1;
			bin1 = bin2;
			bin2 = t;
		}
		// Rewrites every bit, so bins outside the new range are cleared.
		for (int i = 0; i < frequencyCount; i++) {
			selectedBins.set(i, i >= bin1 && i <= bin2);
		}
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dragging = true;
					touchDownX = event.getX();
					selectBins(touchDownX, touchDownX);
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					if (dragging) {
						selectBins(touchDownX, event.getX());
					}
					// A cancel still applies the last position before the drag ends.
					if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
						dragging = false;
					return true;
			}
		} catch(Exception e) {
			// touch handling errors are ignored
		}
		
		return false;
	}

}
