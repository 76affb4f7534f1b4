/*
 * Covers RepeatingImageButton's press-and-hold clicking, timed by advancing Robolectric's main
 * looper. It also covers RadioButtonGroup keeping at most one checkbox checked. The clicks field
 * counts onClick calls for the button under test.
 */
package valrirel.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ButtonsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int clicks;

	/**
	 * Wires a click counter and sets the button as the activity's content so it is attached.
	 */
	private RepeatingImageButton repeatingButton() {
		RepeatingImageButton button = new RepeatingImageButton(activity, ViewDrawing.attrs());
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks++;
			}
		});
		activity.setContentView(button);
		return button;
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/**
	 * Advances the main looper's clock by millis and runs everything that falls due, which is what
	 * fires repeats.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void repeatsWhileHeld() {
		RepeatingImageButton button = repeatingButton();
		touch(button, MotionEvent.ACTION_DOWN);
		// The press clicks at once. One more click falls due within 500 ms and two more in the
		// next 400 ms.
		assertEquals(1, clicks);
		idle(500);
		assertEquals(2, clicks);
		idle(400);
		assertEquals(4, clicks);
		touch(button, MotionEvent.ACTION_UP);
		idle(1000);
		// After release, no further clicks fire even over a full second.
		assertEquals(4, clicks);
	}

	@Test
	public void aQuickSecondPressStartsOneRepeatOnly() {
		RepeatingImageButton button = repeatingButton();
		button.setRepeatDelay(100);
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
		idle(100);
		touch(button, MotionEvent.ACTION_DOWN);
		idle(450);
		// With delay 100, the first press clicks once and the second press, 100 ms later, clicks
		// again; nothing more follows for 450 ms.
		assertEquals(2, clicks);
		idle(100);
		// A single repeat in the next 100 ms makes 3, so the released first press started no
		// repeat of its own.
		assertEquals(3, clicks);
	}

	@Test
	public void groupKeepsOneButtonChecked() {
		RadioButtonGroup group = new RadioButtonGroup();
		LinearLayout layout = new LinearLayout(activity);
		CheckBox[] boxes = new CheckBox[3];
		for (int i = 0; i < boxes.length; i++) {
			boxes[i] = new CheckBox(activity);
			layout.addView(boxes[i]);
			group.addButton(boxes[i]);
		}
		// Nothing is checked before any box is clicked or selected.
		assertNull(group.getCheckedButton());
		boxes[1].performClick();
		group.selectButton(boxes[2]);
		// selectButton unchecks the box the earlier click checked.
		assertFalse(boxes[1].isChecked());
		assertTrue(boxes[2].isChecked());
		boxes[0].setChecked(true);
		// Checking a box directly, bypassing the group, still unchecks the others and updates
		// getCheckedButton.
		assertFalse(boxes[2].isChecked());
		assertSame(boxes[0], group.getCheckedButton());
	}
}
