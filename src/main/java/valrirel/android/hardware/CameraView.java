/*
 * Shows a live camera preview in a child SurfaceView, with zoom, white-balance and color-effect
 * controls inflated above it, and can record video from the same camera to a file or descriptor.
 * The preview may run only while the view is started, not paused, has a surface and has a camera
 * id; updatePreview checks these and either starts the preview or releases the camera. The held
 * camera and the previewing flag are shared state: layout size changes, zoom moves and wheel
 * refreshes clear previewing, so the next startPreview reapplies every parameter. When opening or
 * setup fails, a toast is shown on the first attempt and retryStart tries again after five
 * seconds, without further toasts, while the same conditions hold.
 */
package valrirel.android.hardware;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valrirel.Copyright;
import valrirel.android.debug.LayoutIds;
import valrirel.android.debug.StringIds;
import valrirel.android.debug.ToastHelper;
import valrirel.android.debug.ViewIds;
import valrirel.android.ui.ContentMeasurable;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.ScreenOrientation;
import valrirel.android.ui.ViewUtils;
import valrirel.android.widget.BaseViewGroup;
import valrirel.android.widget.OmniWheel;
import valrirel.android.widget.Refreshable;
import valrirel.convert.Convert;
import valrirel.convert.NullSafe;

@Copyright(value = "Copyright (C) - Example Software 2012")
public class CameraView extends BaseViewGroup implements MediaRecorder.OnErrorListener, SurfaceHolder.Callback,
                                                         SeekBar.OnSeekBarChangeListener, ContentMeasurable,
                                                         Refreshable {
	/**
	 * Wait before retryStart runs, used both when the camera cannot be opened and when setup
	 * throws.
	 */
	private static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(5);
	/**
	 * Passed to Camera.open; while null, updatePreview releases the camera and maybeStartPreview
	 * does nothing.
	 */
	Integer cameraId;
	/**
	 * Filled with the lowest supported rate the first time parameters are built, then reused by
	 * every later setup.
	 */
	private Integer previewFrameRate;
	/**
	 * True: layoutSurface enlarges the surface until it covers the whole view, with the overflow
	 * outside it. False: the surface fits inside the view, leaving bars.
	 */
	private boolean cropToFill = true;
	/**
	 * Last laid-out size from onLayout; both start at 0 and give the target aspect ratio height /
	 * width.
	 */
	private int width;
	private int height;
	/**
	 * Held open across preview restarts; acquireCamera opens it on demand and updatePreview
	 * releases and clears it.
	 */
	private Camera camera;
	/**
	 * While null, startPreview chooses a size again and lays the surface out anew; onLayout clears
	 * it on every size change.
	 */
	private Camera.Size previewSize;
	private SurfaceView surfaceView;
	private OmniWheel whiteBalanceWheel;
	private OmniWheel colorEffectWheel;
	private SeekBar zoomBar;
	private View controlsView;
	/**
	 * started, paused and hasSurface, together with cameraId, decide whether updatePreview starts
	 * or releases the camera.
	 */
	boolean started;
	boolean paused;
	boolean hasSurface;
	/**
	 * True only after a full setup succeeded. Clearing it makes the next startPreview rebuild and
	 * reapply all parameters instead of doing nothing beyond acquiring the camera.
	 */
	private boolean previewing;
	/**
	 * Non-null from startRecording until stopRecording.
	 */
	private MediaRecorder recorder;
	/**
	 * Posted after a failed start. It checks the gating flags again and passes checkRetry true, so
	 * retries raise no toast.
	 */
	private final Runnable retryStart = new Runnable() {
		@Override
		public final void run() {
			maybeStartPreview();
		}
	};

	/**
	 * Picks the supported size whose height/width ratio is closest to the view's and lays the
	 * surface out again when that size changes. It then copies zoom, white balance and color
	 * effect from the controls, and sets frame rate, NV21 format and rotation.
	 */
	private void applyParameters(Camera.Parameters parameters) {
		// Example: a 1920x1080 view gives 0.5625. 640x480 (0.75) differs by 0.1875 and 1280x720
		// (0.5625) by 0, so 1280x720 is picked; a strict < keeps the first of equally close sizes.
		final float targetAspectRatio = (float) height / (float) width;
		Camera.Size bestSize = null;
		float bestDiff = 0;
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
		for (Camera.Size size : supportedPreviewSizes) {
			final float aspectRatio = (float) size.height / (float) size.width;
			final float diff = Math.abs(aspectRatio - targetAspectRatio);
			if ((bestSize == null) || (diff < bestDiff)) {
				bestSize = size;
				bestDiff = diff;
			}
		}
		if ((previewSize == null) || (bestSize.width != previewSize.width) ||
				(bestSize.height != previewSize.height)) {
			previewSize = bestSize;
			layoutSurface();
		}
		if (zoomBar != null) {
			parameters.setZoom(zoomBar.getProgress());
		}
		if (whiteBalanceWheel != null) {
			Object selectedValue = whiteBalanceWheel.getSelectedValue();
			if (selectedValue != null) {
				parameters.setWhiteBalance(Convert.toText(selectedValue));
			}
		}
		if (colorEffectWheel != null) {
			Object selectedValue = colorEffectWheel.getSelectedValue();
			if (selectedValue != null) {
				parameters.setColorEffect(Convert.toText(selectedValue));
			}
		}
		if (previewFrameRate == null) {
			previewFrameRate = minPreviewFrameRate(parameters);
		}
		parameters.setPreviewFrameRate(previewFrameRate);
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPreviewFormat(ImageFormat.NV21);
		parameters.setRotation(180);
	}

	/**
	 * Registering this view as the holder's callback is what feeds surfaceChanged and
	 * surfaceDestroyed into hasSurface. The push-buffer type is the one older Android versions
	 * needed for a camera preview surface.
	 */
	private void setSurface(SurfaceView view) {
		surfaceView = view;
		SurfaceHolder holder = view.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden control takes no layout space; a null view is
	 * ignored.
	 */
	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility((visible ? View.VISIBLE : View.GONE));
		}
	}

	/**
	 * Opens or reuses the camera and, unless a preview is already running with current settings,
	 * does the full setup inline: size, control values, frame rate, NV21 format, rotation, display
	 * orientation, surface, then start. checkRetry is true only when called through retryStart and
	 * suppresses the toasts. A null camera or any exception schedules retryStart again.
	 */
	private void startPreview(boolean checkRetry) {
		try {
			Handler handler = getHandler();
			// Drops a pending retry so that a successful call leaves none queued. If the view is
			// detached, getHandler returns null and the catch below schedules the retry instead.
			handler.removeCallbacks(retryStart);
			Camera camera = acquireCamera(checkRetry);
			if (camera != null) {
				if (!previewing) {
					Camera.Parameters parameters = camera.getParameters();
					// If width is 0 the target is Infinity or NaN, so every diff equals it or is
					// NaN, no later size compares smaller, and the first listed size is kept.
					final float targetAspectRatio = (float) height / (float) width;
					Camera.Size bestSize = null;
					float bestDiff = 0;
					List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
					for (Camera.Size size : supportedPreviewSizes) {
						final float aspectRatio = (float) size.height / (float) size.width;
						final float diff = Math.abs(aspectRatio - targetAspectRatio);
						if ((bestSize == null) || (diff < bestDiff)) {
							bestSize = size;
							bestDiff = diff;
						}
					}
					if ((previewSize == null) || (bestSize.width != previewSize.width) ||
							(bestSize.height != previewSize.height)) {
						// A running preview must stop before its size changes, or setParameters fails.
						camera.stopPreview();
						previewSize = bestSize;
						layoutSurface();
					}
					if (zoomBar != null) {
						parameters.setZoom(zoomBar.getProgress());
					}
					if (whiteBalanceWheel != null) {
						Object selectedValue = whiteBalanceWheel.getSelectedValue();
						if (selectedValue != null) {
							parameters.setWhiteBalance(Convert.toText(selectedValue));
						}
					}
					if (colorEffectWheel != null) {
						Object selectedValue = colorEffectWheel.getSelectedValue();
						if (selectedValue != null) {
							parameters.setColorEffect(Convert.toText(selectedValue));
						}
					}
					if (previewFrameRate == null) {
						Integer lowestFrameRate = null;
						List<Integer> supportedPreviewFrameRates = parameters.getSupportedPreviewFrameRates();
						for (Integer frameRate : supportedPreviewFrameRates) {
							if ((lowestFrameRate == null) || (frameRate < lowestFrameRate)) {
								lowestFrameRate = frameRate;
							}
						}
						previewFrameRate = lowestFrameRate;
					}
					parameters.setPreviewFrameRate(previewFrameRate);
					parameters.setPreviewSize(previewSize.width, previewSize.height);
					parameters.setPreviewFormat(ImageFormat.NV21);
					parameters.setRotation(180);
					// Turns the preview a quarter turn to suit a portrait screen; in landscape the
					// display orientation is left unchanged.
					if (Configuration.ORIENTATION_PORTRAIT == ScreenOrientation.getConfigOrientation()) {
						camera.setDisplayOrientation(90);
					}
					// Parameters go in before the display is attached and the preview started.
					camera.setParameters(parameters);
					camera.setPreviewDisplay(surfaceView.getHolder());
					camera.startPreview();
					surfaceView.postInvalidate();
					// Set only after every step succeeds. On any exception it stays false, and the
					// retry below repeats the full setup.
					previewing = true;
				}
			} else {
				// The camera is not available yet; try again later.
				handler.postDelayed(retryStart, RETRY_DELAY_MS);
			}
		} catch (Throwable t) {
			// As when the camera cannot be opened: told once, then tried again later.
			if (!checkRetry) {
				// Only a first, non-retry attempt warns the user.
				ToastHelper.showToast(getContext(), StringIds.cameraUnavailable, Toast.LENGTH_LONG);
			}
			postDelayed(retryStart, RETRY_DELAY_MS);
		}
	}

	private boolean startRecordingToFile(File file) {
		return startRecording(file, null);
	}

	/**
	 * Reuses or opens the camera and unlocks it so MediaRecorder can drive it. The recorder is
	 * then configured in the order its state machine requires: source, output format, output
	 * target, encoder, preview, prepare, start. The descriptor is used when non-null, otherwise
	 * the file's absolute path. Any failure, including unlock throwing on a null camera, tears the
	 * recorder down through stopRecording and returns false.
	 */
	private boolean startRecording(File file, FileDescriptor descriptor) {
		try {
			Camera camera = acquireCamera(false);
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			if (descriptor != null) {
				recorder.setOutputFile(descriptor);
			} else {
				recorder.setOutputFile(file.getAbsolutePath());
			}
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
			// The recorder shows its own preview only while the view is started and has a surface.
			if (started && hasSurface) {
				recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			}
			recorder.setOnErrorListener(this);
			recorder.prepare();
			recorder.start();
			return true;
		} catch (Throwable t) {
			stopRecording();
		}
		return false;
	}

	private boolean startRecordingToDescriptor(FileDescriptor descriptor) {
		return startRecording(null, descriptor);
	}

	/**
	 * Stores the id for the next Camera.open and reports whether it is non-null; it does not
	 * itself restart the preview.
	 */
	private boolean setCameraId(Integer id) {
		cameraId = id;
		return cameraId != null;
	}

	/**
	 * Returns the held camera, or opens the one for cameraId. On a fresh open it clears previewing
	 * and fills the controls from the camera's supported options, ignoring errors there so the
	 * camera is still returned. If opening throws, it shows a toast unless checkRetry is set and
	 * returns null.
	 */
	private Camera acquireCamera(boolean checkRetry) {
		try {
			if (camera != null) {
				// The camera is available, so any toast still showing is withdrawn.
				ToastHelper.cancelCurrent();
			} else {
				camera = Camera.open(cameraId);
				if (camera != null) {
					ToastHelper.cancelCurrent();
					// A newly opened camera has no preview running, so startPreview must do its
					// full setup.
					previewing = false;
					Camera.Parameters parameters = camera.getParameters();
					try {
						List whiteBalance = NullSafe.<Object>nullToEmptyList(parameters.getSupportedWhiteBalance());
						List colorEffect = NullSafe.<Object>nullToEmptyList(parameters.getSupportedColorEffects());
						whiteBalanceWheel.setItems(whiteBalance);
						colorEffectWheel.setItems(colorEffect);
						zoomBar.setMax(parameters.getMaxZoom());
						boolean hasWhiteBalance = (whiteBalance != null) && (whiteBalance.size() > 0);
						boolean hasColorEffect = (colorEffect != null) && (colorEffect.size() > 0);
						// With both lists present, each wheel gets one separator flag set: the
						// second for white balance, the first for color effect. A lone wheel gets
						// neither.
						if (hasWhiteBalance && hasColorEffect) {
							whiteBalanceWheel.setSeparators(false, true);
							colorEffectWheel.setSeparators(true, false);
						} else if (hasWhiteBalance) {
							whiteBalanceWheel.setSeparators(false, false);
						} else if (hasColorEffect) {
							colorEffectWheel.setSeparators(false, false);
						}
						setVisible(whiteBalanceWheel, hasWhiteBalance);
						setVisible(colorEffectWheel, hasColorEffect);
						// The white-balance wheel's parent shows while either list has entries; if
						// the cast yields null, setVisible ignores it.
						setVisible(Convert.cast(whiteBalanceWheel.getParent(), View.class), hasWhiteBalance ||
								hasColorEffect);
						// The zoom bar's parent is shown only when the camera supports zoom.
						setVisible(Convert.cast(zoomBar.getParent(), View.class), parameters.isZoomSupported());
						controlsView.requestLayout();
					} catch (Throwable t) {
						// Ignored.
					}
				}
			}
			return camera;
		} catch (Throwable t) {
			if (!checkRetry) {
				ToastHelper.showToast(getContext(), StringIds.cameraUnavailable, Toast.LENGTH_LONG);
			}
		}
		return null;
	}

	/**
	 * Smallest supported preview frame rate, e.g. [30, 15, 24] gives 15; null for an empty list.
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

	/**
	 * Same aspect-ratio match as applyParameters, returning the size without applying it; null for
	 * an empty list.
	 */
	private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
		final float targetAspectRatio = (float) height / (float) width;
		Camera.Size bestSize = null;
		float bestDiff = 0;
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
		for (Camera.Size size : supportedPreviewSizes) {
			final float aspectRatio = (float) size.height / (float) size.width;
			final float diff = Math.abs(aspectRatio - targetAspectRatio);
			if ((bestSize == null) || (diff < bestDiff)) {
				bestSize = size;
				bestDiff = diff;
			}
		}
		return bestSize;
	}

	/**
	 * Runs the same control setup that acquireCamera does on a fresh open, with errors ignored.
	 */
	private void configureControls(Camera.Parameters parameters) {
		try {
			List whiteBalance = NullSafe.<Object>nullToEmptyList(parameters.getSupportedWhiteBalance());
			List colorEffect = NullSafe.<Object>nullToEmptyList(parameters.getSupportedColorEffects());
			whiteBalanceWheel.setItems(whiteBalance);
			colorEffectWheel.setItems(colorEffect);
			zoomBar.setMax(parameters.getMaxZoom());
			boolean hasWhiteBalance = (whiteBalance != null) && (whiteBalance.size() > 0);
			boolean hasColorEffect = (colorEffect != null) && (colorEffect.size() > 0);
			if (hasWhiteBalance && hasColorEffect) {
				whiteBalanceWheel.setSeparators(false, true);
				colorEffectWheel.setSeparators(true, false);
			} else if (hasWhiteBalance) {
				whiteBalanceWheel.setSeparators(false, false);
			} else if (hasColorEffect) {
				colorEffectWheel.setSeparators(false, false);
			}
			setVisible(whiteBalanceWheel, hasWhiteBalance);
			setVisible(colorEffectWheel, hasColorEffect);
			setVisible(Convert.cast(whiteBalanceWheel.getParent(), View.class), hasWhiteBalance || hasColorEffect);
			setVisible(Convert.cast(zoomBar.getParent(), View.class), parameters.isZoomSupported());
			controlsView.requestLayout();
		} catch (Throwable t) {
			// Ignored.
		}
	}

	/**
	 * start, stop, pause and resume each call updatePreview only when their flag actually changes.
	 */
	private void start() {
		if (!started) {
			started = true;
			updatePreview();
		}
	}

	/**
	 * stop and pause withdraw any toast first, even when the flag is already set.
	 */
	private void stop() {
		ToastHelper.cancelCurrent();
		if (started) {
			started = false;
			updatePreview();
		}
	}

	private void pause() {
		ToastHelper.cancelCurrent();
		if (!paused) {
			paused = true;
			updatePreview();
		}
	}

	private void resume() {
		if (paused) {
			paused = false;
			updatePreview();
		}
	}

	/**
	 * Same check as updatePreview, but passes checkRetry true and leaves the camera alone when the
	 * check fails.
	 */
	private void maybeStartPreview() {
		if (started && !paused && hasSurface && (cameraId != null)) {
			startPreview(true);
		}
	}

	/**
	 * With all four conditions met, starts or refreshes the preview. Otherwise it clears
	 * previewing and releases the camera, so a later start redoes the whole setup.
	 */
	private synchronized void updatePreview() {
		if (started && !paused && hasSurface && (cameraId != null)) {
			startPreview(false);
		} else {
			previewing = false;
			camera = CameraUtils.releaseCamera(camera);
		}
	}

	private boolean isRecording() {
		return recorder != null;
	}

	/**
	 * Stop and release are guarded separately, so a failing stop, as on a recorder that never
	 * started, still releases it.
	 */
	private void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Throwable ignore) {
			}
			try {
				recorder.release();
			} catch (Throwable ignore) {
			}
			recorder = null;
		}
	}

	private CameraView(Context context) {
		super(context);
		setUpViews(context);
	}

	public CameraView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public CameraView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		setUpViews(context);
	}

	/**
	 * The surface is the first child, so the controls added after it are drawn above it.
	 */
	private void setUpViews(Context context) {
		SurfaceView surfView = new SurfaceView(context);
		addView(surfView);
		setSurface(surfView);
		inflateControls(context);
	}

	private void inflateControls(Context context) {
		// With attachToRoot true, inflate returns the root, so controlsView is this view and the
		// lookups search its whole tree. A control missing from the layout leaves its field null.
		controlsView = LayoutInflater.from(context).inflate(LayoutIds.cameraControls, this, true);
		if ((zoomBar = ViewUtils.findViewAs(SeekBar.class, controlsView, ViewIds.zoom)) != null) {
			zoomBar.setOnSeekBarChangeListener(this);
		}
		if ((whiteBalanceWheel = ViewUtils.findViewAs(OmniWheel.class, controlsView, ViewIds.whiteBalance)) != null) {
			whiteBalanceWheel.setRefreshListener(this);
		}
		if ((colorEffectWheel = ViewUtils.findViewAs(OmniWheel.class, controlsView, ViewIds.colorEffect)) != null) {
			colorEffectWheel.setRefreshListener(this);
		}
	}

	// Scales the surface to the preview's aspect ratio, centred either to fill or to fit the view.
	private void layoutSurface() {
		if (surfaceView != null) {
			int left;
			int top;
			int right;
			int bottom;
			if (previewSize == null) {
				left = top = 0;
				right = width;
				bottom = height;
			} else {
				// Example with cropToFill true, a 1080x1920 view and a 640x480 preview:
				// scaledWidth = 640*1920/480 = 2560 >= 1080, so left = (1080-2560)>>1 = -740 and
				// right = 1820, cropping both sides. With cropToFill false, the else branch gives
				// scaledHeight = 480*1080/640 = 810, top = 555 and bottom = 1365. The shift binds
				// looser than the minus, so the whole difference is halved.
				int scaledWidth = previewSize.width * height / previewSize.height;
				if ((!cropToFill && (scaledWidth <= width)) || (cropToFill && (scaledWidth >= width))) {
					left = width - scaledWidth >> 1;
					top = 0;
					right = left + scaledWidth;
					bottom = height;
				} else {
					int scaledHeight = previewSize.height * width / previewSize.width;
					top = height - scaledHeight >> 1;
					left = 0;
					right = width;
					bottom = top + scaledHeight;
				}
			}
			// Measured exactly to the computed box, because onMeasure skips the surface.
			surfaceView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
			                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			surfaceView.layout(left, top, right, bottom);
		}
	}

	@Override
	public final int getContentHeight() {
		// A fixed content size of 100 in each direction, whatever the preview size.
		return 100;
	}

	@Override
	public final int getContentWidth() {
		return 100;
	}

	@Override
	public final void onRefresh() {
		previewing = false;
		updatePreview();
	}

	@Override
	public void onError(MediaRecorder mediaRecorder, int what, int extra) {
		stopRecording();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			for (int i = getChildCount() - 1; i >= 0; i--) {
				View child = getChildAt(i);
				// The surface is skipped here because layoutSurface measures and places it.
				if ((child != surfaceView) && (child.getVisibility() != View.GONE)) {
					child.layout(0, 0, r - l, b - t);
				}
			}
			final int newWidth = r - l;
			final int newHeight = b - t;
			if ((newWidth != width) || (newHeight != height)) {
				width = newWidth;
				height = newHeight;
				previewSize = null;
				previewing = false;
				updatePreview();
			}
			layoutSurface();
		} catch (Throwable e) {
			// Ignored.
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if ((child != surfaceView) && (child.getVisibility() != View.GONE)) {
				child.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		setMeasuredDimension(MeasureHelper.measureWidth(this, widthMeasureSpec), MeasureHelper.measureHeight(this,
		                                                                                                     heightMeasureSpec));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		previewing = false;
		updatePreview();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = findViewById(ViewIds.overlay);
			if ((camera != null) && (v != null) && (v.getVisibility() != View.GONE)) {
				v.setVisibility(v.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		if (!hasSurface) {
			hasSurface = true;
			updatePreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (hasSurface) {
			hasSurface = false;
			updatePreview();
		}
	}
}
