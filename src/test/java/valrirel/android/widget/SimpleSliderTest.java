/*
 * Drives a SimpleSlider inside a Robolectric activity the way a user would. slider builds three
 * clickable pages in a 300 by 100 slot, swipe feeds a leftward drag, and animate advances the main
 * looper while drawing frames so the settle animation can finish. Each test then reads which page
 * the selection listener reported and where that page was laid out.
 */
package valrirel.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valrirel.android.widget.ViewDrawing.attrs;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valrirel.nightsky.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleSliderTest {

	/**
	 * Built, created, started and resumed for each test instance, so every test hosts its slider
	 * in a fresh window.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final View[] pages = new View[3];
	/**
	 * Last page the slider reported; it stays null until the listener fires.
	 */
	private View selected;

	private SimpleSlider slider(String orientation) {
		SimpleSlider slider = new SimpleSlider(activity, attrs(R.attr.sliderOrientation, orientation));
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new View(activity);
			// Clickable pages would claim touches for themselves, so the first swipe checks that
			// the slider still takes a drag made over them.
			pages[i].setClickable(true);
			slider.addView(pages[i]);
		}
		slider.setOnViewSelectedListener(new ViewSelectionListener() {
			@Override
			public void onViewSelected(View view) {
				selected = view;
			}
		});
		activity.setContentView(slider, new FrameLayout.LayoutParams(300, 100));
		// Runs the pending layout so the pages have positions before the tests read them.
		shadowOf(Looper.getMainLooper()).idle();
		return slider;
	}

	private void animate(SimpleSlider slider) {
		// 30 steps of 20 ms give 600 ms of looper time, and frame stamps each draw with that time
		// so animation keyed to drawing time moves on too.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			ViewDrawing.frame(slider);
		}
	}

	private void swipe(SimpleSlider slider) {
		long time = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 250, 50, 0));
		// Moves arrive at x = 220, 190, and so on down to 40, 16 ms apart: a 210 pixel leftward
		// drag across the 300 pixel slider at a constant y.
		for (int x = 220; x >= 40; x -= 30) {
			time += 16;
			slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 40, 50, 0));
		animate(slider);
	}

	@Test
	public void swipeSelectsTheNextPageAndTellsTheListener() {
		SimpleSlider slider = slider("horizontal");
		swipe(slider);
		assertSame(pages[1], selected);
		// The slider is expected to settle with no scroll offset and with the new page laid out at
		// the left edge.
		assertEquals(0, slider.getScrollX());
		assertEquals(0, pages[1].getLeft());
		// Pages that take no touches leave the whole gesture to the slider.
		for (View page : pages) {
			page.setClickable(false);
		}
		swipe(slider);
		assertSame(pages[2], selected);
	}

	@Test
	public void wrappedPageKeepsToItsContentInAnExactSlider() {
		SimpleSlider slider = new SimpleSlider(activity, attrs());
		TextView label = new TextView(activity);
		label.setText("Hi");
		slider.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewDrawing.draw(slider, 300, 100);
		// A wrap-content label must keep its own width inside the exact 300 pixel slider instead
		// of being stretched to it.
		assertTrue(label.getMeasuredWidth() < 300);
		assertEquals(100, slider.getMeasuredHeight());
	}

	@Test
	public void verticalSliderStacksPagesAndWrapsAround() {
		SimpleSlider slider = slider("vertical");
		assertEquals(100, pages[1].getTop());
		// The last page sits one height above the first, so the pages wrap around: page 1 is 100
		// below and page 2 is 100 above.
		assertEquals(-100, pages[2].getTop());
		slider.showView(pages[2]);
		animate(slider);
		assertSame(pages[2], selected);
		assertEquals(0, pages[2].getTop());
	}
}
