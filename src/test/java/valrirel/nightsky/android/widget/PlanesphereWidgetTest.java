/*
 * Tests the star wheel with the full catalogue, drawn into a RecordingCanvas. It uses the horizon
 * projection at a fixed place and instant, which puts Betelgeuse at the centre of the dial. Setup
 * attaches the widget to a fresh activity, sets the sky map, projection, location and time, and
 * records in told every constellation the widget reports. Touches are synthetic events at the
 * dial's centre or at offsets from it: a tap is down then up, and holds and drags are timed by
 * advancing the main looper's clock. The tests cover what is drawn inside the dial, selection by
 * taps, the lookup page opened by a hold, dial rotation and the polar projections.
 */
package valrirel.nightsky.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrirel.nightsky.android.lookup.LookupActivity;
import valrirel.nightsky.android.universe.Catalogue;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;

/** The star wheel with the catalogue from assets/db/universe.db, as the map and games screens use it. */
@RunWith(RobolectricTestRunner.class)
public class PlanesphereWidgetTest {
	/** At 0°E 7.41°N on 15 January 2024 at 22:15:44 UTC Betelgeuse stands at the zenith; Crux is below the horizon. */
	private static final long BETELGEUSE_OVERHEAD = Instant.parse("2024-01-15T22:15:44Z").toEpochMilli();

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final Universe universe = Catalogue.load();
	private final PlanesphereWidget widget = new PlanesphereWidget(activity, null);
	private final List<Constellation> told = new ArrayList<>();
	private Constellation orion;
	private Constellation crux;

