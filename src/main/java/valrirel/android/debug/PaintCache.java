package valrirel.android.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import valrirel.Copyright;
import valrirel.android.ui.DisplayUnits;
import valrirel.android.ui.LayoutRects;

@Copyright("Copyright (C) - Example Vendor Co 2012")
public final class PaintCache {

	/**
	 * display metrics used to scale the text sizes
	 */
	public static DisplayUnits sizes;

	public static TextPaint shadowPaint; // paint

	public static TextPaint captionPaint; // paint

	/**
	 * @return paint properties to measure shadow text.
	 */
	private static TextPaint getShadowPaint() {
		// Built once on first use. init must run first, or sizes.ptToPx throws. The check is
		// unsynchronized, so concurrent first calls may each build a paint.
		if (shadowPaint == null) {
			float shadowSize = sizes.ptToPx(9);
			shadowPaint = new TextPaint();
			shadowPaint.setAntiAlias(true);
			shadowPaint.setColor(Color.BLACK);
			// Blur radius 4, offset 2px right and down, gray at alpha 0xC0.
			shadowPaint.setShadowLayer(4.f, 2, 2, 0xC0808080);
			shadowPaint.setTypeface(Typeface.SANS_SERIF);
			shadowPaint.setTextSize(shadowSize);
		}
		return shadowPaint;
	}

	/**
	 * Sets the display metrics if they are not set yet.
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Only the first context's metrics are kept. Later calls change nothing.
		if (sizes == null) {
			sizes = LayoutRects.getDisplayMetricsHolder(context);
		}
	}

	/**
	 * @return paint content for displaying information
	 */
	private static TextPaint getCaptionPaint() {
		if (captionPaint == null) {
			float captionSize = sizes.ptToPx(8);
			captionPaint = new TextPaint();
			captionPaint.setAntiAlias(true);
			// With CENTER alignment, the x given to drawText is the middle of the text.
			captionPaint.setTextAlign(Paint.Align.CENTER);
			captionPaint.setColor(Color.WHITE);
			captionPaint.setShadowLayer(4.f, /* radius */
			0, 0, /* dx,dy */
			Color.BLACK); /* color */
			captionPaint.setTypeface(Typeface.MONOSPACE);
			captionPaint.setTextSize(captionSize);
		}
		return captionPaint;
	}

}
