/*
 * Starts a CountdownWidget and redraws it every 80 ms of looper time, sampling the centre pixel,
 * until the Runnable passed to start runs. The expected counts and colours pin the frame timing.
 * 26 samples span 0 to 2000 ms, so the runnable runs after 2000 ms and by 2080 ms.
 */
package valrirel.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The widget times its frames with System.currentTimeMillis; instrumenting its package lets the
 * test's clock drive it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "valrirel.android.widget")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CountdownWidgetTest {

	/**
	 * Set by the Runnable; the sampling loop stops on it.
	 */
	private boolean finished;

	@Test
	public void runsItsFramesAndThenItsRunnable() {
		CountdownWidget widget = new CountdownWidget(RuntimeEnvironment.getApplication(), ViewDrawing.attrs());
		widget.start(new Runnable() {
			@Override
			public void run() {
				finished = true;
			}
		});
		List<Integer> centres = new ArrayList<Integer>();
		Bitmap bitmap = ViewDrawing.draw(widget, 300, 300);
		// The 100-sample cap ends the loop if the runnable never runs, and the assertTrue below
		// then fails.
		while (!finished && centres.size() < 100) {
			// Each sample is taken before the clock advances, so index i is the frame at i × 80
			// ms: index 2 at 160 ms, index 12 at 960 ms, index 25 at 2000 ms.
			centres.add(bitmap.getPixel(150, 150));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
			bitmap = ViewDrawing.draw(widget, 300, 300);
		}
		assertTrue(finished);
		assertEquals(26, centres.size());
		assertEquals(0xFF1E3A5F, (int) centres.get(2));
		assertEquals(0xFFE0E0E0, (int) centres.get(12));
		assertEquals(0xFF8FA8C8, (int) centres.get(25));
		// The draw after the runnable has run must differ from the last sampled frame.
		assertFalse(bitmap.getPixel(150, 150) == centres.get(25));
	}
}
