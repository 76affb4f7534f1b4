/*
 * Draws a filled peak envelope from a ring buffer of per-column min and max samples, with a center
 * line, an optional playback cursor and a touch-drag selection band. onDraw derives a drawing box
 * from padding and insets, then walks the buffer forward for the lower edge and backward for the
 * upper edge to build one closed path, which it fills and then outlines. Touch events store the
 * selection in view pixels, and onDraw paints it while selection is both enabled and active. The
 * upper value of the StepLevels scale sets the vertical scaling. drawWaveform repeats the waveform
 * branch of onDraw.
 */
package valrirel.android.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import valrirel.Copyright;
import valrirel.envelope.FloatMath2;
import valrirel.envelope.PeakWindow;
import valrirel.envelope.StepLevels;
import valrirel.android.drawing.PaintPool;
import valrirel.android.debug.AttrIds;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.ThemeAttributes;
import valrirel.android.widget.BaseView;

@Copyright("Copyright (C) - Example Audio Co 2012")
public class AmplitudePreviewWidget extends BaseView {
	
	/**
	 * Null until setWaveform; onDraw skips the waveform while it is null or not ready.
	 */
	private PeakWindow waveform;
	/**
	 * Pixel insets applied inside the padding; by default only top and bottom shrink the box.
	 */
	private int topInset = 5, leftInset = 0;
	private int bottomInset = 5, rightInset = 0;
	/**
	 * Defaults that the three-argument constructor replaces with theme lookups, which fall back to
	 * these same values.
	 */
	private int waveColor = 0xFF3020F0;
	private int outlineColor = 0xA0A0C0FF;
	private int cursorColor = Color.WHITE;
	/** x at which the waveform starts, set each time the waveform is drawn */
	private float waveStartX;
	/** range 0 .. 1 */
	private float progress;
	private final Path path = new Path();
	private boolean selectionActive;
	private boolean selectionEnabled;
	private int selectionColor = 0x80FFB600;
	private float touchDownX;
	/**
	 * View x coordinates in pixels, ordered by onTouchEvent so that start is less than end.
	 */
	private float selectionStart, selectionEnd;
	private SelectionListener selectionListener;
	private StepLevels scale = StepLevels.create();

	/**
	 * Skips the theme lookups, so the colors keep their initializer values.
	 */
	private AmplitudePreviewWidget(Context context) {
		super(context);
	}
	
