/*
 * Stays invisible and draws nothing, while taking its size from the measure spec. On each measure
 * pass it compares the window's visible frame with the display height and fires the listener
 * whenever the shown-or-hidden state flips.
 */
package valrirel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import valrirel.Copyright;
import valrirel.android.events.SimpleListener;

/**
 * Invisible view that takes up space and notifies a listener when the visible window height
 * shrinks or grows by more than 100 pixels, e.g. when the soft keyboard is shown or hidden.
 */
@Copyright("Copyright (C) - Sample Software Company 2012")
public final class Space extends View {

  private SimpleListener listener;
  private final Rect visibleFrame = new Rect();
  private final AtomicBoolean keyboardShown = new AtomicBoolean();

  public Space(Context context) {
    this(context, null);
  }

  public Space(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Space(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // A VISIBLE space becomes INVISIBLE so it keeps its layout space without showing; GONE is left
    // as given.
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  /**
   * EXACTLY takes the spec size, AT_MOST takes the smaller of the two sizes, and UNSPECIFIED takes
   * the requested size.
   */
  private static int measureDimension(int size, int measureSpec) {
    final int mode = MeasureSpec.getMode(measureSpec);
    final int specSize = MeasureSpec.getSize(measureSpec);
    switch (mode) {
      case MeasureSpec.EXACTLY:
        return specSize;

      case MeasureSpec.AT_MOST:
        return Math.min(size, specSize);

      case MeasureSpec.UNSPECIFIED:
      default:
        return size;
    }
  }

  private void checkKeyboard() {
    if (listener != null) {
      final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
      getWindowVisibleDisplayFrame(visibleFrame);

      // A display height of 1920 with a visible frame of 1100 leaves 820 px hidden, so shown is
      // true.
      final boolean shown = dm.heightPixels - visibleFrame.height() > 100.0f;
      // compareAndSet succeeds only when the stored state differs from shown, so the listener
      // fires once per change rather than on every measure.
      if (keyboardShown.compareAndSet(!shown, shown)) {
        listener.fire();
      }
    }
  }

  public void setListener(SimpleListener listener) {
    this.listener = listener;
  }

  /**
   * Unlike checkKeyboard, this does not test listener for null, so a listener must be set before
   * the call.
   */
  private void setKeyboardVisible(boolean value) {
    if (keyboardShown.compareAndSet(!value, value)) {
      listener.fire();
    }
  }

  private boolean isKeyboardVisible() {
    final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    getWindowVisibleDisplayFrame(visibleFrame);
    return dm.heightPixels - visibleFrame.height() > 100.0f;
  }

  @Override
  public final void draw(Canvas canvas) {
    // Explicitly do nothing, i.e. we don't want ourselves to draw.
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    checkKeyboard();
    setMeasuredDimension(
        measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
        measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
  }
}
