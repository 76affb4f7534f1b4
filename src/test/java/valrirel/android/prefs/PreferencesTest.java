/*
 * Builds a PreferenceActivity whose list is a PreferencesListView. The screen holds a
 * PreferenceTabs group with one checkbox and a SeekBarWithLabelPreference keyed level. The tests
 * check the rows the list shows, the tabs' key filter, that a tap on the bar stores the level and
 * relabels the row, and when the list intercepts a move. setUp idles the main looper so the rows
 * exist before any test reads them.
 */
package valrirel.android.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import valrirel.convert.Labeled;
import valrirel.nightsky.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesTest {

	/** The label source the XML names: the level as text. */
	public static final class LevelLabel implements Labeled {
		@Override
		public String getLabel() {
			// The stored level is read on every call, so the label follows the saved value; -1
			// shows when none is stored.
			return "Level " + PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("level", -1);
		}
	}

	/**
	 * A named subclass for buildActivity to start; it adds nothing to PreferenceActivity.
	 */
	public static final class Settings extends PreferenceActivity {
	}

	private PreferenceActivity activity;
	private PreferenceTabs tabs;
	private PreferencesListView list;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Settings.class).setup().get();
		// The list carries the android list id, which PreferenceActivity looks for in its content
		// view to show the preference screen.
		list = new PreferencesListView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@android:id/list").build());
		activity.setContentView(list);
		PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
		activity.setPreferenceScreen(screen);
		// The title Tabs lets the first row be identified.
		tabs = new PreferenceTabs(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, "Tabs").build());
		screen.addPreference(tabs);
		CheckBoxPreference hidden = new CheckBoxPreference(activity);
		hidden.setKey("hidden");
		// The checkbox is a child of the tabs rather than of the screen, so the tabs' key set
		// governs it.
		tabs.addPreference(hidden);
		// Default 30 is the bar's starting progress. labelSource names LevelLabel by class name,
		// and the test expects the row's label text from it.
		screen.addPreference(new SeekBarWithLabelPreference(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, "level")
				.addAttribute(android.R.attr.defaultValue, "30")
				.addAttribute(R.attr.labelSource, LevelLabel.class.getName())
				.build()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void inflatesTheRowsInAPreferencesList() {
		// Exactly two rows, the tabs and the bar; the checkbox adds no row.
		assertEquals(2, list.getChildCount());
		assertEquals("Tabs", ((TextView) list.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		assertEquals(30, ((SeekBar) row.findViewById(R.id.seekBar)).getProgress());
	}

	@Test
	public void tabsHideChildrenOutsideTheKeySetButFindThem() {
		// With no keys set the tabs count no children, yet findPreference still returns the
		// checkbox.
		assertEquals(0, tabs.getPreferenceCount());
		assertSame(CheckBoxPreference.class, tabs.findPreference("hidden").getClass());
		tabs.setKeys("hidden");
		// Once its key is in the set, the child is counted and returned at index 0 as the same
		// object.
		assertEquals(1, tabs.getPreferenceCount());
		assertSame(tabs.findPreference("hidden"), tabs.getPreference(0));
	}

	@Test
	public void movingTheBarPersistsTheLevelAndUpdatesTheLabel() {
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		SeekBar seekBar = row.findViewById(R.id.seekBar);
		long now = SystemClock.uptimeMillis();
		// x sits 70% of the usable track width in from the left padding; the test expects that tap
		// to store 70.
		float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 0.7f;
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		// The level is saved under level, and the row's label shows it through LevelLabel.
		assertEquals(70, PreferenceManager.getDefaultSharedPreferences(activity).getInt("level", -1));
		assertEquals("Level 70", ((TextView) row.findViewById(R.id.label)).getText().toString());
	}

	@Test
	public void listSkipsMoveInterceptionUntilTouched() {
		long now = SystemClock.uptimeMillis();
		list.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
		MotionEvent move = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, 300, 0);
		// After the list has only intercepted a down, a 290-pixel move is not intercepted.
		assertFalse(list.onInterceptTouchEvent(move));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
		// Once onTouchEvent has handled a down, the same move is intercepted.
		assertTrue(list.onInterceptTouchEvent(move));
	}
}
