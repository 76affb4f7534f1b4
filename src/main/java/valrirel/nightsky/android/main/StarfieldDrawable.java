/*
 * Draws a night-sky background in three layers, in this order: the supplied background drawable,
 * random white dots in three stroke widths, and a row of star images tiled along the bottom edge.
 * The dot positions are regenerated on every setBounds call, using the new width and height. The
 * map links each stroke width to its flat array of x,y coordinates.
 */
package valrirel.nightsky.android.main;

import com.google.common.collect.Maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.Set;

import valrirel.Copyright;
import valrirel.android.drawing.PaintPool;

@Copyright("Copyright (C) - Example Studio 2012")
public final class StarfieldDrawable extends Drawable {
	private final Map starPoints;
	private final Drawable background;
	private final Drawable star;
	private int width;
	private int height;
	
	public StarfieldDrawable(Drawable background, Drawable star) {
		this.starPoints = Maps.newHashMap();
		this.background = background;
		this.star = star;
	}
	
	/**
	 * Returns interleaved x,y pairs, so 20 points give 40 floats. It reads width and height, so
	 * setBounds sets those first.
	 */
	private float[] randomPoints(int numberOfPoints) {
		int arrayLen = numberOfPoints * 2;
		float[] result = new float[arrayLen];
		for (int i=0; i<arrayLen;) {
			result[i++] = (float) (Math.random() * this.width);
			result[i++] = (float) (Math.random() * this.height);
		}
		return result;
	}
	

	private void drawStarPoints(Canvas canvas) {
		Paint stroke = PaintPool.obtainStroke(Color.WHITE, 0.0f);
		// One drawPoints call per stroke width, with that entry's coordinate array.
		for (Map.Entry entry : (Set<Map.Entry>) starPoints.entrySet()) {
			stroke.setStrokeWidth((Float) entry.getKey());
			canvas.drawPoints((float[]) entry.getValue(), stroke);
		}
		PaintPool.recycleStroke(stroke);
	}
	
	/**
	 * Tiles the star image left to right with a 1-pixel gap, each at least 40 pixels tall and
	 * aligned to the bottom. For a 30-pixel star and a width of 100, images start at x = 0, 31, 62
	 * and 93.
	 */
	private void drawStars(Canvas canvas) {
		int starWidth = star.getIntrinsicWidth();
		int starHeight = Math.max(40, star.getIntrinsicHeight());
		int xPos = 0;
		while (xPos < width) {
			star.setBounds(xPos, height - starHeight, xPos + starWidth, height);
			star.draw(canvas);
			xPos += starWidth + 1;
		}
	}
	
	@Override
	public final void draw(Canvas canvas) {
		background.draw(canvas);
		drawStarPoints(canvas);
		drawStars(canvas);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public final void setAlpha(int alpha) { }

	@Override
	public final void setColorFilter(ColorFilter cf) { }
	
	@Override
	public final void setBounds(int left, int top, int right, int bottom) {
		// The size is stored before randomPoints runs, so new dots fall inside the new bounds.
		// Reusing the three keys replaces the previous arrays instead of adding more.
		super.setBounds(left, top, right, bottom);
		this.width = right - left;
		this.height = bottom - top;
		background.setBounds(0, 0, width, height);
		// Stroke width mapped to a fresh set of random star positions
		this.starPoints.put(1.0f, randomPoints(20));
		this.starPoints.put(2.0f, randomPoints(10));
		this.starPoints.put(3.0f, randomPoints(3));
	}
}
