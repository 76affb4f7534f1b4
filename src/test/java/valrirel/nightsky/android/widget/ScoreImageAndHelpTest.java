/*
 * Tests three small views through a plain activity. It checks the score bar's rectangle for
 * positive, negative and out-of-range scores, the image screen's picture placement and opacity,
 * and the help overlay's show and hide through its anchor and close button. Drawing goes through
 * RecordingCanvas at a fixed size, so placements are checked as exact rectangles. The help test
 * builds the overlay's views by hand with the ids the overlay looks up, then drives it with clicks
 * and direct calls.
 */
package valrirel.nightsky.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrirel.android.drawing.PaintPool;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.learn.ImageActivity;

/** The score bar of the games' score list, the image screen's picture and the help overlay of the map screen. */
@RunWith(RobolectricTestRunner.class)
public class ScoreImageAndHelpTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void theScoreBarGrowsRightOfTheMiddleInProportion() {
		ScoreWidget score = new ScoreWidget(activity);
		score.setScore(15);
		// In a bar 200 wide, the bar starts at the middle, 100; a score of 15 reaches 175, so each
		// point is 5 px.
		assertEquals(new RectF(100, 0, 175, 20), RecordingCanvas.of(score, 200, 20).rects.get(0));
	}

	@Test
	public void aNegativeScoreGrowsLeftAndBothEndsAreHeldToTheRange() {
		ScoreWidget score = new ScoreWidget(activity);
		score.setScore(-5);
		// The halves scale differently: 5 below zero reaches 50, 10 px a point. The left end is
		// therefore hit at -10 and the right end at +20, so -40 and 99 are held at 0 and 200.
		assertEquals(new RectF(50, 0, 100, 20), RecordingCanvas.of(score, 200, 20).rects.get(0));
		score.setScore(-40);
		assertEquals(new RectF(0, 0, 100, 20), RecordingCanvas.of(score, 200, 20).rects.get(0));
		score.setScore(99);
		assertEquals(new RectF(100, 0, 200, 20), RecordingCanvas.of(score, 200, 20).rects.get(0));
	}

	@Test
	public void theImageScreenShowsTheAssetImageCentredInsideThePadding() {
		Intent intent = new Intent(activity, ImageActivity.class).setData(Uri.parse("learn/images/big_dipper.png"));
		// The image path is the intent's data, and setup runs the screen through to resumed, so
		// its views exist.
		ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		ImageWidget image = screen.findViewById(R.id.image_view_image);
		// A sky view leaves a translucent colour in the shared pooled paint; the image stays opaque.
		PaintPool.recycleStroke(PaintPool.obtainStroke(0xa0a0a0c0, 1f));
		// With pad 10, for example, the width left is 280 and the height 140, so the picture spans
		// x 10 to 290 and y 130 to 270, centred on row 200.
		int pad = image.getPaddingLeft();
		assertTrue(pad > 0);
		// 128 x 64 in 300 x 400 less the padding: the width is filled, at half that height
		RecordingCanvas drawn = RecordingCanvas.of(image, 300, 400);
		// Opacity is read from the paint passed to drawBitmap, so a translucent pooled paint would
		// show here as less than 0xFF.
		assertEquals(0xFF, (int) drawn.bitmapAlphas.get(0));
		Rect shown = drawn.bitmaps.get(0);
		int height = (300 - 2 * pad) / 2;
		assertEquals(new Rect(pad, 200 - height / 2, 300 - pad, 200 - height / 2 + height), shown);

		// After a path that cannot be read, the next draw must still place the earlier picture in
		// the same rectangle.
		image.setAssetPath("learn/images/none.png");
		assertEquals("an unreadable asset keeps the image", shown, RecordingCanvas.of(image, 300, 400).bitmaps.get(0));
	}

	@Test
	public void theHelpOverlayIsShownFromItsAnchorAndHidden() {
		LinearLayout screen = new LinearLayout(activity);
		View anchor = new View(activity);
		screen.addView(anchor, 50, 50);
		FrameLayout overlay = new FrameLayout(activity);
		overlay.setId(R.id.overlay);
		// The overlay starts hidden; the ids overlay, overlay_html and overlay_close are set so
		// the help can find its parts in the activity.
		overlay.setVisibility(View.INVISIBLE);
		WebView page = new WebView(activity);
		page.setId(R.id.overlay_html);
		overlay.addView(page);
		Button close = new Button(activity);
		close.setId(R.id.overlay_close);
		overlay.addView(close);
		screen.addView(overlay, 200, 300);
		activity.setContentView(screen);
		// Idling lets the hierarchy lay out before the help is attached.
		shadowOf(Looper.getMainLooper()).idle();

		WebHelpOverlay help = new WebHelpOverlay();
		help.attach(activity, anchor, "file:///android_asset/help/star_wheel.html");
		// After attach, a click on the anchor shows the help and loads the given URL.
		anchor.performClick();
		assertTrue(help.isShowing());
		// The WebView shadow records the last URL loaded, so this shows which page the showing
		// used.
		assertEquals("file:///android_asset/help/star_wheel.html", shadowOf(page).getLastLoadedUrl());
		close.performClick();
		assertFalse(help.isShowing());

		help.setUrl("file:///android_asset/help/explore_nearby.html");
		// setUrl before show changes the page that the next showing loads.
		help.show(false);
		assertTrue(help.isShowing());
		assertEquals("file:///android_asset/help/explore_nearby.html", shadowOf(page).getLastLoadedUrl());
		// A click on the anchor while the help is showing hides it, so the anchor toggles.
		anchor.performClick();
		assertFalse(help.isShowing());
	}
}
