/*
 * Starts MainLauncherActivity and reads its list adapter's items as labels. Clicking the
 * test-exception item writes an error entry to exception.txt in the files directory and shows an
 * alert. The list then gains view and clear items. The test follows these through to a deleted log
 * and the original two items.
 */
package valrirel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import valrirel.android.debug.ExceptionLogger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainLauncherActivityTest {

	private final MainLauncherActivity activity = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();

	/**
	 * Reads the adapter afresh on each call, so the labels reflect the list as it is now.
	 */
	private List<Object> items() {
		ListAdapter adapter = activity.getListAdapter();
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			result.add(adapter.getItem(i));
		}
		return result;
	}

	/**
	 * Looks the label up at call time because items are added and removed; the position also
	 * serves as the item id.
	 */
	private void click(String label) {
		ListView list = activity.getListView();
		int position = items().indexOf(label);
		list.performItemClick(null, position, position);
	}

	@Test
	public void listsTheAppsMainActivitiesAndTheTestAction() {
		assertEquals(List.of("Main", "Test Exception"), items());
	}

	@Test
	public void testExceptionWritesTheLogWhichViewAndClearFollow() throws Exception {
		click("Test Exception");
		File log = new File(activity.getFilesDir(), "exception.txt");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The entry must start with '> ', a date and time, [ERROR], null, and the Throwable with
		// message stacktrace. (?s) lets .* run across the stack trace's line breaks.
		assertTrue(text, text.matches("(?s)> \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[ERROR\\] null - java.lang.Throwable: stacktrace.*"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The two new items appear between Main and Test Exception.
		assertEquals(List.of("Main", "Clear Exception", "View Exception", "Test Exception"), items());
		click("View Exception");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown != dialog && shown.isShowing());
		// The viewer shows the file text followed by [-] and a newline.
		assertEquals(text + "[-]\n", shadowOf(shown).getMessage().toString());

		click("Clear Exception");
		assertFalse(log.exists());
		// After clearing, readLog on a new logger for the same activity returns null.
		assertNull(new ExceptionLogger(activity, null).readLog());
		assertEquals(List.of("Main", "Test Exception"), items());
	}
}
