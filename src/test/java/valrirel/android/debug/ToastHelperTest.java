/*
 * Checks ToastHelper.showToast through Robolectric's toast shadow. It shows the text, centres the
 * toast and maps a millisecond duration to Toast's short or long length. Showing a new toast
 * cancels the previous one.
 */
package valrirel.android.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import valrirel.nightsky.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void showsACentredToast() {
		// showToast returns the Toast it showed, so its gravity and duration can be read back.
		Toast toast = ToastHelper.showToast(context, "invalid date", 2000);
		assertEquals("invalid date", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, toast.getGravity());
	}

	@Test
	public void millisecondsPickTheToastLengthAndANewToastCancelsTheLast() {
		// The string-resource overload is used here; 2000 ms must map to LENGTH_SHORT and 6000 ms
		// to LENGTH_LONG.
		Toast first = ToastHelper.showToast(context, R.string.timeOutLabel, 2000);
		assertEquals(Toast.LENGTH_SHORT, first.getDuration());
		Toast second = ToastHelper.showToast(context, "no stars", 6000);
		assertEquals(Toast.LENGTH_LONG, second.getDuration());
		// Showing the second toast must have cancelled the first.
		assertTrue(shadowOf(first).isCancelled());
	}
}
