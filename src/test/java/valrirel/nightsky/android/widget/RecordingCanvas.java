/*
 * A Canvas backed by an ARGB bitmap of the view's size. It records the arguments of the drawing
 * calls it overrides and then passes them on, so pixels are still drawn. Tests call of to draw a
 * view once into a fresh canvas and then read the lists. Only these overloads are recorded, so
 * drawing through others, such as drawText with a char array or drawBitmap with a matrix, leaves
 * no trace.
 */
package valrirel.nightsky.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a canvas over a bitmap that also notes the points, lines, texts and rectangles drawn on it. */
final class RecordingCanvas extends Canvas {
	final List<PointF> points = new ArrayList<>();
	/**
	 * Each line is kept as a RectF of start x, start y, stop x and stop y; it is not normalised,
	 * so left may exceed right.
	 */
	final List<RectF> lines = new ArrayList<>();
	final List<String> texts = new ArrayList<>();
	final List<RectF> rects = new ArrayList<>();
	final List<Rect> bitmaps = new ArrayList<>();
	/**
	 * The alpha of each drawBitmap call, in the same order as bitmaps; a null paint counts as
	 * fully opaque, 0xFF.
	 */
	final List<Integer> bitmapAlphas = new ArrayList<>();

	private RecordingCanvas(int width, int height) {
		// createBitmap throws if width or height is zero, so the view must already be laid out.
		super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	/** The view drawn at its laid-out size. */
	static RecordingCanvas of(View view) {
		RecordingCanvas canvas = new RecordingCanvas(view.getWidth(), view.getHeight());
		view.draw(canvas);
		return canvas;
	}

	/** The view measured, laid out and drawn at the given size. */
	static RecordingCanvas of(View view, int width, int height) {
		// EXACTLY specs force the given size whatever the view would prefer, and layout at the
		// origin gives it those bounds before drawing.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		return of(view);
	}

	boolean pointNear(float x, float y, float distance) {
		for (PointF p : points) {
			if (PointF.length(p.x - x, p.y - y) <= distance) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void drawPoint(float x, float y, Paint paint) {
		points.add(new PointF(x, y));
		super.drawPoint(x, y, paint);
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		lines.add(new RectF(startX, startY, stopX, stopY));
		super.drawLine(startX, startY, stopX, stopY, paint);
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
		super.drawText(text, x, y, paint);
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		rects.add(new RectF(left, top, right, bottom));
		super.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		// A copy of dst, so later changes to the caller's Rect do not alter what was recorded.
		bitmaps.add(new Rect(dst));
		bitmapAlphas.add(paint == null ? 0xFF : paint.getAlpha());
		super.drawBitmap(bitmap, src, dst, paint);
	}
}
