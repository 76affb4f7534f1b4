/*
 * Shows one non-GONE child at a time as a page and scrolls the group to move between pages. The
 * current child fills the padded area, and its previous and next neighbours sit one page before
 * and after it on the chosen axis. Once a touch passes the slop it is intercepted, and each move
 * scrolls by the dragged distance. On release, the velocity and release position decide whether
 * the slide commits to the neighbour or snaps back. Each draw pass steps an active slide; at its
 * end the neighbour becomes current, neighbours are recomputed and the scroll returns to zero.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import valrirel.Copyright;
import valrirel.android.debug.ResourceIds;
import valrirel.android.ui.ViewUtils;
import valrirel.envelope.FloatMath2;
import valrirel.envelope.IntMath;

/** Very simple view slider, handles panning and touch gestures. */
@Copyright(
    "Copyright (C) - Sample Software Company 2012")
public class SimpleSlider extends BaseViewGroup {

  /**
   * Horizontal scrolling.
   */
  public static final int HORIZONTAL = 0;

  /**
   * Vertical scrolling.
   */
  public static final int VERTICAL = 1;

  // Child views.
  private View previousView;
  /**
   * onLayout leaves only the current child and its two neighbours VISIBLE; firstView and lastView
   * are the first and last non-GONE children, used for wrapping.
   */
  private View currentView;
  private View nextView;
  private View firstView;
  private View lastView;

  // Page dimensions.
  private int pageWidth;
  private int pageHeight;

  // Interaction
  private VelocityTracker velocityTracker;
  private boolean tapPending;
  private boolean dragging;
  /**
   * touchStart is the axis coordinate at ACTION_DOWN; dragOffset is touchStart minus the current
   * coordinate, so positive scrolls toward nextView and negative toward previousView.
   */
  private int touchStart;
  private int dragOffset;
  private int touchSlop;

  // Layout animation
  private boolean animating;
  private long animDuration;
  /**
   * A start time of 0 means the slide has had no frame yet; the first draw pass stamps it with the
   * drawing time.
   */
  private long animStartTime;
  private int animFrom;
  private int animTo;

  private boolean wrapAround = true;
  private DecelerateInterpolator interpolator = new DecelerateInterpolator();
  private boolean horizontal;
  private ViewSelectionListener listener;

  public SimpleSlider(Context context) {
    super(context);
    init();
  }

