/*
 * Robolectric tests of MapActivity on a fixed 360x640 dp mdpi screen, with native graphics so that
 * drawn bitmaps hold real pixels that can be compared and counted. A MapScreen field starts the
 * activity, selects spinner entries, clicks views, draws the planesphere and reads the map
 * widget's private fields by name. The mode spinner lists North pole, South pole and, when a
 * location provider exists, Current location, followed by stored places from index 3. Stored
 * places are written as name=longitude x latitude and joined by \001. Tests judge the screen
 * through preferences, location and sensor shadows, dialogs, toasts and bitmaps.
 */
package valrirel.nightsky.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import valrirel.android.widget.ViewDrawing;
import valrirel.nightsky.android.NightSkyManager;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.widget.ExpandableChoiceAdapter;
import valrirel.nightsky.android.widget.Projection;
import valrirel.nightsky.astronomy.Constellation;

/** The map screen as the app runs it: NightSkyApp from the manifest, then MapActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MapActivityTest {
	/**
	 * The longitude comes first, so Home is shown as 45°N 10°E.
	 */
	private static final String HOME = "Home=10°0'0\"x45°0'0\"";
	/**
	 * Negative values mean west and south: Away is 30°S 70°W.
	 */
	private static final String AWAY = "Away=-70°0'0\"x-30°0'0\"";

	private final MapScreen screen = new MapScreen();

	private MapPoint selected() {
		return (MapPoint) screen.selected();
	}

	private MapPointAdapter locations() {
		// The spinner's adapter holds every mode and stored place in display order, so adapter
		// positions match select() indices.
		return (MapPointAdapter) screen.view(Spinner.class, R.id.map_mode).getAdapter();
	}

	private boolean checked(int id) {
		return screen.view(CompoundButton.class, id).isChecked();
	}

	private static void store(String locations, String mode) {
		// commit writes synchronously, so the values are in place before the activity starts and
		// reads them.
		MapScreen.prefs().edit().putString("locations", locations).putString("mapMode", mode).commit();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void confirm(Dialog dialog, String name) {
		EditText field = (EditText) dialog.findViewById(R.id.field1);
		// With a null name the proposed name is kept and confirmed as it is.
		if (name != null) {
			field.setText(name);
		}
		// button1 confirms the dialog; a refused name leaves it showing with an error on field1.
		dialog.findViewById(R.id.button1).performClick();
		MapScreen.idle();
	}

	/** Clicks the edit or remove view of a drop-down row, as the user would in the open spinner. */
	private void clickRow(int position, int id) {
		// getDropDownView builds the row view as the open spinner would, so clicking its child
		// runs that row's edit or remove handler.
		locations().getDropDownView(position, null, screen.view(Spinner.class, R.id.map_mode)).findViewById(id).performClick();
		MapScreen.idle();
	}

	private boolean[] grid() {
		// The order is spokes, primary lines, secondary lines, all labels; grid assertions compare
		// against this order.
		return new boolean[] { screen.<Boolean>widgetField("showSpokes"), screen.<Boolean>widgetField("showPrimaryLines"),
				screen.<Boolean>widgetField("showSecondaryLines"), screen.<Boolean>widgetField("showAllLabels") };
	}

	/** Whitish pixels: stars and lines, whatever the sky's colour. */
	private static int litPixels(Bitmap bitmap) {
		int lit = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				// A pixel counts only when its smallest RGB channel is above 180, so only
				// near-white counts. For example, 0xFFC8C8C8 (200 in each channel) counts, while
				// 0xFFFF4040 has a minimum of 64 and does not, whatever the sky colour.
				if (Math.min(Math.min((c >> 16) & 0xff, (c >> 8) & 0xff), c & 0xff) > 180) {
					lit++;
				}
			}
		}
		return lit;
	}

	private static void back(MapActivity activity) {
		// Both the down and the up events are sent, so the activity sees a complete Back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The 1000 ms idle lets the overlay's hiding, or the finish, take effect before the caller
		// checks.
		MapScreen.idleFor(1000);
	}

	@Test
	public void polesAreDrawnAsTheirHemispheresWithoutThePlacePanel() {
		MapActivity activity = screen.start();
		screen.select(0);
		assertEquals("North pole", selected().name);
		assertEquals(Projection.NORTHERN, screen.widgetField("projectionMode"));
		// For a pole, the place panel and the major_lines button are both hidden.
		assertEquals(View.GONE, screen.view(View.class, R.id.detail_panel).getVisibility());
		assertEquals(View.GONE, screen.view(View.class, R.id.major_lines).getVisibility());
		// No location listener is registered while a pole is shown.
		assertTrue(shadowOf(MapScreen.locationManager()).getLocationUpdateListeners().isEmpty());
		Bitmap north = screen.draw(activity.planesphere);
		screen.select(1);
		assertEquals(Projection.SOUTHERN, screen.widgetField("projectionMode"));
		// The south pole's drawing must differ pixel for pixel from the north pole's.
		assertFalse(north.sameAs(screen.draw(activity.planesphere)));
	}

	@Test
	public void currentLocationIsTrackedAndDrawnAtTheFix() {
		// With the network provider disabled, the status line adds a clickable note about disabled
		// settings.
		shadowOf(MapScreen.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MapActivity activity = screen.start();
		assertEquals("Current location", selected().name);
		assertFalse(shadowOf(MapScreen.locationManager()).getLocationUpdateListeners().isEmpty());
		TextView status = screen.view(TextView.class, R.id.help_text);
		assertEquals("Waiting for location...\nSome settings disabled - click to modify", status.getText().toString());
		((Spanned) status.getText()).getSpans(0, status.length(), ClickableSpan.class)[0].onClick(status);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// 51.5° is 51°30', and -0.125° is 0.125 × 60 = 7.5' = 7'30" to the west, as the assertions
		// below read.
		MapScreen.fix(51.5, -0.125);
		assertEquals("51°30'0\"N", screen.text(R.id.latitude));
		assertEquals("0°7'30\"W", screen.text(R.id.longitude));
		// Receiving a fix switches the map to the alt-azimuth projection for that place.
		assertEquals(Projection.ALT_AZM, screen.widgetField("projectionMode"));
		assertTrue(status.getText().toString().startsWith("Received gps location - "));
		Bitmap here = screen.draw(activity.planesphere);
		screen.select(0);
		assertFalse(here.sameAs(screen.draw(activity.planesphere)));
		screen.select(2);
		// Returning to index 2, the current location, redraws exactly the earlier image, so
		// switching modes keeps the fix.
		assertTrue(here.sameAs(screen.draw(activity.planesphere)));
	}

	@Test
	public void storedPlaceIsShownAndDrawnAtItsCoordinates() {
		// Two places joined by \001; the stored mode string equal to HOME makes Home the selection
		// at start.
		store(HOME + "\001" + AWAY, HOME);
		MapActivity activity = screen.start();
		assertEquals("Home", selected().name);
		assertEquals("45°0'0\"N", screen.text(R.id.latitude));
		assertEquals("10°0'0\"E", screen.text(R.id.longitude));
		assertEquals(Projection.ALT_AZM, screen.widgetField("projectionMode"));
		assertEquals(View.VISIBLE, screen.view(View.class, R.id.detail_panel).getVisibility());
		Bitmap home = screen.draw(activity.planesphere);
		// Index 4 is the second stored place, Away, after the three built-in entries and Home.
		screen.select(4);
		assertEquals("30°0'0\"S", screen.text(R.id.latitude));
		assertEquals("70°0'0\"W", screen.text(R.id.longitude));
		assertFalse(home.sameAs(screen.draw(activity.planesphere)));
	}

	@Test
	public void locationIsAddedRenamedAndRemovedAndADuplicateNameRefused() {
		screen.start();
		// The fix comes first, so the new place takes the current coordinates.
		MapScreen.fix(51.5, -0.125);
		// The clear_locations button opens the New location dialog, a floating window with a
		// proposed name.
		screen.click(R.id.clear_locations);
		Dialog dialog = dialog();
		assertEquals("New location", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertTrue(dialog.getWindow().isFloating());
		assertEquals("new-location", ((EditText) dialog.findViewById(R.id.field1)).getText().toString());
		confirm(dialog, null);
		assertFalse(dialog.isShowing());
		assertEquals("new-location", selected().name);
		// The place is stored longitude first: -0.125 then 51.5, in degrees, minutes and seconds.
		assertEquals("new-location=-0°7'30\"x51°30'0\"", MapScreen.prefs().getString("locations", null));
		// the stored place keeps its coordinates when the current location moves
		screen.select(2);
		MapScreen.fix(10, 20);
		assertEquals("new-location=-0°7'30\"x51°30'0\"", locations().getItem(3).toString());

		screen.click(R.id.clear_locations);
		dialog = dialog();
		// Because new-location is taken, the proposed name gets a -1 suffix.
		assertEquals("new-location-1", ((EditText) dialog.findViewById(R.id.field1)).getText().toString());
		confirm(dialog, "new-location");
		assertTrue(dialog.isShowing());
		assertEquals("This name is empty or already used", ((EditText) dialog.findViewById(R.id.field1)).getError().toString());
		// Four entries: the three built-in ones plus the one stored place, so the refused name
		// added nothing.
		assertEquals(4, locations().getCount());
		dialog.findViewById(R.id.cancel).performClick();
		MapScreen.idle();
		assertFalse(dialog.isShowing());

		screen.select(3);
		clickRow(3, R.id.edit_point);
		dialog = dialog();
		assertEquals("Rename location", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The built-in names count as used as well, so North pole is refused and the dialog stays
		// open.
		confirm(dialog, "North pole");
		assertTrue(dialog.isShowing());
		confirm(dialog, "Home");
		assertEquals("Home", selected().name);
		// Renaming keeps the coordinates and replaces only the name in the stored string.
		assertEquals("Home=-0°7'30\"x51°30'0\"", MapScreen.prefs().getString("locations", null));

		clickRow(3, R.id.remove_point);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to remove Home?", shadowOf(alert).getMessage().toString());
		// Confirming the removal drops the place, moves the selection back to North pole and
		// stores an empty list string rather than removing the key.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MapScreen.idle();
		assertEquals(3, locations().getCount());
		assertEquals("North pole", selected().name);
		assertEquals("", MapScreen.prefs().getString("locations", null));
	}

	@Test
	public void gridButtonStepsThroughTheLevelsAndWraps() {
		screen.start();
		// At start, spokes and primary lines are on. The clicks below go to all labels on, then to
		// all off after four clicks, and back to the start after six, so the cycle's length
		// divides six.
		boolean[] majorLines = { true, true, false, false };
		assertTrue(java.util.Arrays.equals(majorLines, grid()));
		screen.click(R.id.show_grid);
		assertTrue(java.util.Arrays.equals(new boolean[] { true, true, false, true }, grid()));
		for (int i = 0; i < 3; i++) {
			screen.click(R.id.show_grid);
		}
		assertTrue(java.util.Arrays.equals(new boolean[] { false, false, false, false }, grid()));
		screen.click(R.id.show_grid);
		screen.click(R.id.show_grid);
		assertTrue(java.util.Arrays.equals(majorLines, grid()));
	}

	@Test
	public void zoomAndHazeTogglesChangeTheWheelTheHelpPageAndTellTheUser() {
		MapActivity activity = screen.start();
		assertTrue(screen.<Boolean>widgetField("inverted"));
		assertTrue(screen.<Boolean>widgetField("showGlow"));
		// Back hides the first-start help overlay, as helpShowsOnTheFirstStartOnlyAndBackClosesIt
		// shows, before the toggles are used.
		back(activity);
		screen.click(R.id.zoom_mode);
		assertFalse(screen.<Boolean>widgetField("inverted"));
		assertEquals(activity.getString(R.string.message_drag_to_rotate), ShadowToast.getTextOfLatestToast());
		// With the wheel mode on, the map_layout help opens the star wheel page in the overlay's
		// web view.
		screen.click(R.id.map_layout);
		assertEquals("file:///android_asset/help/star_wheel.html",
				shadowOf(screen.view(WebView.class, R.id.overlay_html)).getLastLoadedUrl());
		screen.click(R.id.zoom_mode);
		assertTrue(screen.<Boolean>widgetField("inverted"));
		assertEquals(activity.getString(R.string.message_compass_to_zoom), ShadowToast.getTextOfLatestToast());

		screen.click(R.id.haze_mode);
		assertFalse(screen.<Boolean>widgetField("showGlow"));
		// Turning haze off shows no new message and cancels the toast already showing; turning it
		// on shows a message again.
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
		screen.click(R.id.haze_mode);
		assertTrue(screen.<Boolean>widgetField("showGlow"));
		assertEquals(activity.getString(R.string.switch_on_drag_to_move), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compassButtonStartsTheSensorWhichTurnsTheDial() {
		// Both sensors are added before start, so the activity finds them and shows the compass
		// button.
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE));
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(magnetic);
		sensors.addSensor(accelerometer);
		MapActivity activity = screen.start();
		assertEquals(View.VISIBLE, screen.view(View.class, R.id.compass_mode).getVisibility());
		// The sensor listener is registered only after the compass button is clicked, not at
		// start.
		assertTrue(sensors.getListeners().isEmpty());
		float before = activity.planesphere.getDialRotation();
		screen.click(R.id.compass_mode);
		assertEquals(activity.getString(R.string.message_compass_moved), ShadowToast.getTextOfLatestToast());
		assertEquals(1, sensors.getListeners().size());
		// Gravity along z means the device lies flat; the dial is checked only once one
		// accelerometer event and one magnetic event have both arrived.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, 9.81f }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 20f, 0f, -40f }).build());
		// With a tolerance of 0.01, the dial must have turned by more than that.
		assertNotEquals(before, activity.planesphere.getDialRotation(), 0.01f);
		screen.click(R.id.compass_mode);
		// A second click unregisters the listener.
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void magnitudeBarSetsTheFaintestStarsDrawn() {
		MapActivity activity = screen.start();
		screen.select(0);
		// The haze toggle starts on, so this click turns the glow off before any pixels are
		// counted.
		screen.click(R.id.haze_mode);
		SeekBar bar = screen.view(SeekBar.class, R.id.magnitude_bar);
		bar.setProgress(0);
		// The bar's ends set limits of 25 and 70, which are held as a byte in the widget.
		assertEquals(25, (int) screen.<Byte>widgetField("magnitudeLimit"));
		int bright = litPixels(screen.draw(activity.planesphere));
		bar.setProgress(100);
		assertEquals(70, (int) screen.<Byte>widgetField("magnitudeLimit"));
		// A higher limit draws fainter stars as well, so more pixels are lit than at progress 0.
		assertTrue(litPixels(screen.draw(activity.planesphere)) > bright);
	}

	/** Picks the constellation from the picker's list as a tap on its row does. */
	private static void pick(String name) {
		Dialog picker = dialog();
		assertTrue(picker.isShowing());
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.expandStarList);
		ExpandableChoiceAdapter adapter = (ExpandableChoiceAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (adapter.entryAt(g, c).name.equals(name)) {
					// The group must be expanded first; otherwise the child has no flat list
					// position to click.
					list.expandGroup(g);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					// performItemClick at the child's flat position makes ExpandableListView call
					// its child-click listener, as a tap does.
					list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, adapter.getChildId(g, c));
					MapScreen.idle();
					assertFalse(picker.isShowing());
					return;
				}
			}
		}
		// A name not found in any group fails the test instead of passing silently.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void constellationPickedFromTheListIsSelectedOnTheMap() {
		MapActivity activity = screen.start();
		screen.select(0);
		screen.click(R.id.constellations);
		pick("Ursa Major");
		Constellation selectedOne = screen.widgetField("selectedConstellation");
		assertEquals("Ursa Major", selectedOne.name);
		// one below the north pole's horizon is refused with a message
		screen.click(R.id.constellations);
		pick("Crux");
		assertEquals("Constellation Crux: no stars are visible on the map", ShadowToast.getTextOfLatestToast());
		// Refusing Crux keeps the very same Ursa Major object selected.
		assertSame(selectedOne, screen.widgetField("selectedConstellation"));
	}

	private static void animate(View slider) {
		// 30 steps of 20 ms give 600 ms of looper time, with a frame drawn at each step, so the
		// slide animation runs to its end.
		for (int i = 0; i < 30; i++) {
			MapScreen.idleFor(20);
			ViewDrawing.frame(slider);
		}
	}

	@Test
	public void panelsAreSwitchedByTheRadioButtonsAndByASwipe() {
		screen.start();
		View slider = screen.view(View.class, R.id.slider);
		assertTrue(checked(R.id.major_lines));
		screen.click(R.id.minor_lines);
		animate(slider);
		// currentView is a private field of the slider, read by reflection to see which panel is
		// on screen.
		assertSame(screen.view(View.class, R.id.minor_lines_panel), ReflectionHelpers.getField(slider, "currentView"));

		// a swipe to the left, begun on the date field, brings the next panel and checks its button
		int[] at = new int[2];
		int[] origin = new int[2];
		screen.input(R.id.date).getLocationInWindow(at);
		slider.getLocationInWindow(origin);
		// The gesture's y lies 5 px inside the date field, measured relative to the slider, so the
		// swipe begins on an input view and must still switch panels.
		float y = at[1] - origin[1] + 5;
		long time = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, y, 0));
		// Nine moves of 30 px at 16 ms intervals go from x = 300 to 30, a 270 px swipe to the
		// left.
		for (int x = 270; x >= 30; x -= 30) {
			time += 16;
			slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 30, y, 0));
		animate(slider);
		// After minor_lines, a left swipe brings the help_text panel and checks the help button.
		assertSame(screen.view(View.class, R.id.help_text), ReflectionHelpers.getField(slider, "currentView"));
		assertTrue(checked(R.id.help));

		// dismiss hides the whole slider, and open_panel brings it back.
		screen.click(R.id.dismiss);
		assertEquals(View.GONE, slider.getVisibility());
		screen.click(R.id.open_panel);
		assertEquals(View.VISIBLE, slider.getVisibility());
	}

	@Test
	public void helpShowsOnTheFirstStartOnlyAndBackClosesIt() throws Exception {
		MapActivity activity = screen.start();
		View overlay = screen.view(View.class, R.id.overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		String page = shadowOf(screen.view(WebView.class, R.id.overlay_html)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help/explore_nearby.html", page);
		// open throws IOException if the help page is not among the assets, so this proves the
		// page exists.
		activity.getAssets().open(page.substring("file:///android_asset/".length())).close();
		// The first Back only closes the overlay; the second finishes the activity.
		back(activity);
		assertNotEquals(View.VISIBLE, overlay.getVisibility());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
		// After a restart the help overlay is not shown again.
		activity = screen.restart();
		assertNotEquals(View.VISIBLE, screen.view(View.class, R.id.overlay).getVisibility());
	}

	@Test
	public void settingsAreKeptAcrossARestart() {
		store(HOME, HOME);
		MapActivity activity = screen.start();
		// One grid click turns all labels on, as the grid test's first step shows.
		screen.click(R.id.show_grid);
		screen.click(R.id.zoom_mode);
		screen.click(R.id.haze_mode);
		screen.view(SeekBar.class, R.id.magnitude_bar).setProgress(80);
		// The dial is set through the widget and then read back from its field, and that stored
		// value is what the restart must keep.
		activity.planesphere.setDialRotation(1.0f);
		float dial = screen.<Float>widgetField("dialRotation");
		activity = screen.restart();
		assertEquals("Home", selected().name);
		assertTrue(screen.<Boolean>widgetField("showAllLabels"));
		assertFalse(checked(R.id.zoom_mode));
		assertFalse(screen.<Boolean>widgetField("inverted"));
		assertFalse(screen.<Boolean>widgetField("showGlow"));
		assertEquals(80, screen.view(SeekBar.class, R.id.magnitude_bar).getProgress());
		// the dial is drawn turned as it was
		assertEquals(dial, screen.<Float>widgetField("dialRotation"), 1e-4f);
	}

	@Test
	public void withoutAStoredModeOrLocationTheNorthPoleIsShownAndTheRestRestored() {
		// Removing every provider leaves no Current location entry, so the list holds only the two
		// poles.
		for (String provider : MapScreen.locationManager().getAllProviders()) {
			shadowOf(MapScreen.locationManager()).removeProvider(provider);
		}
		// The stored magnitude of 10 must come back in the bar, and mapShowHelp false keeps the
		// help overlay from being shown.
		MapScreen.prefs().edit().putInt("mapMagnitude", 10).putBoolean("mapShowHelp", false).commit();
		screen.start();
		assertEquals(2, locations().getCount());
		assertEquals("North pole", selected().name);
		assertEquals(10, screen.view(SeekBar.class, R.id.magnitude_bar).getProgress());
		assertEquals("Location is not available", screen.view(TextView.class, R.id.help_text).getText().toString());
		// Nothing is written under locations when no place was ever stored.
		assertNull(MapScreen.prefs().getString("locations", null));
	}

	@Test
	public void screenWaitingForTheStoredOrientationStartsOnceTurned() {
		MapScreen.prefs().edit().putString("orientation", "landscape").putString("mapDetail", "FULL").commit();
		// The manager is initialised by hand because this controller is built directly rather than
		// through screen.start().
		NightSkyManager.init(RuntimeEnvironment.getApplication());
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
		// In portrait, with landscape stored, the activity only requests the rotation and inflates
		// no map.
		assertNull(controller.get().findViewById(R.id.planesphere));
		// The waiting activity is taken through pause, stop and destroy before the turned screen
		// starts a new one.
		controller.pause().stop().destroy();
		RuntimeEnvironment.setQualifiers("+land");
		screen.start();
		assertEquals(View.VISIBLE, screen.view(View.class, R.id.overlay).getVisibility());
		// The stored FULL detail turns the secondary lines on, and the help overlay is still shown
		// on this first full start.
		assertTrue(screen.<Boolean>widgetField("showSecondaryLines"));
	}
}
