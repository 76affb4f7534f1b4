/*
 * Plays a circular countdown from prerecorded frames. Each layout renders 25 picture frames, each
 * holding a dial, a growing or shrinking pie segment and a centred drawable. onDraw then steps
 * through the frames about every 80 ms, timing each step against the wall clock. start resets the
 * sequence and shows the view, pause and resume flip the running flag, and stop also hides the
 * view. When a draw finds the index past the last frame, it runs the onFinished callback instead
 * of drawing.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.View;

import valrirel.Copyright;
import valrirel.android.debug.AttrIds;
import valrirel.android.debug.DrawableIds;
import valrirel.android.drawing.PaintPool;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.ThemeAttributes;

/**
 * CountdownWidget
 * 
 * Implements a countdown widget
 * 
 */
@Copyright("Copyright (C) - Example Company 2012")
public class CountdownWidget extends BaseView {

	/**
	 * Cos 45°, used to put the diagonal ends on the circle. With radius 200, each diagonal end
	 * sits 200 * 0.985 * 0.7071 ≈ 139 px from the centre on both axes.
	 */
	private static float SQRT_HALF = 0.70710678f;

	public CountdownWidget(Context context) {
		this(context, null, 0);
	}

	public CountdownWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountdownWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Field initialisers have already run by this point, so the current colours act as
		// fallbacks when the theme does not define these attributes.
		this.strokeColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.countdownStrokeColor, this.strokeColor);
		this.faceColor = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.countdownFaceColor, this.faceColor);
	}

	@Override
	public final int getContentWidth() {
		// Fixed 500 by 500 natural size, reported through ContentMeasurable. onMeasure passes this
		// view to MeasureHelper together with the specs.
		return 500;
	}

	@Override
	public final int getContentHeight() {
		return 500;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The content size excludes padding. Frames are recorded at this size and shifted by the
		// padding only through the drawable bounds in renderFrame.
		this.contentWidth = (right - left) - getPaddingLeft() - getPaddingRight();
		this.contentHeight = (bottom - top) - getPaddingTop() - getPaddingBottom();

		this.centerX = this.contentWidth >> 1;
		this.centerY = this.contentHeight >> 1;
		// The centre is relative to the content area. The radius leaves 20 px inside the smaller
		// half-size: 400 by 300 content gives centre (200,150) and radius min(200,150) - 20 = 130.
		this.radius = Math.min(this.centerX, this.centerY) - 20;

		// Build the animation frames.
		this.frames = buildAnimation(this.getContext().getResources());

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureHelper.clampWidth(this, widthMeasureSpec), MeasureHelper.clampHeight(this, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {

			if (frames != null) {
				// Check whether we've run out of frames.
				final int numberOfFrames = this.frames.getNumberOfFrames();
				// Past the last frame, nothing is drawn and no further redraw is posted. The
				// callback runs again on any later draw until start resets frameIndex to 0.
				if (this.frameIndex >= numberOfFrames) {
					if (this.onFinished != null) {
						// The callback runs inside the try block, so any exception it throws is
						// swallowed along with drawing errors.
						this.onFinished.run();
					}
					return;
				}

				// Get the frame.
				final Drawable frame = this.frames.getFrame(this.frameIndex);
				if (null != frame) {
					frame.draw(canvas);
				}

				// While paused, the current frame is still drawn but no invalidation is posted, so
				// the display holds on that frame.
				if (this.running) {
					// Sort out whether or not it's time to move to the next
					// frame.
					final long time = now();
					// After start or resume, lastFrameTime is 0, so the delay is hugely negative
					// and the first draw only stamps the time. Later, a draw 50 ms after the last
					// step gives a delay of 30 and reposts in 30 ms. A draw at 85 ms gives -5,
					// which advances the frame and reposts after a full 80 ms.
					long delay = FRAME_DELAY - (time - this.lastFrameTime);
					if (delay <= 0) {
						// Only move to the next frame if we've drawn at
						// least one
						// already.
						if (this.lastFrameTime > 0) {
							++this.frameIndex;
						}
						this.lastFrameTime = time;
					}
					// A non-positive delay means a step just happened, so the next check is one
					// whole FRAME_DELAY away.
					postInvalidateDelayed(delay <= 0 ? FRAME_DELAY : delay);
				}

			}

		} catch (Throwable t) {
			// Drawing errors are swallowed.
		}
	}

	// ::::::::::::::::::::::::::::::
	// ----- Instance Resources -----
	// ::::::::::::::::::::::::::::::
	private static final int FRAME_DELAY = 80;

	/**
	 * Index into frames. start sets it to 0, and stop leaves it in place.
	 */
	private int frameIndex;
	/**
	 * Wall-clock millis of the last frame step. A value of 0 means no frame has been shown since
	 * start or resume.
	 */
	private long lastFrameTime;
	private AnimationDrawable frames;
	private int contentWidth;
	private int contentHeight;
	private int centerX;
	private int centerY;
	/**
	 * The ring geometry below is scaled from this radius.
	 */
	private int radius;
	private int ringColor = 0x40101010;
	private int strokeColor = 0xFFC7C7C7;
	private int faceColor = 0xFF353535;

	/**
	 * Gates frame advancing and the reposting of invalidations in onDraw.
	 */
	private boolean running;
	private Runnable onFinished;
	private Paint strokePaint;

	/**
	 * Shared scratch rectangle. updateBounds, computeBounds and renderFrame each overwrite it, so
	 * any reference they return holds only until the next such call.
	 */
	private final RectF bounds = new RectF();

	/**
	 * Fills bounds with a box around the centre whose half-sizes are radius * rx and radius * ry.
	 * Radius 130 with rx 0.985 gives a half-width of 128.05.
	 */
	private RectF updateBounds(float rx, float ry) {
		final float width = this.radius * rx;
		final float height = this.radius * ry;
		this.bounds.top = this.centerY - height;
		this.bounds.left = this.centerX - width;
		this.bounds.bottom = this.centerY + height;
		this.bounds.right = this.centerX + width;
		return this.bounds;
	}

	/**
	 * The square whose corners lie on the 0.985-radius circle at 45°. Insets are truncated to
	 * whole pixels.
	 */
	private RectF computeBounds() {
		final int xInset = (int) (this.radius * 0.985f * SQRT_HALF);
		final int yInset = (int) (this.radius * 0.985f * SQRT_HALF);
		this.bounds.top = this.centerY - yInset;
		this.bounds.left = this.centerX - xInset;
		this.bounds.bottom = this.centerY + yInset;
		this.bounds.right = this.centerX + xInset;
		return bounds;
	}

	private Paint fillPaint;
	@SuppressWarnings("deprecation")
	private synchronized AnimationDrawable buildAnimation(Resources r) {
		final Drawable light40 = r.getDrawable(DrawableIds.countdownLight40);
		final Drawable light80 = r.getDrawable(DrawableIds.countdownLight80);
		final Drawable dark20 = r.getDrawable(DrawableIds.countdownDark20);

		this.fillPaint = PaintPool.obtainFill(0);
		this.strokePaint = PaintPool.obtainStroke(0, 1f);

		AnimationDrawable frames = new AnimationDrawable();

		// Angles follow Canvas.drawArc: degrees clockwise from 3 o'clock. This group grows the
		// segment by 45° per frame, from none to a full circle, always ending at 180°. For
		// example, (135,45) spans 135 to 180.
		frames.addFrame(renderFrame(dark20, 0, 0), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 135, 45), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 90, 90), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 45, 135), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 0, 180), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 315, 225), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 270, 270), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 225, 315), FRAME_DELAY);
		frames.addFrame(renderFrame(dark20, 180, 360), FRAME_DELAY);

		// This group shrinks the segment by 45° per frame from its far end while it keeps starting
		// at 180°. It ends with no segment at (0,0).
		frames.addFrame(renderFrame(light80, 180, 315), FRAME_DELAY);
		frames.addFrame(renderFrame(light80, 180, 270), FRAME_DELAY);
		frames.addFrame(renderFrame(light80, 180, 225), FRAME_DELAY);
		frames.addFrame(renderFrame(light80, 180, 180), FRAME_DELAY);
		frames.addFrame(renderFrame(light80, 180, 135), FRAME_DELAY);
		frames.addFrame(renderFrame(light80, 180, 90), FRAME_DELAY);
		frames.addFrame(renderFrame(light80, 180, 45), FRAME_DELAY);
		frames.addFrame(renderFrame(light80, 0, 0), FRAME_DELAY);

		// This group repeats the growth from 45° to 360°, without a leading empty frame. The
		// sequence totals 9 + 8 + 8 = 25 frames.
		frames.addFrame(renderFrame(light40, 135, 45), FRAME_DELAY);
		frames.addFrame(renderFrame(light40, 90, 90), FRAME_DELAY);
		frames.addFrame(renderFrame(light40, 45, 135), FRAME_DELAY);
		frames.addFrame(renderFrame(light40, 0, 180), FRAME_DELAY);
		frames.addFrame(renderFrame(light40, 315, 225), FRAME_DELAY);
		frames.addFrame(renderFrame(light40, 270, 270), FRAME_DELAY);
		frames.addFrame(renderFrame(light40, 225, 315), FRAME_DELAY);
		frames.addFrame(renderFrame(light40, 180, 360), FRAME_DELAY);

		// Both paints go back to PaintPool only after every frame has been recorded.
		this.fillPaint = PaintPool.recycleFill(this.fillPaint);
		this.strokePaint = PaintPool.recycleStroke(this.strokePaint);

		return frames;
	}

	/**
	 * Renders one frame of the countdown: the dial, the remaining pie
	 * segment and the countdown drawable in the centre.
	 * 
	 * @param countdown
	 *            The countdown visual to display
	 * @param startAngle
	 *            The angle at which the pie segment begins
	 * @param sweepAngle
	 *            The sweep of the pie segment; none is drawn when not positive
	 * @return The frame drawable
	 */
	private Drawable renderFrame(Drawable countdown, int startAngle, int sweepAngle) {

		// Recording uses content-relative coordinates, so centerX and centerY need no padding
		// offset here.
		final Picture picture = new Picture();
		final Canvas canvas = picture.beginRecording(this.contentWidth,
				this.contentHeight);

		// ================================
		// ----- Background Rectangle -----
		// ================================

		RectF edge;

		edge = updateBounds(1f, 1f);
		this.fillPaint.setColor(this.ringColor);
		// A square 10 px wider on each side than the full-radius box, filled with the ring colour
		// behind the dial.
		canvas.drawRect(edge.left - 10, edge.top - 10, edge.right + 10,
				edge.bottom + 10, this.fillPaint);

		// =============================
		// ----- Background Circle -----
		// =============================

		this.fillPaint.setColor(this.faceColor);
		// The face oval resets bounds to 0.985 of the radius. edge refers to that same rectangle,
		// so the pie segment below fills exactly the face.
		canvas.drawOval(updateBounds(0.985f, 0.985f), this.fillPaint);

		// ===============================
		// ----- Pie Segment Remains -----
		// ===============================
		if (sweepAngle > 0) {
			this.fillPaint.setColor(0xFF999999);
			canvas.drawArc(edge, startAngle, sweepAngle, true, this.fillPaint);
		}

		// =================================
		// ----- Reference Bisector Line -----
		// =================================

		// Line calibration line dimensions
		final int xInset = (int) (this.radius * 0.985f * SQRT_HALF);
		// Same square as computeBounds. With radius 130, 128.05 * 0.7071 ≈ 90.5 truncates to a 90
		// px inset.
		final int yInset = (int) (this.radius * 0.985f * SQRT_HALF);

		this.bounds.top = this.centerY - yInset;
		this.bounds.left = this.centerX - xInset;
		this.bounds.bottom = this.centerY + yInset;
		this.bounds.right = this.centerX + xInset;
		final RectF box = bounds;

		this.strokePaint.setStrokeWidth(3f);
		this.strokePaint.setColor(Color.BLACK);
		// The vertical and horizontal diameters stop 1 px short of the radius at each end.
		canvas.drawLine(this.centerX, this.centerY - this.radius + 1,
				this.centerX, this.centerY + this.radius - 1, this.strokePaint);
		canvas.drawLine(this.centerX - this.radius + 1, this.centerY,
				this.centerX + this.radius - 1, this.centerY, this.strokePaint);

		// The two diagonals run corner to corner across that square, so they cross at the centre
		// at 45°.
		canvas.drawLine(box.left, box.top, box.right, box.bottom,
				this.strokePaint);
		canvas.drawLine(box.left, box.bottom, box.right, box.top,
				this.strokePaint);

		// ===========================
		// ----- Circle Segments -----
		// ===========================
		this.strokePaint.setStrokeWidth(4f);
		this.strokePaint.setColor(this.strokeColor);
		// Three concentric rings at 0.985, 0.74 and 0.385 of the radius. The outermost one
		// outlines the face.
		canvas.drawOval(updateBounds(0.985f, 0.985f), this.strokePaint);
		canvas.drawOval(updateBounds(0.740f, 0.740f), this.strokePaint);
		canvas.drawOval(updateBounds(0.385f, 0.385f), this.strokePaint);

		// ===========================
		// ----- Center Graphics -----
		// ===========================
		{
			// Draw the counter drawable.
			final int w = countdown.getIntrinsicWidth();
			final int h = countdown.getIntrinsicHeight();
			// Centres the drawable at its intrinsic size. An odd width of 51 gives x = centerX -
			// 25.
			final int x = this.centerX - (w >> 1);
			final int y = this.centerY - (h >> 1);
			countdown.setBounds(x, y, x + w, y + h);
			countdown.draw(canvas);
		}

		picture.endRecording();

		// Wrap the recording in a drawable placed inside the padding.
		final PictureDrawable pd = new PictureDrawable(picture);
		final int x = this.getPaddingLeft();
		final int y = this.getPaddingTop();
		// Offsets the content-sized picture by the left and top padding, where onDraw draws it.
		pd.setBounds(x, y, x + this.contentWidth, y + this.contentHeight);
		return pd;
	}

	// ::::::::::::::::::::::
	// ----- Animation -----
	// ::::::::::::::::::::::

	private static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Always restarts from frame 0. A zero lastFrameTime makes the first draw show frame 0 for a
	 * full delay before advancing.
	 */
	public final void start(Runnable onFinished) {
		this.frameIndex = 0;
		this.onFinished = onFinished;
		this.lastFrameTime = 0;
		this.running = true;
		this.setVisibility(View.VISIBLE);
		postInvalidate();
	}

	/**
	 * Stops the countdown, immediately hiding the remaining frames.
	 */
	public final void stop() {
		this.running = false;
		// frameIndex is left as it was, so resume would continue from it, while start begins
		// again.
		this.setVisibility(View.GONE);
	}

	/**
	 * Pauses the countdown.
	 */
	public final void pause() {
		// Clearing the flag stops onDraw from posting further invalidations.
		this.running = false;
	}

	/**
	 * Resume the countdown directly from a paused state.
	 */
	public final void resume() {
		this.running = true;
		// Zeroing the time makes the next draw restamp without advancing, so the paused frame
		// shows for a full delay again.
		this.lastFrameTime = 0;
		postInvalidate();
	}

}
