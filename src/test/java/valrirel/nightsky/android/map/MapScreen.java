/*
 * Drives the map activity under Robolectric for tests. The constructor grants location
 * permissions, and start builds the activity and polls until the background catalogue load has
 * filled its universe field. The other methods act on the activity's views and then drain the main
 * looper, so posted work has run before the caller asserts. All state lives in controller and
 * activity, which start fills, so every view helper needs start to have run first. The static
 * helpers reach the application, its preferences, its location manager and the main looper
 * directly.
 */
package valrirel.nightsky.android.map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import valrirel.nightsky.android.R;

/** Test helper: the map screen as the app starts it (NightSkyApp, then MapActivity), and its views. */
public final class MapScreen {
	/**
	 * Set by start; restart uses it to pause, stop and destroy the current instance before
	 * building a new one.
	 */
	public ActivityController<MapActivity> controller;
	public MapActivity activity;

	public MapScreen() {
		// Granted before start builds any activity, so the grant is already in place when the
		// screen first runs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Starts the screen and waits (bounded) for the star catalogue. */
	public MapActivity start() {
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		// Polls at most 500 rounds of a 10 ms sleep plus an idle, roughly five seconds, until the
		// loader has stored the catalogue; the field is read by reflection by its name.
		for (int i = 0; i < 500 && ReflectionHelpers.getField(activity, "universe") == null; i++) {
			SystemClock.sleep(0);
			try {
				// A real sleep gives the loader's worker thread time to finish; an interrupt
				// becomes an AssertionError, so the test fails instead of carrying on.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Idling the main looper lets the loader's result be delivered on the main thread,
			// where the activity receives it.
			idle();
		}
		// Fails here if the load did not finish within the bounded wait.
		assertNotNull(ReflectionHelpers.getField(activity, "universe"));
		// One more idle, so anything posted while the result was delivered also runs before the
		// caller looks at the screen.
		idle();
		return activity;
	}

	/** Pauses (which saves the settings), ends the screen and starts it again. */
	public MapActivity restart() {
		// A fresh instance is built afterwards, so anything that survives the restart must come
		// through storage, not through fields of the old activity.
		controller.pause().stop().destroy();
		return start();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		// Advances the looper's clock by millis and runs whatever becomes due, for delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; the app must use the same file name for the test to see
		// its saved values.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MasterNightSky_preferences", 0);
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
	}

	public static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix, with accuracy 10 and the current wall-clock time, to
		// registered listeners, and idle runs their callbacks.
		shadowOf(locationManager()).simulateLocation(location);
		idle();
	}

	public <T extends View> T view(Class<T> type, int id) {
		// Class.cast throws ClassCastException if the view has another type, and passes null
		// through if no view has that id.
		return type.cast(activity.findViewById(id));
	}

	public void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The selected spinner entry, chosen as a user would, through the spinner's events. */
	public void select(int position) {
		// The idle lets the spinner's selection listener run before the caller checks the result.
		view(android.widget.Spinner.class, R.id.map_mode).setSelection(position);
		idle();
	}

	public Object selected() {
		return view(android.widget.Spinner.class, R.id.map_mode).getSelectedItem();
	}

	/** The text field of the editor in the container latitude, longitude, date or time. */
	public EditText input(int container) {
		// Each container holds its own editor, so value_input is looked up inside it rather than
		// on the activity, where the id repeats.
		return (EditText) activity.findViewById(container).findViewById(R.id.value_input);
	}

	public String text(int container) {
		return input(container).getText().toString();
	}

	/** Taps the editor's "Field" link n times, each selecting the next field. */
	public void nextField(int container, int n) {
		TextView info = (TextView) activity.findViewById(container).findViewById(R.id.field_info);
		for (int i = 0; i < n; i++) {
			// The text is reread on each pass because a click may replace it; index 0 assumes the
			// link is the first clickable span.
			Spanned text = (Spanned) info.getText();
			text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(info);
		}
	}

	/** Presses and releases the editor's plus (+1) or minus (-1) button count times. */
	public void step(int container, int direction, int count) {
		// Only the sign of direction matters: any positive value presses plus, and zero or
		// negative presses minus.
		View button = activity.findViewById(container).findViewById(direction > 0 ? R.id.plus_button : R.id.minus_button);
		for (int i = 0; i < count; i++) {
			long time = SystemClock.uptimeMillis();
			// Down and up share one timestamp, so each press is a quick tap, and sending touch
			// events runs the button's own touch handling.
			button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		idle();
	}

	/** Types the text and presses Go. */
	public void type(int container, String text) {
		EditText input = input(container);
		input.setText(text);
		// onEditorAction with GO runs the field's editor-action handling as the keyboard's Go key
		// would.
		input.onEditorAction(EditorInfo.IME_ACTION_GO);
		idle();
	}

	public Bitmap draw(View view) {
		// createBitmap throws if the view has not been laid out, since its width or height is then
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public <T> T widgetField(String name) {
		// The caller's type argument decides the cast, so a wrong T fails only where the value is
		// used.
		return ReflectionHelpers.getField(activity.planesphere, name);
	}
}
