/*
 * Checks how the web view client routes URLs. App schemes open screens or the store, mail opens a
 * send chooser, and web links open a viewer; each result is seen as the next activity Robolectric
 * records. Links that leave the app need a network and an app to handle them. Without either, the
 * client still claims the URL but shows the linkUnavailable toast.
 */
package valrirel.nightsky.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import valrirel.nightsky.android.learn.ImageActivity;
import valrirel.nightsky.android.lookup.LookupActivity;
import valrirel.nightsky.android.main.MainActivity;
import valrirel.nightsky.android.map.MapActivity;

/** Links clicked in the app's web views (About, Learn, Lookup pages). */
@RunWith(RobolectricTestRunner.class)
public class NightSkyWebViewClientTest {
	/**
	 * MainActivity is fully set up, so the client has a live activity to start others from and to
	 * show toasts on.
	 */
	private final Activity activity = Robolectric.setupActivity(MainActivity.class);
	private final NightSkyWebViewClient client = new NightSkyWebViewClient(activity);
	private final WebView view = new WebView(activity);

	private Intent follow(String url) {
		// Every routed scheme must be claimed by the client even when no activity ends up started,
		// and in that case the result is null.
		assertTrue(client.shouldOverrideUrlLoading(view, url));
		return shadowOf(activity).getNextStartedActivity();
	}

	private void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to ConnectivityManager callers.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void linksAreRoutedToTheirScreensOrApps() {
		Intent lookup = follow("lookup://Orion");
		assertEquals(LookupActivity.class.getName(), lookup.getComponent().getClassName());
		// The intent data is the URL with its scheme and the two slashes removed.
		assertEquals("Orion", lookup.getDataString());
		Intent image = follow("image://images/orion.png");
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("images/orion.png", image.getDataString());
		assertEquals(MapActivity.class.getName(), follow("map://").getComponent().getClassName());
		assertEquals("market://details?id=YOUR_APP_ID", follow("rate://").getDataString());
		// A mail link becomes a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the address
		// in EXTRA_EMAIL.
		Intent chooser = follow("mail:feedback@app.example");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		Intent web = follow("https://app.example/stars");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://app.example/stars", web.getDataString());
		assertEquals("http://app.example/", follow("http://app.example/").getDataString());
	}

	@Test
	public void otherUrlsAreLeftToTheWebView() {
		assertFalse(client.shouldOverrideUrlLoading(view, "file:///android_asset/about.html"));
		// Local asset pages and a null URL are not claimed, so the web view loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(view, (String) null));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void externalLinksNeedANetwork() {
		goOffline();
		// While offline, the link is still claimed but starts nothing, shows the toast, and
		// openExternalLink reports false.
		assertNull(follow("http://app.example/"));
		assertEquals(activity.getString(R.string.linkUnavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(NightSkyWebViewClient.openExternalLink(activity, "http://app.example/"));
	}

	@Test
	public void aLaunchThatNoAppTakesShowsTheToast() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that no declared activity resolves, which here covers the store, web and mail launches.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(follow("rate://"));
		assertEquals(activity.getString(R.string.linkUnavailable), ShadowToast.getTextOfLatestToast());
		// Toasts recorded so far are cleared before the web and mail cases.
		ShadowToast.reset();
		assertFalse(NightSkyWebViewClient.openExternalLink(activity, "http://app.example/"));
		assertNull(follow("mail:feedback@app.example"));
		assertEquals(activity.getString(R.string.linkUnavailable), ShadowToast.getTextOfLatestToast());
	}
}
