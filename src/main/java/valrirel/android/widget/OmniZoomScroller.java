/*
 * An abstract view that pans its scroll offset with one finger, flings on release and tracks
 * two-finger pinches. Subclasses set the content area through maxScrollX and maxScrollY.
 * onTouchEvent routes each event: an active pinch goes to handleMultiTouch, and a multi-pointer
 * event starts one when zoom is enabled. A running drag goes to handleSingleTouch, and a fresh
 * DOWN away from the edges starts one only when the content exceeds the padded viewport. A
 * Scroller, created on the first such DOWN, drives the flings that computeScroll advances each
 * frame, with offsets passed through clampScroll.
 */
package valrirel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import valrirel.Copyright;
import valrirel.android.ui.ViewUtils;
import valrirel.envelope.IntMath;
import valrirel.envelope.VectorMath;
import valrirel.scheduling.TaskScheduler;
import valrirel.android.platform.Platform;

@Copyright(value = "Copyright (C) - Example Corp 2012")
public abstract class OmniZoomScroller extends BaseView {

	
	/**
	 * Scheduler taken from the Platform singleton and exposed to subclasses.
	 */
	protected TaskScheduler platform = Platform.getInstance();

	/**
	 * Content size in pixels; used as the scroll range and as the upper limit in every clamp.
	 */
	protected int maxScrollY;
	protected int maxScrollX;

	protected float zoomScale;
	protected boolean zoomEnabled;
	protected boolean flingEnabled;
	protected boolean panEnabled;
	/**
	 * Fling velocity limits in pixels per second, filled in by initScroller from
	 * ViewConfiguration.
	 */
	protected float maxFlingVelocity;
	protected float minFlingVelocity;
	protected boolean locked;

	/**
	 * Last touch position; each MOVE scrolls by the difference from it.
	 */
	private float lastY;
	/**
	 * True from the event that starts a drag until its UP or CANCEL; while true, onTouchEvent
	 * feeds every event to the velocity tracker.
	 */
	private boolean tracking;
	private Scroller scroller;
	/**
	 * Reset on each drag-starting DOWN and set by any drag movement; a true value suppresses the
	 * click on UP.
	 */
	private boolean hasScrolled;
	private VelocityTracker velocityTracker;
	private float lastX;

	private boolean scaling;
	private float startSpan;
	private float startScale;

	private OmniZoomScroller(final Context context) {
		super(context);
	}

	public OmniZoomScroller(final Context context, final AttributeSet attrs, final int style) {
		super(context, attrs, style);
	}

	protected abstract void onZoomEnd();

	protected abstract void onZoomStart();

	// Keeps a scroll offset within [0, max - viewport]; 0 when the content fits
	private static int clampScroll(final int offset, final int viewport, final int max) {
		// With viewport 100 and max 200, offset 150 gives 100, 50 stays 50 and -5 gives 0. A
		// viewport of 250 always gives 0.
		return ((offset < 0) || (viewport >= max)) ? 0 : (((viewport + offset) > max) ? (max - viewport) : offset);
	}

	private float getZoomScale() {
		return zoomScale;
	}

	/**
	 * Fling limits are 0 to the content size minus the padded viewport, the same range clampScroll
	 * enforces.
	 */
	private void startFling(final int vx, final int vy) {
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight() - getPaddingTop() - getPaddingBottom();
		final int right = maxScrollX;
		final int bottom = maxScrollY;
		scroller.fling(getScrollX(), getScrollY(), vx, vy, 0, right - width, 0, bottom - height);
		awakenScrollBars(scroller.getDuration());
		postInvalidate();
	}

	/**
	 * The scroller exists only when flingEnabled. Single-touch handling reaches it only after
	 * canScroll, which also requires flingEnabled; the first such touch calls this, because a
	 * subclass sets flingEnabled only after this class's constructor has run.
	 */
	private void initScroller(final Context context) {
		setFocusable(true);
		setWillNotDraw(false);
		if (flingEnabled) {
			scroller = new Scroller(context);
			setHorizontalScrollBarEnabled(true);
			setVerticalScrollBarEnabled(true);
			final ViewConfiguration configuration = ViewConfiguration.get(context);
			minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
			maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		}
	}

