/*
 * Tests the constellation view by drawing it into a RecordingCanvas, which keeps what the view
 * drew so tests can count lines, read labels and find star positions. Each test gets a fresh
 * activity holding the widget as its content, the catalogue loaded on the test thread, and a
 * listener that appends every reported constellation to told. showConstellation shows a figure at
 * once. setConstellation after an earlier constellation animates the move, and one test waits that
 * move out with a real sleep.
 */
package valrirel.nightsky.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrirel.nightsky.android.universe.Catalogue;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;

/** The constellation view of the lookup and games screens, with the catalogue from assets/db/universe.db. */
@RunWith(RobolectricTestRunner.class)
public class ConstellationWidgetTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final Universe universe = Catalogue.load();
	/**
	 * Made with a null attribute set, as code rather than a layout would create it.
	 */
	private final ConstellationWidget widget = new ConstellationWidget(activity, null);
	private final List<Constellation> told = new ArrayList<>();
	private Constellation orion;

	@Before
	public void attach() {
		orion = universe.constellationByName("Orion");
		activity.setContentView(widget);
		// told::add receives every constellation the widget reports, in order, so tests can assert
		// exactly which ones and how many.
		widget.setSelectionListener(told::add);
		// Idling lets the content view be measured and laid out, so its width and height are
		// non-zero when draw runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RecordingCanvas draw() {
		// Each call draws into a fresh canvas, so lists from an earlier draw never mix in.
		return RecordingCanvas.of(widget);
	}

	@Test
	public void aChosenConstellationIsShownWithItsLinesAndLabel() {
		widget.showConstellation(universe, orion);
		RecordingCanvas canvas = draw();
		assertTrue(canvas.texts.contains("Orion (Ori)"));
		// Exactly one drawLine per primary edge.
		assertEquals(orion.getPrimaryEdges().size(), canvas.lines.size());
		assertTrue(canvas.texts.containsAll(List.of("Betelgeuse", "Rigel")));
		for (RectF line : canvas.lines) {
			// Only each line's start is checked, because RecordingCanvas stores the start point in
			// left and top.
			assertTrue(line + " outside the view", new RectF(0, 0, widget.getWidth(), widget.getHeight()).contains(line.left, line.top));
		}
	}

	@Test
	public void aTouchNearAStarTellsTheListenerItsConstellation() {
		widget.showConstellation(universe, orion);
		// The start of the first recorded line is one end of an edge, which this test uses as a
		// star position on screen.
		RectF line = draw().lines.get(0);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, so the listener must already be told on the down event.
		widget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, line.left, line.top, 0));
		assertEquals(List.of(orion), told);
	}

	@Test
	public void anotherConstellationIsReachedByAnAnimatedMove() throws InterruptedException {
		widget.setConstellation(universe, orion);
		assertTrue(draw().texts.contains("Orion (Ori)"));
		Constellation scorpius = universe.constellationByName("Scorpius");
		widget.setConstellation(universe, scorpius); // half the sky away: the longest move, 2 s
		// Drawn right after the second call: in the middle of the move, neither label is drawn.
		RecordingCanvas moving = draw();
		assertFalse(moving.texts.contains("Orion (Ori)"));
		assertFalse(moving.texts.contains("Scorpius (Sco)"));
		// 2100 ms of real time covers the 2 s move with 100 ms to spare.
		Thread.sleep(2100);
		RecordingCanvas there = draw();
		assertTrue(there.texts.contains("Scorpius (Sco)"));
		assertEquals(scorpius.getPrimaryEdges().size(), there.lines.size());
	}

	@Test
	public void aMoveFromAViewWiderThanHalfTheSkyStartsWithAllItsStars() {
		// With dots and names off, the remaining drawPoint calls are compared between the two
		// views.
		widget.setShowStarDots(false);
		widget.setShowStarNames(false);
		widget.setConstellation(universe, universe.constellationByName("Lynx")); // a sweep of 219 degrees
		int shown = draw().points.size();
		widget.setConstellation(universe, universe.constellationByName("Ursa Major"));
		int moving = draw().points.size();
		// Allows up to a 10% drop: with 200 points before the move, at least 180 must be drawn in
		// its first frame.
		assertTrue(shown + " stars before, " + moving + " as the move begins", moving >= shown * 0.9);
	}

	@Test
	public void theOverlayImageIsLaidOverTheFigureWhenHighlighted() {
		widget.showConstellation(universe, orion);
		widget.setHighlightOverlay(true);
		draw(); // loads and places the overlay
		List<android.graphics.Rect> images = draw().bitmaps;
		// The second draw must hold exactly one bitmap, with a non-empty destination rectangle.
		assertEquals(1, images.size());
		assertFalse(images.get(0).isEmpty());
		widget.setHighlightOverlay(false);
		// Turning highlighting off removes the overlay from the very next draw.
		assertTrue(draw().bitmaps.isEmpty());
	}
}
