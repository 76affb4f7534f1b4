/*
 * Under a landscape xhdpi configuration, checks the point and dp conversions of the DisplayUnits
 * from LayoutRects, and the orientation ScreenOrientation reads.
 */
package valrirel.android.ui;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "land-xhdpi")
public class UnitsAndOrientationTest {

	@Test
	public void convertsPointsAndDpToPixels() {
		DisplayUnits units = LayoutRects.getDisplayMetricsHolder(RuntimeEnvironment.getApplication());
		// A point is 1/72 inch, so 72 points equals xdpi pixels.
		assertEquals(units.metrics.xdpi, units.ptToPx(72), 0.01f);
		// xhdpi has density 2, so 8 dp is 16 pixels.
		assertEquals(16f, units.dpToPx(8), 0f);
	}

	@Test
	public void readsTheConfigurationOrientation() {
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, ScreenOrientation.getConfigOrientation());
	}
}
