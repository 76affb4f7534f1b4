/*
 * Feeds synthetic accelerometer and magnetometer readings through Robolectric's sensor manager
 * into OrientationSensor and records every azimuth it reports. setUp registers both fake sensors
 * and the listener before each test. Each test calls init and start before sending readings. The
 * tests check the raw angle, the smoothed first step, unregistering on stop, and smoothing near
 * the ±π boundary.
 */
package valrirel.android.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrientationSensorTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every reported azimuth in order, in radians, as the comparisons below use.
	 */
	private final List<Float> azimuths = new ArrayList<Float>();
	private final OrientationSensor sensor = new OrientationSensor();
	private ShadowSensorManager sensors;
	private Sensor magnetic;
	private Sensor accelerometer;

	@Before
	public void setUp() {
		// The shadow registers fake sensors and pushes events to whatever listeners are
		// registered.
		sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Both sensors are added before any test calls init; turnsReadingsIntoAnAzimuth then
		// expects hasCompass to be true.
		sensors.addSensor(magnetic);
		sensors.addSensor(accelerometer);
		sensor.setListener(new OrientationListener() {
			@Override
			public void onOrientationChanged(float azimuth) {
				azimuths.add(azimuth);
			}
		});
	}

	/** A flat device whose right edge points to magnetic north faces west. */
	private void flatFacingWest() {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, 9.81f }).build());
		// An accelerometer reading alone must produce no azimuth; the magnetic reading that
		// follows yields the first one.
		assertTrue(azimuths.isEmpty());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 20f, 0f, -40f }).build());
	}

	@Test
	public void turnsReadingsIntoAnAzimuth() {
		assertTrue(sensor.init(context));
		assertTrue(sensor.hasCompass());
		sensor.start();
		flatFacingWest();
		assertEquals(1, azimuths.size());
		// Facing west is -π/2 radians, compared within 1e-4.
		assertEquals(-Math.PI / 2, azimuths.get(0), 1e-4);
	}

	@Test
	public void smoothingMovesPartWayAndStopUnregisters() {
		sensor.init(context);
		sensor.enableSmoothing();
		sensor.start();
		flatFacingWest();
		// With smoothing the first value moves only 0.3 of the way from 0 toward -π/2, which is
		// about -0.471.
		assertEquals(-0.3 * Math.PI / 2, azimuths.get(0), 1e-4);
		sensor.stop();
		// stop must remove the sensor from the manager's listeners.
		assertFalse(sensors.hasListener(sensor));
	}

	@Test
	public void smoothingStaysNearSouthWhenReadingsCrossIt() {
		sensor.init(context);
		sensor.enableSmoothing();
		sensor.start();
		flatFacingWest();
		// Forty identical readings let the smoothed value settle near π in magnitude. The next
		// reading flips the sign of x, moving the raw angle across the ±π boundary.
		for (int i = 0; i < 40; i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { 2f, -20f, -40f }).build());
		}
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] { -2f, -20f, -40f }).build());
		// Index 0 came from flatFacingWest, so index 40 is the last settled value and index 41 the
		// crossing one. Both must stay within 0.1 of π in magnitude, so smoothing must not swing
		// through 0.
		assertEquals(Math.PI, Math.abs(azimuths.get(40)), 0.1);
		assertEquals(Math.PI, Math.abs(azimuths.get(41)), 0.1);
	}
}
