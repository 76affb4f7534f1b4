/*
 * Static helpers for android.hardware.Camera. They pick a camera index by facing, falling back to
 * the other side, and choose the smallest preview size or lowest frame rate from a Parameters
 * object's supported lists. releaseCamera frees a camera and swallows any error, returning null so
 * the caller can clear its own field in the same assignment.
 */
package valrirel.android.hardware;

import android.hardware.Camera;

import java.util.List;

import valrirel.Copyright;

@Copyright(value = "Copyright (C) - Example Software 2012")
public final class CameraUtils {
	/**
	 * Picks the size with the fewest pixels, e.g. 320x240 (76800) over 640x480 (307200). Because
	 * the test is strict, a tie keeps the earlier entry. An empty list makes get(0) throw.
	 */
	private static Camera.Size findSmallestPreviewSize(Camera.Parameters parameters) {
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		Camera.Size smallestSize = previewSizes.get(0);
		long smallestSquare = Long.MAX_VALUE;
		for (Camera.Size previewSize : previewSizes) {
			long square = previewSize.width * previewSize.height;
			if (square < smallestSquare) {
				smallestSquare = square;
				smallestSize = previewSize;
			}
		}
		return smallestSize;
	}

	public static Camera releaseCamera(Camera camera) {
		if (camera != null) {
			try {
				camera.release();
			} catch (Throwable ignore) {
			}
		}
		return null;
	}

	/**
	 * Front camera first, else the back one; null when neither matches.
	 */
	private static Integer findFrontCameraId(Integer orientation) {
		Integer id = findCameraIdMatching(Integer.valueOf(Camera.CameraInfo.CAMERA_FACING_FRONT), orientation);
		return id != null ? id : findCameraIdMatching(Integer.valueOf(Camera.CameraInfo.CAMERA_FACING_BACK), orientation);
	}

	/**
	 * Returns the index of the first camera whose facing and orientation match, with a null
	 * argument matching anything. The Integer arguments are unboxed, so values compare
	 * numerically. Any error, or no match, gives null.
	 */
	private static Integer findCameraIdMatching(Integer facing, Integer orientation) {
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			final int numCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (((facing == null) || (facing == cameraInfo.facing)) &&
						((orientation == null) || (orientation == cameraInfo.orientation))) {
					return i;
				}
			}
		} catch (Throwable ignore) {
		}
		return null;
	}

	/**
	 * Lowest supported rate, e.g. [30, 15, 24] gives 15; null for an empty list.
	 */
	private static Integer minPreviewFrameRate(Camera.Parameters parameters) {
		Integer lowest = null;
		List<Integer> previewFrameRates = parameters.getSupportedPreviewFrameRates();
		for (Integer frameRate : previewFrameRates) {
			if ((lowest == null) || (frameRate < lowest)) {
				lowest = frameRate;
			}
		}
		return lowest;
	}

	private static Integer findBackCameraId(Integer orientation) {
		Integer id = findCameraIdMatching(Integer.valueOf(Camera.CameraInfo.CAMERA_FACING_BACK), orientation);
		return id != null ? id : findCameraIdMatching(Integer.valueOf(Camera.CameraInfo.CAMERA_FACING_FRONT), orientation);
	}
}
