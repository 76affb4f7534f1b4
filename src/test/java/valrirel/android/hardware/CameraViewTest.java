/*
 * Lays out a CameraView inside a FrameLayout and checks its preview surface and inflated controls.
 * It then drives an OmniWheel with synthetic taps, checking its drawing, its selected value and
 * the Refreshable calls it makes.
 */
package valrirel.android.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valrirel.android.widget.OmniWheel;
import valrirel.android.widget.Refreshable;
import valrirel.android.widget.ViewDrawing;
import valrirel.nightsky.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Counts onRefresh calls; JUnit makes a new test instance per test, so the count starts at 0.
	 */
	private int refreshes;

	@Test
	public void inflatesItsControlsOverThePreviewWhereverItIsPlaced() {
		CameraView camera = new CameraView(context, ViewDrawing.attrs());
		FrameLayout parent = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 100);
		// The 50,40 margin moves the camera off the parent's origin; the controls' 0,0 below is
		// relative to the camera.
		params.setMargins(50, 40, 0, 0);
		parent.addView(camera, params);
		// The size and position checks below depend on this draw having laid the tree out.
		ViewDrawing.draw(parent, 400, 300);

		// The surface is child 0, so the controls are drawn above it.
		assertTrue(camera.getChildAt(0) instanceof SurfaceView);
		View controls = camera.findViewById(R.id.overlay);
		assertEquals(0, controls.getLeft());
		assertEquals(0, controls.getTop());
		assertEquals(200, controls.getWidth());
		assertTrue(camera.findViewById(R.id.zoom) instanceof SeekBar);
		assertTrue(camera.findViewById(R.id.whiteBalance) instanceof OmniWheel);
		assertTrue(camera.findViewById(R.id.colorEffect) instanceof OmniWheel);
	}

	@Test
	public void wheelStepsThroughItsItemsOnTapsAndAsksForARefresh() {
		OmniWheel wheel = new OmniWheel(context, ViewDrawing.attrs());
		wheel.setRefreshListener(new Refreshable() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		wheel.setItems(Arrays.asList("auto", "daylight", "cloudy"));
		// After this call, the draw leaves a nonzero pixel at the left edge and a transparent one
		// at the right edge at mid-height.
		wheel.setSeparators(true, false);
		Bitmap bitmap = ViewDrawing.draw(wheel, 200, 40);
		assertNotEquals(0, bitmap.getPixel(0, 20));
		assertEquals(0, bitmap.getPixel(199, 20));
		assertEquals("auto", wheel.getSelectedValue());

		// A tap at x 150 in the 200-pixel wheel moves from auto to daylight.
		tap(wheel, 150);
		assertEquals("daylight", wheel.getSelectedValue());
		tap(wheel, 50);
		tap(wheel, 50);
		// Two taps at x 50 must end on cloudy. All three taps together must give exactly three
		// refreshes.
		assertEquals("cloudy", wheel.getSelectedValue());
		assertEquals(3, refreshes);
	}

	/**
	 * A down and an up at the same x and at y 20, the middle of the 40-pixel wheel, with one
	 * shared timestamp make one tap.
	 */
	private static void tap(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 20, 0));
	}
}
