/*
 * Callback receiving each azimuth, in radians, that OrientationSensor computes.
 */
package valrirel.android.hardware;

public interface OrientationListener {
	public void onOrientationChanged(float azimuth);
}
