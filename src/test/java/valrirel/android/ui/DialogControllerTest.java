/*
 * Checks that DialogController builds a dialog from a layout, a view id and a theme, shows it on
 * an Activity and dismisses it when that view is clicked. It keeps one dialog for a context and
 * builds a new one when shown on a different Activity.
 */
package valrirel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import valrirel.nightsky.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogControllerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void buildsShowsAndDismissesTheDialog() {
		// The layout, the id of a view inside it and the dialog theme; a click on that view
		// dismisses.
		DialogController controller = new DialogController(R.layout.preference_tabs, android.R.id.title, android.R.style.Theme_Dialog);
		controller.show(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(android.R.id.title));
		// Window dim 0.5 and alpha 1 are matched exactly, with zero tolerance.
		assertEquals(0.5f, dialog.getWindow().getAttributes().dimAmount, 0f);
		assertEquals(1f, dialog.getWindow().getAttributes().alpha, 0f);

		controller.onClick(dialog.findViewById(android.R.id.title));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aFailedBuildShowsNothingAndAnotherContextRebuilds() {
		// A negative layout id and a null context make ensureDialog return false rather than
		// throw.
		assertFalse(new DialogController(-5, 0, android.R.style.Theme_Dialog).ensureDialog(null));
		DialogController controller = new DialogController(R.layout.preference_tabs, android.R.id.title, android.R.style.Theme_Dialog);
		controller.show(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		// Calling ensureDialog again with the same activity keeps the existing dialog, so no newer
		// dialog appears.
		controller.ensureDialog(activity);
		assertSame(first, ShadowDialog.getLatestDialog());
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// Showing on another activity replaces the stored context and builds a new dialog.
		controller.show(other);
		assertSame(other, controller.context);
		assertTrue(ShadowDialog.getLatestDialog() != first);
	}
}