  public SimpleSlider(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SimpleSlider(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    final TypedArray a =
        context.obtainStyledAttributes(attrs, ResourceIds.attrsGravity, defStyle, 0);
    // Index 0 selects the axis, horizontal when absent; the one-argument constructor skips this,
    // leaving horizontal false, so the slider is vertical.
    horizontal = (a.getInt(0, HORIZONTAL) == HORIZONTAL);
    a.recycle();
    init();
  }

  /**
   * Scrolling is limited to one page each way, narrowed to 0 on a side without a neighbour; with
   * pageWidth 400 and no previousView, an offset of -150 scrolls to 0.
   */
  private void applyOffset(int offset) {
    if (horizontal) {
      scrollTo(IntMath.clamp(offset,
          previousView == null ? 0 : -pageWidth, nextView == null ? 0 : pageWidth), 0);
    } else {
      scrollTo(0, IntMath.clamp(offset,
          previousView == null ? 0 : -pageHeight, nextView == null ? 0 : pageHeight));
    }
    invalidate();
  }

  /**
   * Same stepping as draw: when the curve reaches 1, a positive animTo makes nextView current, a
   * negative one makes previousView current, and 0 keeps the page.
   */
  private void animate(long currentTime) {
    if (animStartTime == 0) {
      animStartTime = currentTime;
    }

    final float t = FloatMath2.clamp((currentTime - animStartTime) / (float) animDuration, 0, 1);
    final float i = interpolator.getInterpolation(t);
    if (i < 1) {
      applyOffset(IntMath.lerpInt(animFrom, animTo, i));
    } else {
      animating = false;
      if (animTo > 0) {
        if (nextView != null) {
          currentView = nextView;
        }
      } else if (animTo < 0) {
        if (previousView != null) {
          currentView = previousView;
        }
      }

      updateNeighbors();
      requestLayout();
      applyOffset(0);
      if (listener != null) {
        listener.onViewSelected(currentView);
      }
    }
  }

  private void beginDrag(MotionEvent motionEvent) {
    dragging = true;
    tapPending = false;
    dragTo(motionEvent);
  }

  private void dragTo(MotionEvent motionEvent) {
    if (horizontal) {
      dragOffset = (int) (touchStart - motionEvent.getX());
    } else {
      dragOffset = (int) (touchStart - motionEvent.getY());
    }
    applyOffset(dragOffset);
  }

  private void slideToNext(View view) {
    tapPending = false;
    dragging = false;
    animating = true;
    animStartTime = 0;
    animFrom = dragOffset;
    animTo = horizontal ? pageWidth : pageHeight;
    animDuration = 400;
    previousView = currentView;
    nextView = view;
    requestLayout();
  }

  private void endDrag(MotionEvent motionEvent) {
    tapPending = false;
    dragging = false;

    // Finish drag to compute final offsets.
    dragTo(motionEvent);
    // An offset of zero or less means the drag revealed the previous page.
    final boolean drag_prev = dragOffset <= 0;

    // Compute speed.
    float velocity = 0f;
    float hotspot = 0f;
    float pageSize = 0f;
    if (velocityTracker != null) {
      // Units of 1 give pixels per millisecond, the scale that the 0.7 threshold and the duration
      // formula use.
      velocityTracker.computeCurrentVelocity(1);
    }
    if (horizontal) {
      if (velocityTracker != null) {
        velocity = velocityTracker.getXVelocity();
      }
      animFrom = dragOffset;
      animTo = drag_prev ? -pageWidth : pageWidth;
      hotspot = motionEvent.getX();
      pageSize = pageWidth;
    } else {
      if (velocityTracker != null) {
        velocity = velocityTracker.getYVelocity();
      }
      animFrom = dragOffset;
      animTo = drag_prev ? -pageHeight : pageHeight;
      hotspot = motionEvent.getY();
      pageSize = pageHeight;
    }

    velocityTracker = ViewUtils.recycleTracker(velocityTracker);

    // Determine if we should end up on the new page.
    boolean ready = (drag_prev && velocity >= 0) || (!drag_prev && velocity <= 0) ?
        (Math.abs(velocity) > 0.7f ?
            true : (drag_prev ? hotspot >= (pageSize * 0.45) : hotspot <= (pageSize * 0.55))) :
        false;

    // A slide commits only if the velocity does not point against the drag and either its speed
    // exceeds 0.7 px/ms or the release point passes a threshold: at least 45% of the page going
    // back, at most 55% going forward. With pageWidth 1000, a rightward drag released at x 500 at
    // 0.2 px/ms gives animTo -1000. Otherwise animTo becomes 0 and the page snaps back.
    if (!ready) {
      animTo = 0;
    }

    // Duration is the remaining distance over the speed, with the speed floored at 0.5 and the
    // result capped at 400 ms. From -500 to -1000 at 0.2 px/ms this gives 1000 ms, capped to 400;
    // at 2 px/ms it gives 250 ms.
    if (animTo != animFrom) {
      animating = true;
      animStartTime = 0;
      animDuration =
          (long) FloatMath2.clamp(Math.abs(animTo - animFrom) / Math.max(0.5f, Math.abs(velocity)), 0f, 400f);
      invalidate();
    }
  }

  private void slideToPrevious(View view) {
    tapPending = false;
    dragging = false;
    animating = true;
    animStartTime = 0;
    animFrom = dragOffset;
    animTo = horizontal ? -pageWidth : -pageHeight;
    animDuration = 400;
    previousView = view;
    nextView = currentView;
    requestLayout();
  }

  private void init() {
    touchSlop = Math.max(3, ViewConfiguration.get(getContext()).getScaledTouchSlop());

    // A ViewGroup skips its own draw by default; clearing willNotDraw lets the overridden draw
    // run, which is where slides advance.
    setWillNotDraw(false);
    setWillNotCacheDrawing(false);
    setDrawingCacheEnabled(false);
  }

  /**
   * Walks the non-GONE children in order. Each child before the current one overwrites
   * previousView, so the nearest wins, and the first child after it becomes nextView. With no
   * currentView, the first visible child becomes current. With wrapAround, a missing neighbour
   * becomes lastView or firstView.
   */
  private void updateNeighbors() {
    previousView = null;
    nextView = null;
    firstView = null;
    lastView = null;

    final int count = getChildCount();
    boolean found_current_view = false;
    for (int i = 0; i < count; i++) {
      final View view = getChildAt(i);
      if (View.GONE == view.getVisibility()) {
        continue;
      }

      if (found_current_view) {
        if (nextView == null) {
          nextView = view;
        }
      } else if (currentView == view || currentView == null) {
        found_current_view = true;
        currentView = view;
      } else {
        previousView = view;
      }

      if (firstView == null) {
        firstView = view;
      }
      lastView = view;
    }

    if (wrapAround) {
      if (nextView == null) {
        nextView = firstView;
      }
      if (previousView == null) {
        previousView = lastView;
      }
    }
  }

  /**
   * Stops the slider from wrapping around between the last and the first page.
   */
  public final void disableWrapAround() {
    wrapAround = false;
  }

  /**
   * Explicitly expects that the given view exists as a direct child.
   * 
   * @param view the given view.
   */
  public final void showView(View view) {
    // A child that is not found leaves its index at 0. If the current view is at 2 and the target
    // at 5, the target becomes nextView, previousView is cleared, and the slide runs one page
    // forward. Direction follows child order and ignores wrapping.
    final int num = getChildCount();
    int index_current = 0;
    int index_next = 0;
    for (int i = 0; i < num; i++) {
      final View v = getChildAt(i);
      if (v == currentView) {
        index_current = i;
      }

      if (v == view) {
        index_next = i;
      }
    }

    if (index_current != index_next) {
      tapPending = false;
      dragging = false;

      dragOffset = 0;
      animating = true;
      animStartTime = 0;
      animDuration = 400; // ms
      animFrom = 0;
      if (index_next < index_current) {
        previousView = view;
        nextView = null;
        animTo = horizontal ? -pageWidth : -pageHeight;
      } else {
        nextView = view;
        previousView = null;
        animTo = horizontal ? pageWidth : pageHeight;
      }

      requestLayout();
      invalidate();
    }
  }

  public final void setOnViewSelectedListener(ViewSelectionListener listener) {
    this.listener = listener;
  }

  public final void showNext() {
    // Neighbours are refreshed first; firstView is used only when nextView is null. The current
    // page then becomes previousView, and the slide starts from the last drag offset.
    updateNeighbors();
    final View view = nextView != null ? nextView : firstView;
    tapPending = false;
    dragging = false;
    animating = true;
    animStartTime = 0;
    animFrom = dragOffset;
    animTo = horizontal ? pageWidth : pageHeight;
    animDuration = 400;
    previousView = currentView;
    nextView = view;
    requestLayout();
  }

  public final void showPrevious() {
    updateNeighbors();
    final View view = previousView != null ? previousView : lastView;
    tapPending = false;
    dragging = false;
    animating = true;
    animStartTime = 0;
    animFrom = dragOffset;
    animTo = horizontal ? -pageWidth : -pageHeight;
    animDuration = 400;
    previousView = view;
    nextView = currentView;
    requestLayout();
  }

  @Override
  public void draw(Canvas canvas) {
    // Only the children are drawn here; super.draw is not called.
    final int saved_count = canvas.save();
    try {
      dispatchDraw(canvas);
      if (animating) {
        long currentTime = getDrawingTime();
        if (animStartTime == 0) {
          animStartTime = currentTime;
        }

        final float t = FloatMath2.clamp((currentTime - animStartTime) / (float) animDuration, 0, 1);
        final float i = interpolator.getInterpolation(t);
        if (i < 1) {
          // applyOffset invalidates, so each frame requests the next until the curve reaches 1.
          applyOffset(IntMath.lerpInt(animFrom, animTo, i));
        } else {
          animating = false;
          if (animTo > 0) {
            if (nextView != null) {
              currentView = nextView;
            }
          } else if (animTo < 0) {
            if (previousView != null) {
              currentView = previousView;
            }
          }

          // The new current page needs fresh neighbours and a layout around it; a scroll of 0 then
          // shows it where the neighbour was.
          updateNeighbors();
          requestLayout();
          applyOffset(0);
          if (listener != null) {
            listener.onViewSelected(currentView);
          }
        }
      }
    } finally {
      canvas.restoreToCount(saved_count);
    }
  }

  /**
   * Set this as true if should stop touch events propagating to children. Else false if the events
   * not of interest.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    final int touch = (int) (horizontal ? motionEvent.getX() : motionEvent.getY());
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        tapPending = true;
        dragging = false;
        touchStart = touch;
        // A tracker left from an earlier gesture is recycled before a fresh one is obtained.
        velocityTracker = ViewUtils.recycleTracker(velocityTracker);
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(motionEvent);
        break;
      case MotionEvent.ACTION_MOVE: {
        if (dragging) {
          return true;
        } else if (tapPending) {
          // Returning true takes the gesture from the child, so later events arrive in
          // onTouchEvent.
          if (Math.abs(touch - touchStart) >= touchSlop) {
            beginDrag(motionEvent);
            return true;
          }
        }
        break;
      }
    }

    return false;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int pl = getPaddingLeft();
    // Page size is the padded area: a width of 300 with 10 px padding on each side gives pageWidth
    // 280, the previous page at -270..10 and the next page at 290..570.
    final int pr = r - l - getPaddingRight();
    final int pt = getPaddingTop();
    final int pb = b - t - getPaddingBottom();

    pageWidth = pr - pl;
    pageHeight = pb - pt;

    if (currentView == null) {
      updateNeighbors();
    }

    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View view = getChildAt(i);
      if (View.GONE == view.getVisibility()) {
        continue;
      }

      view.setVisibility((view == previousView || view == nextView || view == currentView) ?
          View.VISIBLE : View.INVISIBLE);
    }

    if (horizontal) {
      if (previousView != null) {
        previousView.layout(pl - pageWidth, pt, pr - pageWidth, pb);
      }
      if (currentView != null) {
        currentView.layout(pl, pt, pr, pb);
      }
      if (nextView != null) {
        nextView.layout(pageWidth + pl, pt, pageWidth + pr, pb);
      }
    } else {
      if (previousView != null) {
        previousView.layout(pl, pt - pageHeight, pr, pb - pageHeight);
      }
      if (currentView != null) {
        currentView.layout(pl, pt, pr, pb);
      }
      if (nextView != null) {
        nextView.layout(pl, pageHeight + pt, pr, pageHeight + pb);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int count = getChildCount();
    int max_w = 0;
    int max_h = 0;
    for (int i = 0; i < count; i++) {
      final View view = getChildAt(i);
      if (View.GONE == view.getVisibility()) {
        continue;
      }

      // Take the largest size of our children (+margins).
      final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
      // Children must carry MarginLayoutParams or the cast throws; the result is the largest child
      // plus margins and padding, at least the suggested minimum, resolved against the spec.
      view.measure(
          getChildWidthSpec(widthMeasureSpec, lp),
          getChildHeightSpec(heightMeasureSpec, lp));
      max_w = Math.max(max_w, view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
      max_h = Math.max(max_h, view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
    }

    setMeasuredDimension(
        resolveSize(Math.max(getSuggestedMinimumWidth(), max_w + getPaddingLeft() + getPaddingRight()),
            widthMeasureSpec),
        resolveSize(Math.max(getSuggestedMinimumHeight(), max_h + getPaddingTop() + getPaddingBottom()),
            heightMeasureSpec));
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    if (velocityTracker != null) {
      velocityTracker.addMovement(motionEvent);
    }

    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Claiming DOWN only when the intercept armed a tap keeps the gesture here when no child
        // takes it.
        return tapPending;

      case MotionEvent.ACTION_MOVE: {
        if (dragging) {
          dragTo(motionEvent);
        } else {
          // Without a consuming child the moves come here and not through the intercept, so its
          // slop check begins the drag.
          onInterceptTouchEvent(motionEvent);
        }
        return true;
      }

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        if (dragging) {
          endDrag(motionEvent);
        }
        // Only a drag runs endDrag; a tap releases without moving the page.
        return false;
      }
    }

    return false;
  }
}