	@Before
	public void showTheSkyAtGhana() {
		orion = universe.constellationByName("Orion");
		crux = universe.constellationByName("Crux");
		activity.setContentView(widget);
		widget.setSkyMap(universe);
		widget.setProjectionMode(Projection.ALT_AZM);
		// Longitude first, then latitude, matching the place in the constant's comment.
		widget.setLocation(0, 7.407);
		// A fixed instant rather than the clock, so star positions are the same on every run.
		widget.setTime(BETELGEUSE_OVERHEAD);
		widget.setSelectionListener(told::add);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RecordingCanvas draw() {
		return RecordingCanvas.of(widget);
	}

	private PointF center() {
		// Half the view's width and height; the tests also use the half-width as the dial's
		// radius.
		return new PointF(widget.getWidth() / 2f, widget.getHeight() / 2f);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The first two arguments are the down time and the event time, both set to the current
		// uptime; no meta state is set.
		widget.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tapCenter() {
		PointF c = center();
		touch(MotionEvent.ACTION_DOWN, c.x, c.y);
		// Down then up at the same spot, with no looper time passing in between.
		touch(MotionEvent.ACTION_UP, c.x, c.y);
	}

	@Test
	public void starsAboveTheHorizonAreDrawnInsideTheDial() {
		RecordingCanvas canvas = draw();
		PointF c = center();
		// More than 100 points shows that a full sky is drawn, not just a few stars.
		assertTrue(canvas.points.size() > 100);
		assertTrue("Betelgeuse at the centre", canvas.pointNear(c.x, c.y, 2));
		for (PointF p : canvas.points) {
			// Every point must lie within half the view's width of the centre.
			assertTrue(p + " outside the dial", PointF.length(p.x - c.x, p.y - c.y) <= c.x);
		}
		assertTrue(widget.hasVisibleStars(orion, true));
		assertFalse(widget.hasVisibleStars(crux, false));
	}

	@Test
	public void aTapOnAConstellationSelectsItAndTellsTheListener() {
		// A draw comes first, so the widget has drawn positions before the tap arrives.
		draw();
		// The centre is where Betelgeuse is drawn, so the tap selects Orion.
		tapCenter();
		assertEquals(List.of(orion), told);
		// The selection's label is drawn in lower case, as "orion".
		assertTrue(draw().texts.contains("orion"));
	}

	@Test
	public void tappingTheSelectionAgainNamesItsStarsThenClearsIt() {
		draw();
		tapCenter();
		// After the first tap the figure is labelled, but its stars are not named.
		assertFalse(draw().texts.contains("Betelgeuse"));
		tapCenter();
		List<String> texts = draw().texts;
		assertTrue(texts.containsAll(List.of("orion", "Betelgeuse", "Rigel", "Bellatrix")));
		// A third tap clears the selection, yet the listener is not told again.
		tapCenter();
		texts = draw().texts;
		assertFalse(texts.contains("orion"));
		assertFalse(texts.contains("Betelgeuse"));
		assertEquals("told of the first tap only", List.of(orion), told);
	}

	@Test
	public void anotherSkyMapIsDrawnAtItsPlacesWithStarsStillMarkedFromTheFirst() {
		draw();
		tapCenter();
		tapCenter(); // marks Orion's stars, among them the 155th named star
		Universe smaller = Catalogue.load();
		// Cuts the named-star list down to its first 100 entries, dropping the 155th that was
		// marked on the first map.
		smaller.namedStars.subList(100, smaller.namedStars.size()).clear();
		widget.setShowAllLabels(true);
		// Swapping maps keeps the location and time, so Betelgeuse must still be drawn at the
		// centre and Orion still labelled.
		widget.setSkyMap(smaller);
		RecordingCanvas canvas = draw();
		PointF c = center();
		assertTrue("Betelgeuse at the centre", canvas.pointNear(c.x, c.y, 2));
		assertTrue(canvas.texts.contains("orion"));
	}

	@Test
	public void holdingTheSelectionOpensItsLookupPageAndADragCancelsThat() {
		draw();
		PointF c = center();
		touch(MotionEvent.ACTION_DOWN, c.x, c.y);
		// No lookup has started after 400 ms of looper time, and one has started by 700 ms, so the
		// hold delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent lookup = shadowOf(activity).getNextStartedActivity();
		assertEquals(LookupActivity.class.getName(), lookup.getComponent().getClassName());
		// The lookup page receives the constellation's name as the intent's data string.
		assertEquals("Orion", lookup.getDataString());
		touch(MotionEvent.ACTION_UP, c.x, c.y);

		touch(MotionEvent.ACTION_DOWN, c.x, c.y); // marks Orion's stars, still selected
		// Two moves of 60 px on each axis make a drag; after a further second of looper time no
		// lookup page has started.
		touch(MotionEvent.ACTION_MOVE, c.x + 60, c.y + 60);
		touch(MotionEvent.ACTION_MOVE, c.x + 60, c.y - 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theDialRotationReadsBackAsSetInBothLayouts() {
		widget.setDialRotation(1f);
		// Rotation is in radians, as the quarter-turn test shows, and must read back unchanged
		// after the layout is inverted.
		assertEquals(1f, widget.getDialRotation(), 1e-5f);
		widget.setInverted(true);
		assertEquals(1f, widget.getDialRotation(), 1e-5f);
		widget.setDialRotation(2f);
		assertEquals(2f, widget.getDialRotation(), 1e-5f);
	}

	@Test
	public void aDragOnTheRingTurnsTheDial() {
		draw();
		PointF c = center();
		float before = widget.getDialRotation();
		// Down at (+150, +150), then a move to (-150, +150): both points are the same distance
		// from the centre, and the angle between them is 90 degrees.
		touch(MotionEvent.ACTION_DOWN, c.x + 150, c.y + 150); // outside the inner dial: the ring
		touch(MotionEvent.ACTION_MOVE, c.x - 150, c.y + 150); // a quarter turn
		touch(MotionEvent.ACTION_UP, c.x - 150, c.y + 150);
		// Compared as an absolute value, so either turning direction passes, within 0.001 radians.
		assertEquals(Math.PI / 2, Math.abs(widget.getDialRotation() - before), 1e-3);
		// A drag on the ring selects nothing.
		assertTrue(told.isEmpty());
	}

	@Test
	public void polarProjectionsShowOneHemisphereAroundItsPole() {
		widget.setProjectionMode(Projection.NORTHERN);
		RecordingCanvas canvas = draw();
		PointF c = center();
		// In the northern projection, Polaris is drawn at the centre.
		assertTrue("Polaris at the centre", canvas.pointNear(c.x, c.y, 2));
		assertFalse(widget.hasVisibleStars(crux, false));
		widget.setProjectionMode(Projection.SOUTHERN);
		canvas = draw();
		// In the southern projection, nothing is drawn at the centre.
		assertFalse(canvas.pointNear(c.x, c.y, 2));
		assertTrue(widget.hasVisibleStars(crux, true));
		assertFalse(widget.hasVisibleStars(universe.constellationByName("Ursa Minor"), false));
		for (PointF p : canvas.points) {
			assertTrue(p + " outside the dial", PointF.length(p.x - c.x, p.y - c.y) <= c.x);
		}
	}
}