	public AmplitudePreviewWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AmplitudePreviewWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		waveColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.waveform_color, 0xFF3020F0);
		outlineColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.waveform_outline_color, 0xA0A0C0FF);
		selectionColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.selection_color, 0x80FFB600);
		cursorColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.cursor_color, Color.WHITE);
	}
	
	/**
	 * range 0 .. 1 - cursor not drawn outside of (0, 1)
	 */
	private void setProgress(float progress) {
		this.progress = progress;
		postInvalidate();
	}

	private void setWaveColor(int color) {
		waveColor = color;
	}

	private void drawWaveform(Canvas canvas, int left, int top, int right, int bottom, int middle) {
		final int capacity = waveform.capacity;
		final int count = waveform.count;
		final short[] datasetLow = waveform.mins;
		final short[] datasetHigh = waveform.maxs;
		final float stepX = (float)(right - left) / capacity;
		// A partially filled buffer is right-aligned so that its last sample ends at the right
		// edge.
		waveStartX = (count < capacity ? (int)(right - count * stepX) : left);
		int i = waveform.start;
		float x = waveStartX;

		path.reset();
		path.moveTo(x, middle);

		final int scaleLimit = (int) scale.upper;
		int y;

		// lower edge from left to right, then upper edge back again
		for (int n = 0; n < count; n++) {
			y = middle - (datasetLow[i] * (middle - top) / scaleLimit);
			x += stepX;
			path.lineTo(x, y);
			i++;
			// The read index wraps like a ring, starting from waveform.start.
			if (i >= capacity)
				i = 0;
		}

		for (int n = count - 1; n >= 0; n--) {
			// After the forward loop, i sits one past the last sample, so pre-decrementing
			// revisits the same samples in reverse while x moves back over the same columns.
			i--;
			if (i < 0)
				i = capacity - 1;
			y = middle - (datasetHigh[i] * (middle - top) / scaleLimit);
			path.lineTo(x, y);
			x -= stepX;
		}

		path.lineTo(waveStartX, middle);

		Paint fillPaint = PaintPool.obtainFill(waveColor);
		canvas.drawPath(path, fillPaint);
		// Drawn after the fill so the translucent band lies over the waveform.
		if (selectionActive && selectionEnabled) {
			fillPaint.setColor(selectionColor);
			canvas.drawRect(selectionStart, top, selectionEnd, bottom, fillPaint);
		}
		PaintPool.recycleFill(fillPaint);

		Paint outlinePaint = PaintPool.obtainStroke(outlineColor, 2f);
		canvas.drawPath(path, outlinePaint);
		if (progress > 0f && progress < 1f) {
			x = FloatMath2.lerp(waveStartX, right, progress);
			outlinePaint.setColor(cursorColor);
			outlinePaint.setStrokeWidth(3f);
			canvas.drawLine(x, top, x, bottom, outlinePaint);
		}
		PaintPool.recycleStroke(outlinePaint);
	}
	
	private void setWaveform(PeakWindow waveform) {
		// Clears any old selection, since its pixels referred to the previous data.
		setSelectionActive(false);
		this.waveform = waveform;
		postInvalidate();
	}

	private void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}
	
	private void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
		// Clears the selection without invalidating, so the change shows on the next draw.
		setSelectionActive(false);
	}
	
	private void setOutlineColor(int color) {
		this.outlineColor = color;
	}

	private void setSelectionActive(boolean active) {
		// Only updates the flag; callers such as onTouchEvent post the redraw themselves.
		if (active != selectionActive) {
			selectionActive = active;
		}
	}

	/**
	 * Takes effect at the next draw, because no invalidate is posted here.
	 */
	private void setScale(int index) {
		this.scale.setIndex(index);
	}
	
	private void setScaleSteps(int steps) {
		this.scale.step(steps);
	}

	private boolean isSelectionShown() {
		return selectionEnabled && selectionActive;
	}
	
	/**
	 * Gives the offset of selectionStart from waveStartX as a share of the span up to xR. For
	 * example, waveStartX 0, xR 200 and selectionStart 50 give 0.25. waveStartX comes from the
	 * last draw.
	 */
	private float getSelectionStartFraction() {
		float xL = waveStartX;
		float xR = getWidth() - getPaddingRight() - leftInset;
		return (selectionStart - xL) / (xR - xL);
	}

	private float getSelectionEndFraction() {
		float xL = waveStartX;
		float xR = getWidth() - getPaddingRight() - leftInset;
		return (selectionEnd - xL) / (xR - xL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception ends the frame early, including the center line drawn at the end.
		try {
			final int left = getPaddingLeft() + leftInset;
			final int right = getWidth() - getPaddingRight() - rightInset;
			final int top = getPaddingTop() + topInset;
			final int bottom = getHeight() - getPaddingBottom() - bottomInset;
			// Example: top 5 and bottom 95 give a middle of 50.
			final int middle = (top + bottom) >> 1;
			
			if (null != waveform && waveform.isReady()) {
				final int capacity = waveform.capacity;
				final int count = waveform.count;
				final short[] datasetLow = waveform.mins;
				final short[] datasetHigh = waveform.maxs;
				final float stepX = (float)(right - left) / capacity;
				// Example: a width of 200 and capacity 100 give stepX 2. With count 40, waveStartX
				// is right minus 80; a full buffer starts at left.
				waveStartX = (count < capacity ? (int)(right - count * stepX) : left);
				int i = waveform.start;
				float x = waveStartX;			
		
				path.reset();
				path.moveTo(x, middle);
				
				final int scaleLimit = (int) scale.upper;
				int y;
				
				// lower edge from left to right, then upper edge back again
				for (int n = 0; n < count; n++) {
					// A sample equal to scaleLimit maps to top, and its negative to bottom. E.g. top
					// 5, middle 50, scaleLimit 1000 and sample 500 give y 28. A scaleLimit of 0
					// throws here and the catch below drops the frame.
					y = middle - (datasetLow[i] * (middle - top) / scaleLimit);
					x += stepX;
					path.lineTo(x, y);
					i++;
					if (i >= capacity)
						i = 0;
				}
		
				// Mirrors the backward walk in drawWaveform, tracing the upper edge right to left
				// to close the shape.
				for (int n = count - 1; n >= 0; n--) {
					i--;
					if (i < 0)
						i = capacity - 1;
					y = middle - (datasetHigh[i] * (middle - top) / scaleLimit);
					path.lineTo(x, y);
					x -= stepX;
				}
		
				// Returning to the baseline closes the path for the fill.
				path.lineTo(waveStartX, middle);
		
				Paint fillPaint = PaintPool.obtainFill(waveColor);
				canvas.drawPath(path, fillPaint);
				if (selectionActive && selectionEnabled) {
					fillPaint.setColor(selectionColor);
					canvas.drawRect(selectionStart, top, selectionEnd, bottom, fillPaint);
				}
				PaintPool.recycleFill(fillPaint);

				Paint outlinePaint = PaintPool.obtainStroke(outlineColor, 2f);
				canvas.drawPath(path, outlinePaint);
				// The cursor is drawn only for progress strictly between 0 and 1.
				if (progress > 0f && progress < 1f) {
					x = FloatMath2.lerp(waveStartX, right, progress);
					outlinePaint.setColor(cursorColor);
					outlinePaint.setStrokeWidth(3f);
					canvas.drawLine(x, top, x, bottom, outlinePaint);
				}
				PaintPool.recycleStroke(outlinePaint);
			}
			
			// The center line is drawn even when no waveform is ready.
			Paint paint = PaintPool.obtainStroke(0xFF202050, 2f);
			canvas.drawLine(left, middle, right, middle, paint);
			PaintPool.recycleStroke(paint);

		} catch(Exception e) {
			// drawing errors are ignored
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureHelper.measureWidth(this, widthMeasureSpec), MeasureHelper.clampHeight(this, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Touches are consumed only while selection is enabled; otherwise the method falls
			// through to return false.
			if (selectionEnabled) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The down position becomes the fixed end of the drag.
						touchDownX = event.getX();
						setSelectionActive(false);
						postInvalidate();
						return true;
					case MotionEvent.ACTION_CANCEL:
						setSelectionActive(false);
						postInvalidate();
						return true;
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
						float x = event.getX();
						// Whichever side of the anchor the finger is on becomes the start. An x
						// equal to the anchor clears the selection, so a zero-width band is never
						// shown.
						if (x < touchDownX) {
							selectionStart = x;
							selectionEnd = touchDownX;
							setSelectionActive(true);
						} else if (x > touchDownX) {
							selectionStart = touchDownX;
							selectionEnd = x;
							setSelectionActive(true);
						} else {
							setSelectionActive(false);
						}
						postInvalidate();
						return true;
				}
			}
		} catch(Exception e) {
			// touch handling errors are ignored
		}
		
		return false;
	}
}
