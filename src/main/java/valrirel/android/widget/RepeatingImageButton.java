/*
 * Fires the click listener as soon as a touch goes down. While the button stays pressed, it posts
 * the repeater runnable after 500 ms for the first click and after the repeat delay for each later
 * one. Lifting or cancelling the touch clears the pressed state and removes any pending repeater.
 */
package valrirel.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import valrirel.Copyright;

/**
 * A button that will repeatedly call a 'onClick' listener when held.
 */
@Copyright("Copyright (C) - Sample Software Company 2012")
public class RepeatingImageButton extends ImageButton {

  private long initialDelay = 500;
  private long repeatDelay = 200;
  private boolean firstClick;

  private final Runnable repeater = new ClickRunnable(this);

  public RepeatingImageButton(Context context) {
    super(context);
  }

  public RepeatingImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final void setRepeatDelay(long delay) {
    this.repeatDelay = delay;
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Marks the coming performClick as the first of this press, so it waits the longer initial
        // delay.
        firstClick = true;
        setPressed(true);
        performClick();
        return true;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        setPressed(false);
        removeCallbacks(repeater);
        return true;

      default:
        return super.onTouchEvent(event);
    }
  }

  @Override
  public boolean performClick() {
    // Nothing is posted unless the button is still pressed and super.performClick reported a
    // handled click, so a button without a click listener never repeats.
    if (isPressed() && super.performClick()) {
      postDelayed(repeater, firstClick ? initialDelay : repeatDelay);
      firstClick = false;
      return true;
    }

    return false;
  }
}
