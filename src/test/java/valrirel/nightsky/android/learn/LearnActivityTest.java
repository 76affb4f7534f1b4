/*
 * Runs LearnActivity and ImageActivity under Robolectric. Topic buttons load shipped asset pages
 * into the web view, whose shadow records the last loaded URL and a history. Back is sent as real
 * key events, and the chosen topic survives a restart through the shared preferences. follow
 * stands in for a tapped link by asking the page client, then loading the URL and pushing it into
 * history, and assertShipped proves a URL names an existing asset by opening it.
 */
package valrirel.nightsky.android.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import valrirel.android.widget.ViewDrawing;
import valrirel.nightsky.android.R;

/** The learn and image screens as the app runs them: NightSkyApp from the manifest, then the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnActivityTest {
	/**
	 * Parallel to PAGES: pressing BUTTONS[i] loads PAGES[i].
	 */
	private static final int[] BUTTONS = {
		R.id.learn_button_stars, R.id.learn_button_planets, R.id.learn_button_constellations };
	private static final int[] PAGES = {
		R.string.help_stars_path, R.string.help_planets_path, R.string.help_constellations_path };

	/**
	 * A fresh controller is made for each test instance; the restart test replaces it to build a
	 * second screen.
	 */
	private ActivityController<LearnActivity> controller = Robolectric.buildActivity(LearnActivity.class);

	private LearnActivity start() {
		controller.setup();
		// Runs the tasks the first start posts, such as loading the initial page.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static WebView web(Activity activity) {
		return activity.findViewById(R.id.learn_view_web);
	}

	private static String shown(Activity activity) {
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	private static void assertChecked(Activity activity, int checkedId) {
		for (int id : BUTTONS) {
			// Exactly the given button is checked, and all the others are not.
			assertEquals(id == checkedId, ((CompoundButton) activity.findViewById(id)).isChecked());
		}
	}

	/** Returns whether the screen took the key down. */
	private static boolean pressBack(Activity activity) {
		boolean taken = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The up event completes the Back press, and idle runs whatever it posted, such as
		// finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return taken;
	}

	/** A link of a shipped page followed: the client leaves asset links to the web view, which loads them into its history. */
	private static void follow(Activity activity, String url) {
		WebViewClient client = shadowOf(web(activity)).getWebViewClient();
		// A false return means the client leaves the URL to the web view, which loads it.
		assertFalse(client.shouldOverrideUrlLoading(web(activity), url));
		web(activity).loadUrl(url);
		// The shadow does not add a loaded URL to its history, so it is pushed by hand for Back to
		// walk.
		shadowOf(web(activity)).pushEntryToHistory(url);
	}

	static void assertShipped(String url) throws Exception {
		String prefix = "file:///android_asset/";
		assertTrue(url, url.startsWith(prefix));
		// open throws if the asset is missing; the stream is closed at once.
		RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length())).close();
	}

	@Test
	public void eachTopicButtonLoadsItsPage() throws Exception {
		LearnActivity activity = start();
		// the first start shows the stars
		assertEquals(activity.getString(R.string.help_stars_path), shown(activity));
		assertChecked(activity, R.id.learn_button_stars);
		// The order 1, 2, 0 ends back on stars, so stars is also checked after another topic has
		// been chosen.
		for (int i : new int[] { 1, 2, 0 }) {
			activity.findViewById(BUTTONS[i]).performClick();
			assertEquals(activity.getString(PAGES[i]), shown(activity));
			assertChecked(activity, BUTTONS[i]);
			assertShipped(shown(activity));
		}
	}

	@Test
	public void backWalksTheLinksFollowedWithinATopic() {
		LearnActivity activity = start();
		String stars = activity.getString(R.string.help_stars_path);
		String planets = activity.getString(R.string.help_planets_path);
		follow(activity, planets);
		follow(activity, activity.getString(R.string.help_constellations_path));
		// With two links followed, Back returns to the first one and keeps the screen open.
		assertTrue(pressBack(activity));
		assertEquals(planets, web(activity).getUrl());
		assertFalse(activity.isFinishing());
		// a topic button starts a fresh history: Back then leaves the screen
		activity.findViewById(R.id.learn_button_stars).performClick();
		pressBack(activity);
		assertEquals(stars, shown(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theTopicIsKeptAcrossARestart() {
		LearnActivity activity = start();
		activity.findViewById(R.id.learn_button_constellations).performClick();
		// Tearing down the activity stores the topic, which a new controller's start then reads
		// back.
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(LearnActivity.class);
		activity = start();
		assertChecked(activity, R.id.learn_button_constellations);
		assertEquals(activity.getString(R.string.help_constellations_path), shown(activity));
	}

	@Test
	public void aSavedIdOfNoTopicShowsTheStars() {
		// The stored id is a real view id but not one of the topic buttons.
		RuntimeEnvironment.getApplication().getSharedPreferences("MasterNightSky_preferences", 0).edit()
				.putInt("learnMode", R.id.learn_view_web).commit();
		LearnActivity activity = start();
		assertEquals(activity.getString(R.string.help_stars_path), shown(activity));
	}

	@Test
	public void anImageLinkShowsItsAssetImage() {
		LearnActivity learn = start();
		WebViewClient client = shadowOf(web(learn)).getWebViewClient();
		// The image: scheme is taken by the client, which starts ImageActivity for it.
		assertTrue(client.shouldOverrideUrlLoading(web(learn), "image://learn/images/orion.png"));
		Intent intent = shadowOf(learn).getNextStartedActivity();

		ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		Bitmap shown = ViewDrawing.draw(activity.findViewById(R.id.image_view_image), 200, 200);
		// the placeholder is one light blue shape on a clear ground (alpha aside: the widget's pooled
		// paint keeps what its last user set)
		int pixel = shown.getPixel(96, 46);
		assertTrue(Color.alpha(pixel) > 0);
		// Each channel is allowed a tolerance of 3.
		assertEquals(170, Color.red(pixel), 3);
		assertEquals(200, Color.green(pixel), 3);
		assertEquals(255, Color.blue(pixel), 3);
		assertEquals(Color.TRANSPARENT, shown.getPixel(100, 2));
	}
}
