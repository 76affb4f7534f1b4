/*
 * A surface view that reports a fixed 100 by 100 content size and returns itself as the hosted
 * content view. When it is built from XML attributes, its surface holder is set to push buffers.
 */
package valrirel.android.hardware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import valrirel.Copyright;
import valrirel.android.ui.ContentMeasurable;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.widget.ViewHost;

/**
 * Surface view for a camera preview.
 */
@Copyright("Copyright (C) - Example Vendor Co 2012")
public class CameraPreviewWidget extends SurfaceView implements ContentMeasurable, ViewHost {

	public CameraPreviewWidget(Context context, AttributeSet attrs) {
		this(context, attrs, /* defStyle */0);
	}

	public CameraPreviewWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This runs after the SurfaceView constructor. The private context-only constructor skips
		// this step.
		configureHolder();
	}

	private void configureHolder() {
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private CameraPreviewWidget(Context context) {
		super(context);
	}

	@Override
	final public int getContentHeight() {
		// This value is constant whatever the measure specs or the surface content, and
		// getContentWidth returns the same.
		return 100;
	}

	@Override
	final public int getContentWidth() {
		return 100;
	}

	@Override
	final public View getContentView() {
		return this;
	}

	@Override
	public int getSuggestedMinimumHeight() {
		return super.getSuggestedMinimumHeight();
	}

	@Override
	public int getSuggestedMinimumWidth() {
		return super.getSuggestedMinimumWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height go through different helpers, so the two axes may be constrained
		// differently.
		int w = MeasureHelper.measureWidth(this, widthMeasureSpec);
		int h = MeasureHelper.clampHeight(this, heightMeasureSpec);
		setMeasuredDimension(w, h);

	}
}
