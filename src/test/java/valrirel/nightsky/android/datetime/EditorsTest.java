/*
 * Drives the map screen's coordinate, date and time fields through MapScreen helpers. Each test
 * seeds the stored locations with a Home place and starts MapActivity. It then types into fields,
 * or picks a sub-field with nextField and steps it. Finally it checks the text shown, the place
 * the map selects, any toasts and the saved map mode.
 */
package valrirel.nightsky.android.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import valrirel.nightsky.android.R;
import valrirel.nightsky.android.map.MapActivity;
import valrirel.nightsky.android.map.MapScreen;

/** The latitude, longitude, date and time editors of the map screen, as the user drives them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditorsTest {
	private final MapScreen screen = new MapScreen();

	private MapActivity startAtHome() {
		String home = "Home=10°0'0\"x45°0'0\"";
		// commit writes synchronously, so the activity reads Home as both the stored location and
		// the current map mode when it starts. The value gives longitude first, then latitude.
		MapScreen.prefs().edit().putString("locations", home).putString("mapMode", home).commit();
		return screen.start();
	}

	@Test
	public void coordinatesSteppedAndTypedAreHeldInRangeAndMoveTheMap() {
		startAtHome();
		screen.nextField(R.id.latitude, 1);
		screen.step(R.id.latitude, +1, 3);
		// nextField with 1 puts the steps on whole degrees, so three steps take 45 to 48.
		assertEquals("48°0'0\"N", screen.text(R.id.latitude));
		// an edit moves the map to the "Add location" entry, leaving the stored place as it was
		assertEquals("Add location=10°0'0\"x48°0'0\"", screen.selected().toString());
		assertEquals("Home=10°0'0\"x45°0'0\"", screen.view(android.widget.Spinner.class, R.id.map_mode).getItemAtPosition(3).toString());
		screen.step(R.id.latitude, +1, 50);
		// Fifty more steps stop at 90°N instead of passing the pole.
		assertEquals("90°0'0\"N", screen.text(R.id.latitude));
		screen.type(R.id.latitude, "95 N");
		assertEquals("90°0'0\"N", screen.text(R.id.latitude));
		screen.type(R.id.latitude, "-100");
		// Typed values are also held to 90 either way, and a negative number means south.
		assertEquals("90°0'0\"S", screen.text(R.id.latitude));
		screen.type(R.id.latitude, "12 30 S");
		assertEquals("12°30'0\"S", screen.text(R.id.latitude));
		// The selected place shows a south latitude as a negative value.
		assertEquals("Add location=10°0'0\"x-12°30'0\"", screen.selected().toString());

		screen.type(R.id.longitude, "370 E");
		// Longitude wraps by 360 rather than clamping: 370 E shows as 10°E, and one degree past
		// 359 E gives 0°E.
		assertEquals("10°0'0\"E", screen.text(R.id.longitude));
		screen.type(R.id.longitude, "359 E");
		screen.nextField(R.id.longitude, 1);
		screen.step(R.id.longitude, +1, 1);
		assertEquals("0°0'0\"E", screen.text(R.id.longitude));
		assertEquals("Add location=0°0'0\"x-12°30'0\"", screen.selected().toString());
	}

	@Test
	public void minuteStepsCarryIntoDegreesAndAcrossZeroTurnTheSign() {
		startAtHome();
		screen.type(R.id.latitude, "0 0 0");
		screen.nextField(R.id.latitude, 2);
		screen.step(R.id.latitude, -1, 1);
		assertEquals("0°59'0\"S", screen.text(R.id.latitude));
		screen.step(R.id.latitude, +1, 2);
		assertEquals("0°1'0\"N", screen.text(R.id.latitude));
		screen.type(R.id.latitude, "10 59 N");
		screen.step(R.id.latitude, +1, 1);
		// A minute step from 59 carries into the degree, so 10°59' becomes 11°0'.
		assertEquals("11°0'0\"N", screen.text(R.id.latitude));
	}

	@Test
	public void dateAndTimeSteppedAndTypedMoveTheSkyAndMalformedEntriesAreRefused() {
		MapActivity activity = startAtHome();
		screen.type(R.id.date, "5 Mar 2012");
		screen.type(R.id.time, "21:30");
		assertEquals("5 Mar 2012", screen.text(R.id.date));
		assertEquals("21:30", screen.text(R.id.time));
		assertFalse(screen.view(CheckBox.class, R.id.now_checkbox).isChecked());
		Bitmap before = screen.draw(activity.findViewById(R.id.planesphere));

		screen.nextField(R.id.time, 1);
		screen.step(R.id.time, +1, 3);
		// Three hour steps from 21:30 pass midnight to 00:30 and carry the date forward by one
		// day.
		assertEquals("00:30", screen.text(R.id.time));
		assertEquals("6 Mar 2012", screen.text(R.id.date));
		screen.nextField(R.id.date, 2);
		screen.step(R.id.date, -1, 1);
		// nextField with 2 selects the month, so one step back moves the date a month earlier, and
		// the planisphere drawing changes.
		assertEquals("6 Feb 2012", screen.text(R.id.date));
		assertFalse(before.sameAs(screen.draw(activity.findViewById(R.id.planesphere))));

		screen.type(R.id.date, "hello");
		assertEquals("invalid date", ShadowToast.getTextOfLatestToast());
		screen.type(R.id.time, "noon");
		assertEquals("invalid time", ShadowToast.getTextOfLatestToast());
		for (int field : new int[] {R.id.latitude, R.id.longitude}) {
			String held = screen.text(field);
			screen.type(field, "12 N S");
			assertEquals("invalid coordinate", ShadowToast.getTextOfLatestToast());
			// A refused coordinate shows its toast and leaves the field as it was.
			assertEquals(held, screen.text(field));
		}
		assertEquals("Home=10°0'0\"x45°0'0\"", screen.selected().toString());
		// Refused entries move neither the selected place nor the saved map mode away from Home.
		assertEquals("Home=10°0'0\"x45°0'0\"", MapScreen.prefs().getString("mapMode", null));
		screen.step(R.id.date, +1, 1);
		// Stepping the date again still acts on the month and leaves the time alone.
		assertEquals("6 Mar 2012", screen.text(R.id.date));
		assertEquals("00:30", screen.text(R.id.time));
	}

	@Test
	public void nowFollowsTheClockOnlyWhileChecked() {
		startAtHome();
		assertTrue(screen.view(CheckBox.class, R.id.now_checkbox).isChecked());
		screen.type(R.id.date, "5 Mar 2012");
		MapScreen.idleFor(61000);
		// Typing a date turns now off, so a minute of looper time does not bring the clock's date
		// back.
		assertEquals("5 Mar 2012", screen.text(R.id.date));
		screen.click(R.id.now_checkbox);
		assertTrue(screen.view(CheckBox.class, R.id.now_checkbox).isChecked());
		assertEquals(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date()), screen.text(R.id.date));
		String time = screen.text(R.id.time);
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
		// The shown time may be a minute behind, because the minute can turn between the screen
		// update and this check.
		assertTrue(time, time.equals(hhmm.format(new Date())) || time.equals(hhmm.format(new Date(System.currentTimeMillis() - 60000))));
	}
}
