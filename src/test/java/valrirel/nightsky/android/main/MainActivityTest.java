/*
 * Robolectric tests that drive MainActivity through a fresh ActivityController for each test, and
 * judge it only by what it leaves behind: shared preferences, the intents it starts, its dialogs
 * and its toasts. start() runs the whole lifecycle and then lets the main looper run for 100 ms,
 * so work the activity posts has happened before any assertion. The recreate tests first store a
 * choice with a click, then call controller.recreate() and check the new instance that
 * controller.get() returns. Going offline works by clearing the shadow connectivity manager's
 * active network, and it must happen after the dialog under test is already open.
 */
package valrirel.nightsky.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valrirel.android.ui.ThemeAttributes;
import valrirel.nightsky.android.NightSkyApp;
import valrirel.nightsky.android.NightSkyWebViewClient;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.games.StartGamesActivity;
import valrirel.nightsky.android.learn.LearnActivity;
import valrirel.nightsky.android.lookup.LookupActivity;
import valrirel.nightsky.android.map.MapActivity;

/** The main screen as the app runs it: NightSkyApp from the manifest, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new test-class instance for each test, so every test gets its own controller.
	 * start(), recreate() and openFeedback all act on this one controller, which is why
	 * nothingIsSentWhenOffline can reach the activity through controller.get() after openFeedback.
	 */
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	private MainActivity start() {
		controller.setup();
		// The looper is paused under Robolectric, so posted messages run only when idle advances
		// its clock. The page indicator's timing in the first test is counted from this point.
		idle(100);
		return controller.get();
	}

	private static void idle(long millis) {
		// idleFor moves the paused main looper's clock forward and runs every message due within
		// that span. Delayed posts, such as the page cycling, only fire this way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SharedPreferences prefs() {
		// The file name must match the one the activity writes, or every read here returns the
		// null default. Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MasterNightSky_preferences", 0);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// The 10 ms idle lets work that the click handler posts run before the caller asserts.
		idle(10);
	}

	private static <T extends View> T dialogView(Class<T> type, int id) {
		// This searches only the most recently shown dialog, so it has to be called while the
		// dialog in question is still the latest one. A view of another type makes the cast throw
		// ClassCastException, and a missing view comes back as null.
		return type.cast(ShadowDialog.getLatestDialog().findViewById(id));
	}

	private static Intent nextStarted() {
		// Each call removes the intent from the shadow's queue, so successive calls give
		// successive starts and null once none are left. The per-click check in
		// eachMenuButtonOpensItsScreen depends on this.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, any connectivity check the app makes sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Starts the main screen, opens Feedback from its menu and fills in the form. */
	private Dialog openFeedback(String email, String message) {
		// The fields are filled in on the dialog that the menu item just opened, before any button
		// is pressed.
		shadowOf(start()).clickMenuItem(R.id.menuFeedback);
		dialogView(TextView.class, R.id.emailView).setText(email);
		dialogView(TextView.class, R.id.edtMessage).setText(message);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void appStartsOnTheMainScreenWithStarsAndCyclingPages() {
		MainActivity activity = start();
		assertTrue(activity.getApplication() instanceof NightSkyApp);
		View main = activity.findViewById(R.id.main);
		// The starfield background is drawn into a real 100x100 bitmap with explicit bounds, which
		// only proves that drawing completes without throwing; no pixel is checked.
		assertTrue(main.getBackground() instanceof StarfieldDrawable);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		main.getBackground().setBounds(0, 0, 100, 100);
		main.getBackground().draw(new Canvas(bitmap));
		TextView page = (TextView) activity.findViewById(R.id.pageIndicatorToggle);
		assertEquals("Welcome to NightSky", page.getText().toString());
		// After 6000 ms of looper time the indicator has moved from the welcome text to the next
		// page's text without any touch.
		idle(6000);
		assertEquals("The sky map shows the stars above you now", page.getText().toString());
		assertEquals("Language", ((Button) activity.findViewById(R.id.listButton)).getText().toString());
		ImageButton orientation = (ImageButton) activity.findViewById(R.id.skyObjectButton);
		// getCreatedFromResId tells which drawable resource the orientation button shows; before
		// any choice it is the auto icon.
		assertEquals(R.drawable.i_auto, shadowOf(orientation.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		MainActivity activity = start();
		// The ids come in pairs, a button and its action button, in the same order as the screens
		// below.
		int[] ids = { R.id.mapButton, R.id.mapActionButton, R.id.lookupButton, R.id.lookupActionButton,
				R.id.learnButton, R.id.learnActionButton, R.id.gamesButton, R.id.gamesActionButton };
		Class<?>[] screens = { MapActivity.class, LookupActivity.class, LearnActivity.class, StartGamesActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(activity, ids[i]);
			// i / 2 maps each pair to one screen: i = 0 and 1 give MapActivity, i = 6 and 7 give
			// StartGamesActivity. Each click must start exactly one activity.
			assertEquals(screens[i / 2].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void orientationIsStoredAndAppliedWhenRecreated() {
		MainActivity activity = start();
		// From the auto default, one click on the orientation button stores landscape.
		click(activity, R.id.skyObjectButton);
		assertEquals("landscape", prefs().getString("orientation", null));
		controller.recreate();
		idle(100);
		activity = controller.get();
		// The stored choice is requested and the screen waits for the rotation, as a device does it.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertNull(activity.findViewById(R.id.main));
		// Adding the "+land" qualifier turns the emulated device, so the second recreate meets the
		// requested orientation, inflates the layout and shows the landscape icon.
		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		idle(100);
		activity = controller.get();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
		ImageButton orientation = (ImageButton) activity.findViewById(R.id.skyObjectButton);
		assertEquals(R.drawable.i_landscape, shadowOf(orientation.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void themeIsStoredAndAppliedWhenRecreated() {
		MainActivity activity = start();
		assertEquals("AppTheme", ThemeAttributes.getThemeString(activity.getTheme()));
		// One click on parishButton switches the stored theme from the default to NightVision.
		click(activity, R.id.parishButton);
		assertEquals("NightVision", prefs().getString("theme", null));
		controller.recreate();
		idle(100);
		activity = controller.get();
		assertEquals("AppTheme_NightVision", ThemeAttributes.getThemeString(activity.getTheme()));
		// The recreated activity reads its background drawable from the night-vision theme's
		// attributes.
		assertEquals(0xFF200404, ((ColorDrawable) ThemeAttributes.getThemeDrawable(activity)).getColor());
	}

	@Test
	public void languageListOffersBothLanguagesAndAChoiceIsAppliedWhenRecreated() {
		MainActivity activity = start();
		click(activity, R.id.listButton);
		ListView list = dialogView(ListView.class, R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("English", list.getAdapter().getItem(0).toString());
		assertEquals("Espa\u00f1ol", list.getAdapter().getItem(1).toString());
		// Position 1, with id 1, is the second entry, Español. The view argument may be null
		// because only the position and id are used.
		list.performItemClick(null, 1, 1);
		// Choosing a language closes the list dialog at once, before any recreate.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("es", prefs().getString("language", null));
		controller.recreate();
		idle(100);
		activity = controller.get();
		// Once recreated, both the button label and the first page text come from the Spanish
		// resources.
		assertEquals("Idioma", ((Button) activity.findViewById(R.id.listButton)).getText().toString());
		assertEquals("Bienvenido a NightSky", ((TextView) activity.findViewById(R.id.pageIndicatorToggle)).getText().toString());
	}

	@Test
	public void aboutShowsItsPage() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.menuAbout);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("About NightSky", dialogView(TextView.class, R.id.dialogTitle).getText().toString());
		WebView web = dialogView(WebView.class, R.id.helpWebView);
		// The About dialog loads its page from the app's assets into its own web view.
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		// The web view is given the app's own client, so page navigation goes through
		// NightSkyWebViewClient.
		assertTrue(shadowOf(web).getWebViewClient() instanceof NightSkyWebViewClient);
	}

	@Test
	public void menuSheetRunsTheChosenItemAndCloses() {
		MainActivity activity = start();
		// Calling onMenuOpened directly with a null menu makes the activity show its own menu
		// sheet dialog, which this test then drives.
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.menuMoreApps).performClick();
		// The sheet dismisses itself on a click and then runs the same action as the options menu
		// item, as moreAppsOpensTheStore shows for the same id.
		assertFalse(sheet.isShowing());
		assertEquals("market://details?id=YOUR_APP_ID", nextStarted().getDataString());
	}

	@Test
	public void feedbackOpensTheBrowserWithEmailDeviceAndMessage() {
		Dialog dialog = openFeedback("me@sky.org", "Clear skies");
		dialog.findViewById(R.id.btnSend).performClick();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The query is form-encoded: '@' becomes %40, the device model and release are joined by
		// an encoded '/', which is %2F, and the space in the message becomes '+'.
		assertEquals("https://app.example/feedback/send_feedback.jsp?email=me%40sky.org&device="
				+ android.os.Build.MODEL + "%2F" + android.os.Build.VERSION.RELEASE + "&message=Clear+skies", intent.getDataString());
		// A successful send dismisses the feedback dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackClearEmptiesTheMessageAndAnonymousLeavesOutEmailAndDevice() {
		Dialog dialog = openFeedback("me@sky.org", "Clear skies");
		TextView email = dialogView(TextView.class, R.id.emailView);
		// Clear empties only the message field; the email is checked after the next click.
		dialog.findViewById(R.id.btnClear).performClick();
		assertEquals("", dialogView(TextView.class, R.id.edtMessage).getText().toString());
		// The includeDeviceInfo click empties and disables the email field and blanks the device
		// line, so the message is sent without them.
		dialog.findViewById(R.id.includeDeviceInfo).performClick();
		assertEquals("", email.getText().toString());
		assertFalse(email.isEnabled());
		assertEquals("", dialogView(TextView.class, R.id.deviceView).getText().toString());
		dialogView(TextView.class, R.id.edtMessage).setText("Hi");
		dialog.findViewById(R.id.btnSend).performClick();
		// With email and device left out, the URL carries only the message parameter.
		assertEquals("https://app.example/feedback/send_feedback.jsp?message=Hi", nextStarted().getDataString());
		// A second click restores the email typed earlier and enables the field again, so the
		// toggle does not lose what the user entered.
		dialog.findViewById(R.id.includeDeviceInfo).performClick();
		assertEquals("me@sky.org", email.getText().toString());
		assertTrue(email.isEnabled());
	}

	@Test
	public void nothingIsSentWhenOffline() {
		Dialog dialog = openFeedback("", "Clear skies");
		MainActivity activity = controller.get();
		// The connection goes away only after the dialog is open, so the check happens when Send
		// is pressed.
		goOffline();
		dialog.findViewById(R.id.btnSend).performClick();
		assertNull(nextStarted());
		// The dialog stays open, so the message is still there for a later try.
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.linkUnavailable), ShadowToast.getTextOfLatestToast());
		dialog.dismiss();
		// reset clears the record of the latest dialog, so the null below can only mean that no
		// new dialog appeared.
		ShadowDialog.reset();
		shadowOf(activity).clickMenuItem(R.id.menuFeedback);
		// While offline, the Feedback menu item opens no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void moreAppsOpensTheStore() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.menuMoreApps);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=YOUR_APP_ID", intent.getDataString());
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity activity = start();
		// The first press only warns and keeps the activity running; the second press, straight
		// after, finishes it.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("Press Back again to leave", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAgainAfterTwoSecondsOnlyWarnsAgain() throws InterruptedException {
		MainActivity activity = start();
		activity.onBackPressed();
		// This is a real sleep, not looper time, so the test holds only if the press window is
		// measured on a clock that moves with real time. 2100 ms is past the two-second window, so
		// the second press counts as a first one again.
		Thread.sleep(2100);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void preferencesAreSavedOnPauseAndReadBack() {
		openFeedback("me@sky.org", "Clear skies");
		// Pausing writes the dialog's email and message fields to preferences.
		controller.pause();
		assertEquals("me@sky.org", prefs().getString("feedbackEmail", null));
		assertEquals("Clear skies", prefs().getString("feedbackMessage", null));
		// A separate, freshly built activity fills its feedback dialog from those stored values.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(next).clickMenuItem(R.id.menuFeedback);
		assertEquals("me@sky.org", dialogView(TextView.class, R.id.emailView).getText().toString());
		assertEquals("Clear skies", dialogView(TextView.class, R.id.edtMessage).getText().toString());
	}
}
