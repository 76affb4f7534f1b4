/*
 * Runs LookupActivity, with or without a constellation name as intent data, and waits for the
 * catalogue by polling the private universe field. The ConstellationWidget's state is checked
 * through reflection on its private fields. The helpers click views and then idle the looper so
 * posted updates run. pick finds a row in the ExpandableChoiceAdapter and clicks it at its flat
 * position. Tests that restart the screen pause, stop and destroy the controller so the choices
 * are stored, then call start again. The last test follows every href in the shipped pages.
 */
package valrirel.nightsky.android.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import valrirel.nightsky.android.R;
import valrirel.nightsky.android.learn.ImageActivity;
import valrirel.nightsky.android.map.MapActivity;
import valrirel.nightsky.android.widget.ConstellationWidget;
import valrirel.nightsky.android.widget.ExpandableChoiceAdapter;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;

/** The lookup screen as the app runs it: NightSkyApp from the manifest, the star catalogue from its asset. */
@RunWith(RobolectricTestRunner.class)
public class LookupActivityTest {
	/**
	 * Replaced on every start, so a teardown always acts on the latest screen.
	 */
	private ActivityController<LookupActivity> controller;

	/** Starts the screen (with intent data when a name is given) and waits for the catalogue. */
	private LookupActivity start(String data) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookupActivity.class);
		if (data != null) {
			// The name travels as the intent's data URI, and the screen reads it back as the data
			// string.
			intent.setData(Uri.parse(data));
		}
		controller = Robolectric.buildActivity(LookupActivity.class, intent).setup();
		LookupActivity activity = controller.get();
		// Up to 500 passes of 10 ms real sleep, each followed by running the main looper, until
		// the catalogue is in.
		for (int i = 0; i < 500 && universe(activity) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(universe(activity));
		return activity;
	}

	private static Universe universe(LookupActivity activity) {
		// Null until the catalogue has loaded.
		return ReflectionHelpers.getField(activity, "universe");
	}

	private static ConstellationWidget sky(Activity activity) {
		return activity.findViewById(R.id.lookup_view_sky);
	}

	private static Constellation shown(Activity activity) {
		// The widget's current constellation, which is null while nothing is shown.
		return ReflectionHelpers.getField(sky(activity), "constellation");
	}

	private static boolean flag(Activity activity, String name) {
		return ReflectionHelpers.<Boolean>getField(sky(activity), name);
	}

	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView web(Activity activity) {
		return activity.findViewById(R.id.lookup_view_web);
	}

	/** Taps the named row of the star list. */
	private static void pick(Activity activity, String name) {
		ExpandableListView list = activity.findViewById(R.id.expandStarList);
		ExpandableChoiceAdapter adapter = (ExpandableChoiceAdapter) list.getExpandableListAdapter();
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			for (int child = 0; child < adapter.getChildrenCount(group); child++) {
				if (name.equals(adapter.getChild(group, child))) {
					// The flat position counts group rows and expanded children, and it is the
					// position the list's click handling uses.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
					list.performItemClick(adapter.getChildView(group, child, false, null, list), flat, 0);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		// The name was not found in any group.
		throw new AssertionError(name + " is not in the list");
	}

	@Test
	public void aConstellationPickedFromTheListIsShown() throws Exception {
		LookupActivity activity = start(null);
		// With no intent data and nothing saved, no constellation is shown and the list panel
		// stays hidden.
		assertNull(shown(activity));
		assertFalse(visible(activity, R.id.lookup_view_list_panel));
		pick(activity, "Orion");
		assertSame(universe(activity).constellationByName("Orion"), shown(activity));
		// Once a constellation is picked, its list panel and all its controls appear.
		for (int id : new int[] { R.id.lookup_view_list_panel, R.id.lookup_button_details, R.id.lookup_button_image,
				R.id.lookup_button_info, R.id.lookup_magnitude_bar, R.id.lookup_magnitude_label }) {
			assertTrue(visible(activity, id));
		}
	}

	@Test
	public void theIntentNamesTheConstellationBeforeTheSavedOne() throws Exception {
		// Leo is saved, but the intent's Cassiopeia is shown, so the intent wins.
		RuntimeEnvironment.getApplication().getSharedPreferences("MasterNightSky_preferences", 0).edit()
				.putString("lookupConstellation", "Leo").commit();
		LookupActivity activity = start("Cassiopeia");
		assertSame(universe(activity).constellationByName("Cassiopeia"), shown(activity));
		controller.pause().stop().destroy();

		// a name the catalogue lacks shows nothing
		activity = start("Vulcan");
		// Vulcan is not in the catalogue, so nothing is shown.
		assertNull(shown(activity));
		assertFalse(visible(activity, R.id.lookup_view_list_panel));
	}

	@Test
	public void theDetailsButtonCyclesWhatIsShown() throws Exception {
		LookupActivity activity = start("Orion");
		// MINOR_LINES, then FULL: the neighbouring figures too
		click(activity, R.id.lookup_button_details);
		// Other constellations and alternate stars are on in FULL.
		assertTrue(flag(activity, "showOtherConstellations"));
		assertTrue(flag(activity, "showAlternateStars"));
		// after FULL comes AXIS: the grid alone
		click(activity, R.id.lookup_button_details);
		assertTrue(flag(activity, "showLines"));
		assertFalse(flag(activity, "showOtherConstellations"));
		assertFalse(flag(activity, "showStarDots"));
		assertFalse(flag(activity, "showStars"));
		// NAMES, then MAJOR_LINES: the main figure without the extra lines
		click(activity, R.id.lookup_button_details);
		click(activity, R.id.lookup_button_details);
		// Stars are back, but without the alternate ones.
		assertTrue(flag(activity, "showStars"));
		assertFalse(flag(activity, "showAlternateStars"));
	}

	@Test
	public void theImageButtonTogglesTheOverlay() throws Exception {
		LookupActivity activity = start("Orion");
		// The overlay starts off and each press toggles it.
		assertFalse(sky(activity).isHighlightOverlay());
		click(activity, R.id.lookup_button_image);
		assertTrue(sky(activity).isHighlightOverlay());
		click(activity, R.id.lookup_button_image);
		assertFalse(sky(activity).isHighlightOverlay());
		// Leaves the overlay on, to show that picking another constellation turns it off.
		click(activity, R.id.lookup_button_image);
		// the next constellation starts without it; one with no overlay image has no button
		pick(activity, "Andromeda");
		assertFalse(sky(activity).isHighlightOverlay());
		assertEquals(View.GONE, activity.findViewById(R.id.lookup_button_image).getVisibility());
	}

	@Test
	public void theInfoButtonOpensTheConstellationsPage() throws Exception {
		LookupActivity activity = start("Orion");
		click(activity, R.id.lookup_button_info);
		String page = shadowOf(web(activity)).getLastLoadedUrl();
		// The page path is the constellation's name in lower case under learn/info.
		assertEquals("file:///android_asset/learn/info/orion.html", page);
		assertTrue(visible(activity, R.id.lookup_view_web_panel));
		assertFalse(visible(activity, R.id.lookup_view_list_panel));
		// the page's links reach the app's screens
		WebViewClient client = shadowOf(web(activity)).getWebViewClient();
		// lookup: links are taken by the client and open a new lookup screen, with the name as
		// data.
		assertTrue(client.shouldOverrideUrlLoading(web(activity), "lookup://Taurus"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LookupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Taurus", next.getDataString());

		// the list button, or Back, returns to the constellation; Back then leaves the screen
		click(activity, R.id.flip_home_button);
		assertTrue(visible(activity, R.id.lookup_view_list_panel));
		assertFalse(visible(activity, R.id.lookup_view_web_panel));
		click(activity, R.id.lookup_button_info);
		// The first Back only closes the page; the second finishes the screen.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))); // taken by the panel
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(visible(activity, R.id.lookup_view_list_panel));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theMagnitudeBarSetsTheFaintestStarShown() throws Exception {
		LookupActivity activity = start("Orion");
		SeekBar bar = activity.findViewById(R.id.lookup_magnitude_bar);
		TextView label = activity.findViewById(R.id.lookup_magnitude_label);
		// Progress maps linearly onto magnitude, from 2.5 at 0 to 7.0 at 100, so each step is
		// 0.045. The widget keeps the limit in tenths, as a byte.
		bar.setProgress(0);
		assertEquals("2.5 mag", label.getText().toString());
		assertEquals(25, (byte) ReflectionHelpers.getField(sky(activity), "magnitudeLimit"));
		bar.setProgress(100);
		assertEquals("7.0 mag", label.getText().toString());
		assertEquals(70, (byte) ReflectionHelpers.getField(sky(activity), "magnitudeLimit"));
	}

	@Test
	public void theChoicesAreKeptAcrossARestart() throws Exception {
		LookupActivity activity = start(null);
		pick(activity, "Orion");
		click(activity, R.id.lookup_button_details);
		((SeekBar) activity.findViewById(R.id.lookup_magnitude_bar)).setProgress(80);
		controller.pause().stop().destroy();

		activity = start(null);
		assertSame(universe(activity).constellationByName("Orion"), shown(activity));
		assertTrue(flag(activity, "showOtherConstellations"));
		// The bar position and the details mode both come back after the restart.
		assertEquals(80, ((SeekBar) activity.findViewById(R.id.lookup_magnitude_bar)).getProgress());
		assertEquals("6.1 mag", ((TextView) activity.findViewById(R.id.lookup_magnitude_label)).getText().toString());
	}

	/** Every constellation has its page, and every link of the shipped pages leads somewhere. */
	@Test
	public void theShippedPagesAndTheirLinksResolve() throws Exception {
		LookupActivity activity = start(null);
		WebViewClient client = shadowOf(web(activity)).getWebViewClient();
		String assets = "file:///android_asset/";
		java.util.List<String> pages = new java.util.ArrayList<>();
		for (Constellation constellation : universe(activity).constellations) {
			// Only constellations with a displayName have a page, and its path is help_jail_path
			// followed by that name.
			if (constellation.displayName != null) {
				pages.add(activity.getString(R.string.help_jail_path) + constellation.displayName);
			}
		}
		// 89 such pages are expected.
		assertEquals(89, pages.size());
		for (int topic : new int[] { R.string.help_stars_path, R.string.help_planets_path, R.string.help_constellations_path }) {
			pages.add(activity.getString(topic));
		}
		for (String page : pages) {
			// Cutting the asset prefix leaves a path relative to the assets, which URI.resolve can
			// join with relative links.
			URI asset = URI.create(page.substring(assets.length()));
			for (String link : links(asset.getPath())) {
				// A link with no colon has no scheme, so it is another asset resolved against this
				// page's path.
				if (!link.contains(":")) {
					// another asset, relative to this page: the web view loads it
					activity.getAssets().open(asset.resolve(link).getPath()).close();
					continue;
				}
				// A link with a scheme must be taken by the client and start a screen: lookup for
				// a known constellation, the image screen for an existing asset, or otherwise the
				// map.
				assertTrue(link, client.shouldOverrideUrlLoading(web(activity), link));
				Intent next = shadowOf(activity).getNextStartedActivity();
				String screen = next.getComponent().getClassName();
				if (screen.equals(LookupActivity.class.getName())) {
					assertNotNull(link, universe(activity).constellationByName(next.getDataString()));
				}
				else if (screen.equals(ImageActivity.class.getName())) {
					activity.getAssets().open(next.getDataString()).close();
				}
				else {
					assertEquals(link, MapActivity.class.getName(), screen);
				}
			}
		}
	}

	private static Iterable<String> links(String asset) throws Exception {
		java.util.List<String> links = new java.util.ArrayList<>();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
			// Captures every double-quoted href value in the page, read as UTF-8.
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (m.find()) {
				links.add(m.group(1));
			}
		}
		return links;
	}
}
