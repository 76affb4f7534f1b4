/*
 * Draws the audio preview widgets offscreen under Robolectric's native graphics and checks single
 * pixels of their empty state. It also measures and draws the camera preview widget.
 */
package valrirel.android.audio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valrirel.android.hardware.CameraPreviewWidget;
import valrirel.android.widget.ViewDrawing;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewWidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void amplitudePreviewDrawsItsBaselineWithoutAWaveform() {
		Bitmap bitmap = ViewDrawing.draw(new AmplitudePreviewWidget(context, ViewDrawing.attrs()), 200, 100);
		// Row 50 of 100 must carry the baseline colour, while row 20 stays fully transparent, so
		// no waveform was drawn.
		assertEquals(0xFF202050, bitmap.getPixel(100, 50));
		assertEquals(0, bitmap.getPixel(100, 20));
	}

	@Test
	public void frequencyPreviewDrawsNothingBeforeItHasBars() {
		Bitmap bitmap = ViewDrawing.draw(new FrequencyPreviewWidget(context, ViewDrawing.attrs()), 200, 100);
		// A zero pixel is fully transparent, so nothing was drawn at the centre.
		assertEquals(0, bitmap.getPixel(100, 50));
	}

	@Test
	public void cameraPreviewMeasuresItsContentSize() {
		CameraPreviewWidget preview = new CameraPreviewWidget(context, ViewDrawing.attrs());
		preview.setPadding(5, 5, 5, 5);
		// With both specs UNSPECIFIED the widget picks its own size, and the 5-pixel padding on
		// every side is added. That makes 110 a content size of 100 plus 5 + 5.
		preview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(110, preview.getMeasuredWidth());
		assertEquals(110, preview.getMeasuredHeight());
		// This draw at the measured size only has to complete without throwing.
		ViewDrawing.draw(preview, 110, 110);
	}
}
