/*
 * Turns accelerometer and magnetometer readings into a compass azimuth and passes it to a
 * listener. init looks up both sensors and start registers for them; each event copies its vector
 * into gravity or geomagnetic before the two are combined into a rotation matrix and orientation
 * angles. With smoothing enabled, each new azimuth moves only part way from the previous one. Call
 * init before start; stop unregisters, and start may then be called again.
 */
package valrirel.android.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicBoolean;

import valrirel.Copyright;

@Copyright(value = "Copyright (C) - Example Software 2012")
public final class OrientationSensor implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor magneticSensor;
	private Sensor accelerometer;
	private OrientationListener listener;
	/**
	 * compareAndSet in start means a second start before stop registers nothing more.
	 */
	private AtomicBoolean registered = new AtomicBoolean();
	private boolean smoothing;
	private float smoothingFactor;
	private float jumpThreshold;
	/**
	 * Last reported azimuth in radians; it starts at 0, so the first smoothed reading moves part
	 * way from 0.
	 */
	private float smoothedAzimuth;
	private float[] gravity = new float[3];
	private float[] geomagnetic = new float[3];
	private float[] rotationMatrix = new float[16];
	private float[] inclinationMatrix = new float[16];
	private float[] orientationAngles = new float[3];

	/**
	 * Example: last 3.0, new -3.0 gives diff = IEEEremainder(-6.0, 2π) ≈ 0.283. With factor 0.3
	 * the result is about 3.085, staying near π instead of averaging to 0.
	 */
	private void applySmoothing(float azimuth) {
		if (smoothing) {
			// Wrapped into -π .. π, so readings either side of south stay near south.
			float diff = (float) Math.IEEEremainder(azimuth - smoothedAzimuth, 2 * Math.PI);
			// A NaN threshold smooths every reading; with a number, a jump of that size or more is
			// passed on unsmoothed.
			if (Float.isNaN(jumpThreshold) || (diff > -jumpThreshold && diff < jumpThreshold)) {
				azimuth = (float) Math.IEEEremainder(smoothedAzimuth + diff * smoothingFactor, 2 * Math.PI);
			}
		}
		smoothedAzimuth = azimuth;
		if (listener != null) {
			listener.onOrientationChanged(azimuth);
		}
	}

	private static void copyVector(float[] source, float[] dest) {
		dest[0] = source[0];
		dest[1] = source[1];
		dest[2] = source[2];
	}

	private boolean isRegistered() {
		return registered.get();
	}

	/**
	 * Each reading then closes 30% of the gap to the last output, and no jump is exempt.
	 */
	public final void enableSmoothing() {
		smoothing = true;
		jumpThreshold = Float.NaN;
		smoothingFactor = 0.3f;
	}

	public final void setListener(OrientationListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false only when something here throws; a device lacking one of the sensors still
	 * returns true, with that field null.
	 */
	public final boolean init(Context context) {
		try {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			return true;
		} catch (Throwable t) {
			// Ignored.
		}
		return false;
	}

	/**
	 * True when init found a magnetic field sensor.
	 */
	public final boolean hasCompass() {
		return magneticSensor != null;
	}

	/**
	 * Before init both sensor fields are null, so nothing registers, yet the flag is still set.
	 */
	public final void start() {
		if (registered.compareAndSet(false, true)) {
			if (magneticSensor != null) {
				sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
			if (accelerometer != null) {
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	/**
	 * Unregisters whatever start registered and clears the flag so start can register again.
	 */
	public final void stop() {
		if (magneticSensor != null) {
			sensorManager.unregisterListener(this, magneticSensor);
		}
		if (accelerometer != null) {
			sensorManager.unregisterListener(this, accelerometer);
		}
		registered.set(false);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// NaN means no azimuth yet; the listener is called only when a rotation matrix was found.
		float azimuth = Float.NaN;
		// Holds the lock while the shared vectors and matrices are written and read.
		synchronized (this) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER: {
					copyVector(event.values, gravity);
				}
				break;
				case Sensor.TYPE_MAGNETIC_FIELD: {
					copyVector(event.values, geomagnetic);
				}
				break;
			}
			// Combines the latest gravity and magnetic vectors. Until both sensors have reported,
			// one vector is still all zero and this returns false.
			if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
				SensorManager.getOrientation(rotationMatrix, orientationAngles);
				// Element 0 of getOrientation's output is the azimuth, in radians from -π to π.
				azimuth = orientationAngles[0];
			}
		}
		if (!Float.isNaN(azimuth)) {
			if (smoothing) {
				// Wrapped into -π .. π, so readings either side of south stay near south.
				float diff = (float) Math.IEEEremainder(azimuth - smoothedAzimuth, 2 * Math.PI);
				if (Float.isNaN(jumpThreshold) || (diff > -jumpThreshold && diff < jumpThreshold)) {
					azimuth = (float) Math.IEEEremainder(smoothedAzimuth + diff * smoothingFactor, 2 * Math.PI);
				}
			}
			smoothedAzimuth = azimuth;
			if (listener != null) {
				listener.onOrientationChanged(azimuth);
			}
		}
	}
}