	/**
	 * The first event that is neither UP nor CANCEL records the starting finger distance and scale
	 * and cancels any drag or fling. Later multi-pointer events measure the current distance. The
	 * result is true for every action except UP and CANCEL, which end scaling.
	 */
	private boolean handleMultiTouch(final MotionEvent event) {

		final int action = event.getAction();

		boolean result = false;

		if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
			scaling = false;
		}
		else {
			if (!scaling) {

				final float x1 = event.getX(0);
				final float y1 = event.getY(0);
				final float x2 = event.getX(1);
				final float y2 = event.getY(1);

				final float dx = x2 - x1;
				final float dy = y2 - y1;

				// Remember the initial pinch span and scale; a running drag is cancelled
				scaling = true;
				startSpan = VectorMath.length2(dx, dy);
				startScale = zoomScale;

				// Aborting the fling and dropping the tracker stops the single-finger drag from
				// resuming during the pinch.
				if (tracking) {
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
					}
					velocityTracker = ViewUtils.recycleTracker(velocityTracker);
					tracking = false;
				}
			}
			else
				if (event.getPointerCount() > 1) {

					final float x1 = event.getX(0);
					final float y1 = event.getY(0);
					final float x2 = event.getX(1);
					final float y2 = event.getY(1);

					final float dx = x2 - x1;
					final float dy = y2 - y1;

					final float span = VectorMath.length2(dx, dy);
				}
			result = true;
		}

		return result;
	}

	/**
	 * Always returns true. On UP, velocity is computed per second (units 1000), capped at
	 * maxFlingVelocity, and a fling starts when either axis exceeds minFlingVelocity.
	 */
	private boolean handleSingleTouch(final MotionEvent event) {

		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		int dX;
		int dY;

		if (MotionEvent.ACTION_UP == action) {
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			final int initialVelocityX = (int) velocityTracker.getXVelocity();
			final int initialVelocityY = (int) velocityTracker.getYVelocity();
			if ((Math.abs(initialVelocityX) > minFlingVelocity) || (Math.abs(initialVelocityY) > minFlingVelocity)) {
				// Velocities are negated because a finger moving down, with positive velocity,
				// moves the view toward smaller scroll offsets.
				startFling(-initialVelocityX, -initialVelocityY);
			}
			velocityTracker = ViewUtils.recycleTracker(velocityTracker);
			tracking = false;
		}
		else if (MotionEvent.ACTION_CANCEL == action) {
			// A parent took the gesture: tracking ends without a fling.
			velocityTracker = ViewUtils.recycleTracker(velocityTracker);
			tracking = false;
		}
		else
			if (!tracking) {
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(event);
				lastX = x;
				lastY = y;
				tracking = true;
			}
			else {
				// The delta is previous minus current, so dragging the finger up by 15 gives dY =
				// 15 and scrolls the content down 15.
				dX = (int) (lastX - x);
				dY = (int) (lastY - y);
				// A positive delta is capped at the distance left: maxScrollY 500, scrollY 300 and
				// a 150 viewport allow at most 50. Negative deltas are left to scrollTo's clamp.
				if (dY > 0) {
					int bottom = getHeight() - getPaddingBottom() - getPaddingTop();
					dY = IntMath.clamp(dY, 0, maxScrollY - getScrollY() - bottom);
				}
				if (dX > 0) {
					int right = getWidth() - getPaddingRight() - getPaddingLeft();
					dX = IntMath.clamp(dX, 0, maxScrollX - getScrollX() - right);
				}
				hasScrolled = true;
				scrollBy(dX, dY);
				lastX = x;
				lastY = y;
			}
		return true;
	}

	/**
	 * Requires flingEnabled and content larger than the padded viewport on at least one axis.
	 */
	private boolean canScroll() {
		final int width = getWidth() - getPaddingRight() - getPaddingLeft();
		final int height = getHeight() - getPaddingBottom() - getPaddingTop();
		return flingEnabled && ((width < maxScrollX) || (height < maxScrollY));
	}

	/**
	 * Passes the current offsets back through the clamping scrollTo, so a smaller content size or
	 * a larger viewport pulls the offset back into range.
	 */
	private void refreshScroll() {
		final int scrollX = getScrollX();
		final int scrollY = getScrollY();
		this.scrollTo(scrollX, scrollY);
		postInvalidate();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return maxScrollX;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return maxScrollY;
	}

	/**
	 * Remaining content below the visible area: maxScrollY 500, scrollY 300 and height minus
	 * bottom padding 180 leave 20; with an edge length of 40 the strength is 0.5.
	 */
	@Override
	protected float getBottomFadingEdgeStrength() {
		final float edgeLength = getVerticalFadingEdgeLength();
		final float value = (getHeight() - getPaddingBottom());
		final float remaining = this.maxScrollY - this.getScrollY() - value;
		if (remaining >= edgeLength) {
			return 1.0f;
		}
		else {
			return remaining / edgeLength;
		}
	}

	/**
	 * Scrolled distance over edge length: scroll 10 with an edge of 40 gives 0.25, and 40 or more
	 * gives full strength.
	 */
	@Override
	protected float getLeftFadingEdgeStrength() {
		final float scroll = getScrollX();
		final float edgeLength = getHorizontalFadingEdgeLength();
		if (scroll >= edgeLength) {
			return 1.0f;
		}
		else {
			return scroll / edgeLength;
		}
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		final float edgeLength = getHorizontalFadingEdgeLength();
		final float value = getWidth() - getPaddingRight();
		final float remaining = this.maxScrollX - this.getScrollX() - value;
		if (remaining >= edgeLength) {
			return 1.0f;
		}
		else {
			return remaining / edgeLength;
		}
	}

	@Override
	protected float getTopFadingEdgeStrength() {
		final float scroll = getScrollY();
		final float edgeLength = getVerticalFadingEdgeLength();
		if (scroll >= edgeLength) {
			return 1.0f;
		}
		else {
			return scroll / edgeLength;
		}

	}

	/**
	 * Each frame advances the fling, clamps both axes and calls super.scrollTo directly;
	 * postInvalidate requests further frames until computeScrollOffset returns false.
	 */
	@Override
	public void computeScroll() {
		if (scroller != null) {
			if (scroller.computeScrollOffset()) {
				final int x = scroller.getCurrX();
				final int y = scroller.getCurrY();
				super.scrollTo(clampScroll(x, this.getWidth() - getPaddingRight() - getPaddingLeft(), maxScrollX), clampScroll(y, this.getHeight() - getPaddingBottom() - getPaddingTop(), maxScrollY));
				awakenScrollBars(scroller.getDuration());
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// Checked before any routing, so an UP after a pinch or a tap with no drag movement still
		// clicks a clickable view.
		if (isClickable()) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				if (!hasScrolled) {
					performClick();
				}
			}
		}

		boolean result = false;
		// Once scaling starts, every event goes to the pinch handler and is consumed, until UP or
		// CANCEL clears scaling.
		if (scaling) {
			result = handleMultiTouch(event);
			result = true;
		}
		else
			if (zoomEnabled && (event.getPointerCount() > 1) && handleMultiTouch(event)) {
				result = true;
			}
			else
				if (tracking) {
					// The event is added before handling, so the velocity computed on UP includes
					// the final point.
					velocityTracker.addMovement(event);
					result = handleSingleTouch(event);
					result = true;
				}
				else
					if ((event.getAction() == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() == 0)) {
						boolean hasScroll = false;
						if (canScroll()) {
							if (scroller == null) {
								initScroller(getContext());
							}
							hasScrolled = false;
							hasScroll = handleSingleTouch(event);
						}
						result = zoomEnabled || hasScroll;
					}
		return result;
	}

	/**
	 * Both axes are clamped, and the superclass is called only when an offset actually changes.
	 */
	@Override
	public void scrollTo(final int x, final int y) {
		final int scrollX = clampScroll(x, this.getWidth() - this.getPaddingRight() - this.getPaddingLeft(), maxScrollX);
		final int scrollY = clampScroll(y, this.getHeight() - this.getPaddingBottom() - this.getPaddingTop(), maxScrollY);
		if ((scrollX != getScrollX()) || (scrollY != getScrollY())) {
			super.scrollTo(scrollX, scrollY);
		}
	}

}
