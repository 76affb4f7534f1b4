/*
 * Exercises the package's custom widgets one at a time in Robolectric with native graphics. Each
 * widget is built from an attribute set as a layout would give it and drawn to a bitmap at a fixed
 * size. It is then checked by reading pixels, child positions or listener calls after synthetic
 * touches. touch and child supply the events and the sized, margined children these checks need.
 */
package valrirel.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valrirel.android.widget.ViewDrawing.attrs;
import static valrirel.android.widget.ViewDrawing.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import valrirel.android.events.SimpleListener;
import valrirel.nightsky.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	/**
	 * Pixel values expected from the countdown drawables with the matching suffix.
	 */
	private static final int DARK20 = 0xFF1E3A5F;
	private static final int LIGHT80 = 0xFFE0E0E0;
	private static final int LIGHT40 = 0xFF8FA8C8;

	private final Context context = RuntimeEnvironment.getApplication();

	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and no meta state is set, so each event is a
		// single-pointer touch standing on its own.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	private static View child(Context context, int width, int height, int margin) {
		View view = new View(context);
		// Children carry DefaultLayoutParams that wrap a plain width and height, with the same
		// margin on all four sides.
		DefaultLayoutParams params = new DefaultLayoutParams(new ViewGroup.LayoutParams(width, height));
		params.setMargins(margin, margin, margin, margin);
		view.setLayoutParams(params);
		return view;
	}

	@Test
	public void timeOutBarShrinksWithElapsedTime() {
		// Both constructors must give the same bar: after 30000 ms have elapsed, the top row of a
		// 200 pixel widget is drawn at x = 140 but clear at x = 160.
		for (TimeOutWidget widget : new TimeOutWidget[] { new TimeOutWidget(context, attrs()), new TimeOutWidget(context) }) {
			widget.setElapsedMillis(30000);
			Bitmap bitmap = draw(widget, 200, 50);
			assertNotEquals(0, bitmap.getPixel(140, 0));
			assertEquals(0, bitmap.getPixel(160, 0));
		}
	}

	@Test
	public void pageIndicatorDrawsItsThreeDrawablesAndReportsTouchedPage() {
		PageIndicatorWidget widget = new PageIndicatorWidget(context, attrs(R.attr.pageCurrent, "@drawable/countdown_light80",
				R.attr.pageInactive, "@drawable/countdown_dark20", R.attr.pageActive, "@drawable/countdown_light40"));
		widget.setCurrentPage(1, true);
		// At 148 by 48 the three indicators are read at their centres x = 24, 74 and 124, 50
		// pixels apart. With the flag set, page 1 shows the pageActive drawable; without it, page
		// 1 shows the pageCurrent drawable.
		Bitmap bitmap = draw(widget, 148, 48);
		assertEquals(DARK20, bitmap.getPixel(24, 24));
		assertEquals(LIGHT40, bitmap.getPixel(74, 24));
		assertEquals(DARK20, bitmap.getPixel(124, 24));
		widget.setCurrentPage(1, false);
		assertEquals(LIGHT80, draw(widget, 148, 48).getPixel(74, 24));

		final int[] page = { -1 };
		widget.setListener(new OnPositionListener() {
			@Override
			public void onPositionChanged(int position) {
				page[0] = position;
			}
		});
		// A touch at x = 130 falls in the third slot and reports page 2.
		widget.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 130, 24));
		assertEquals(2, page[0]);
		// Once the widget is widened to 200, a touch at x = 190 still leaves the last reported
		// page at 2, so no page past the last is reported.
		draw(widget, 200, 48);
		widget.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 190, 24));
		assertEquals(2, page[0]);
	}

	@Test
	public void omniButtonReadsTextCheckedAndIconAndToggles() {
		OmniButton button = new OmniButton(context, attrs(android.R.attr.text, "Go", android.R.attr.checked, "true",
				R.attr.icon, "@drawable/vertical_seek_bar_thumb"));
		assertTrue(button.isChecked());
		Bitmap checked = draw(button, 120, 40);
		assertEquals(0xFFF0F0F0, checked.getPixel(20, 20));
		button.performClick();
		assertFalse(button.isChecked());
		Bitmap unchecked = draw(button, 120, 40);
		// After the click, the colour the checked button had at its left edge shows at the
		// unchecked button's right edge, and the left edge changes.
		assertEquals(checked.getPixel(0, 20), unchecked.getPixel(119, 20));
		assertNotEquals(checked.getPixel(0, 20), unchecked.getPixel(0, 20));
		// A press dragged off the 120 pixel button to x = 200 before release must not toggle it.
		button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20));
		button.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 20));
		button.onTouchEvent(touch(MotionEvent.ACTION_UP, 200, 20));
		assertFalse(button.isChecked());
		OmniWheel wheel = new OmniWheel(context, attrs());
		wheel.setItems(Arrays.asList("auto", "cloudy"));
		draw(wheel, 120, 40);
		wheel.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 20));
		wheel.onTouchEvent(touch(MotionEvent.ACTION_UP, 200, 20));
		// A press at x = 100 released at 200 leaves the first item selected.
		assertEquals("auto", wheel.getSelectedValue());
	}

	@Test
	public void omniButtonPlacesItsIconInsideThePadding() {
		OmniButton both = new OmniButton(context, attrs(android.R.attr.text, "Go", R.attr.icon, "@drawable/vertical_seek_bar_thumb"));
		// With 20 pixels of top padding in a 40 pixel high button, the icon is found at y = 30,
		// inside the content area that remains.
		both.setPadding(0, 20, 0, 0);
		assertEquals(0xFFF0F0F0, draw(both, 120, 40).getPixel(20, 30));
		OmniButton icon = new OmniButton(context, attrs(R.attr.icon, "@drawable/vertical_seek_bar_thumb"));
		icon.setPadding(40, 0, 0, 0);
		assertEquals(0xFFF0F0F0, draw(icon, 200, 40).getPixel(150, 20));
	}

	@Test
	public void zoomScrollerFollowsADragAndDropsACancelledOne() {
		OmniZoomScroller view = new OmniZoomScroller(context, attrs(), 0) {
			{
				flingEnabled = true;
				maxScrollX = 100;
				maxScrollY = 400;
			}

			@Override
			protected void onZoomStart() {
			}

			@Override
			protected void onZoomEnd() {
			}
		};
		draw(view, 100, 100);
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 80));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50));
		// Dragging from y = 80 up to 50 scrolls by the 30 pixel difference.
		assertEquals(30, view.getScrollY());
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 50, 20));
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 90));
		// The cancel at y = 20 is dropped and the next press does not move the view, so the offset
		// stays at 30 rather than 60.
		assertEquals(30, view.getScrollY());
	}

	@Test
	public void spaceTellsItsListenerWhenTheWindowShrinks() {
		Space space = new Space(context);
		final int[] fired = { 0 };
		space.setListener(new SimpleListener() {
			@Override
			public void fire() {
				fired[0]++;
			}
		});
		draw(space, 10, 10);
		assertEquals(0, fired[0]);
		// Shrinking the display by 300 pixels and laying out again must fire the listener exactly
		// once, whereas the first draw at full height fired nothing.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(context.getResources().getDisplayMetrics().heightPixels - 300);
		space.requestLayout();
		draw(space, 10, 10);
		assertEquals(1, fired[0]);
	}

	@Test
	public void verticalSeekBarStartsHalfwayAndFollowsADrag() {
		VerticalSeekBar bar = new VerticalSeekBar(context, attrs(R.attr.maxLevel, "200"));
		Bitmap bitmap = draw(bar, 42, 200);
		// Before any touch, the fill colour is at y = 180 near the bottom and the track colour at
		// y = 40 near the top of the 200 pixel bar.
		assertEquals(0xFF3FA9F5, bitmap.getPixel(10, 180));
		assertEquals(0xFF404040, bitmap.getPixel(10, 40));
		bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 150));
		bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 20));
		// After the drag up to y = 20, the fill reaches y = 40.
		assertEquals(0xFF3FA9F5, draw(bar, 42, 200).getPixel(10, 40));
	}

	@Test
	public void gridPlacesChildrenInTheGivenColumns() {
		GridLayout grid = new GridLayout(context, attrs(R.attr.columnCount, "3"));
		for (int i = 0; i < 4; i++) {
			grid.addView(child(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
		}
		draw(grid, 300, 200);
		// Three columns in 300 by 200 give 100 pixel cells on two rows, so child 2 starts at x =
		// 200 and child 3 wraps to (0, 100).
		assertEquals(200, grid.getChildAt(2).getLeft());
		assertEquals(0, grid.getChildAt(3).getLeft());
		assertEquals(100, grid.getChildAt(3).getTop());
		grid.getChildAt(0).setVisibility(View.GONE);
		draw(grid, 300, 200);
		// A GONE child takes no cell, so child 3 moves into the third slot of the first row.
		assertEquals(200, grid.getChildAt(3).getLeft());
		assertEquals(0, grid.getChildAt(3).getTop());
	}

	@Test
	public void imageButtonsDrawTheirIconOverTheButton() {
		ImageRadioButton radio = new ImageRadioButton(context, attrs(R.attr.icon, "@drawable/countdown_dark20"));
		assertEquals(DARK20, draw(radio, 60, 60).getPixel(30, 30));
		ImageToggleButton toggle = new ImageToggleButton(context, attrs(R.attr.icon, "@drawable/countdown_light80"));
		assertEquals(LIGHT80, draw(toggle, 60, 60).getPixel(30, 30));
	}

	@Test
	public void checkedFrameShowsTheCheckedColourOnlyWhileChecked() {
		CheckedFrameLayout frame = new CheckedFrameLayout(context, attrs());
		frame.setChecked(true);
		// When checked, the frame fills with its checked colour; once toggled off, its centre is
		// fully transparent.
		assertEquals(0xFFFFCB00, draw(frame, 20, 20).getPixel(10, 10));
		frame.toggle();
		assertEquals(0, draw(frame, 20, 20).getPixel(10, 10));
	}

	@Test
	public void difficultyBarDrawsItsIconAtTheGravitySide() {
		DifficultyBar bar = new DifficultyBar(context, attrs(R.attr.ratingIcon, "@drawable/countdown_dark20", R.attr.ratingGravity, "right"));
		Bitmap bitmap = draw(bar, 200, 80);
		// With right gravity the icon is drawn 24 pixels from the right edge at x = 176 while x =
		// 24 stays empty. A rating of 3 extends the drawing leftward to x = 80.
		assertEquals(DARK20, bitmap.getPixel(176, 50));
		assertEquals(0, bitmap.getPixel(24, 50));
		bar.setRating(3, "Hard");
		assertEquals(DARK20, draw(bar, 200, 80).getPixel(80, 50));
	}

	@Test
	public void scrollerCentresFixedChildrenAndBoundsWrappedOnes() {
		Omni2dScroller scroller = new Omni2dScroller(context, attrs(R.attr.maxChildWidth, "400", R.attr.maxChildHeight, "300"));
		scroller.addView(child(context, 100, 50, 10));
		scroller.addView(child(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		draw(scroller, 300, 200);
		View fixed = scroller.getChildAt(0);
		// The 100 by 50 child is centred in 300 by 200: its left is (300 - 100) / 2 = 100 and its
		// top is (200 - 50) / 2 = 75.
		assertEquals(100, fixed.getLeft());
		assertEquals(75, fixed.getTop());
		View wrapped = scroller.getChildAt(1);
		// A wrap-content child is measured at the maxChildWidth and maxChildHeight limits, 400 by
		// 300.
		assertEquals(400, wrapped.getWidth());
		assertEquals(300, wrapped.getHeight());
		Omni2dScroller padded = new Omni2dScroller(context, attrs());
		padded.setPadding(10, 10, 10, 10);
		padded.addView(child(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
		draw(padded, 300, 200);
		padded.scrollTo(50, 50);
		// A matching child inside a padded scroller leaves nothing to scroll, so scrollTo(50, 50)
		// keeps x at 0.
		assertEquals(0, padded.getScrollX());
	}
}
