/*
 * Computes text placement from Paint.FontMetrics and view sizes: baselines that center text
 * vertically inside padding, line height, widest string and horizontal center.
 */
package valrirel.android.ui;

import android.graphics.Paint;
import android.view.View;

import valrirel.Copyright;
import valrirel.convert.NullSafe;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class TextMetricsUtils {

	public static int getBaselineOffset(Paint.FontMetrics fontMetrics) {
		// Ascent is negative, so an ascent of -20 and a bottom of 5 give 7.5, which is truncated
		// to 7.
		return (int) (-(fontMetrics.ascent + fontMetrics.bottom) / 2);
	}

	public static int getBaselineY(Paint.FontMetrics fontMetrics, int measuredHeight, int sourceTop, int sourceBottom) {
		// With height 100, top -24, bottom 6 and paddings of 10 and 10: (100 - 30 - 20) >> 1 = 25,
		// plus 10, minus an ascent of -20 gives 55.
		return (int) (((measuredHeight - (int) (fontMetrics.bottom - fontMetrics.top) - sourceTop - sourceBottom) >> 1)
				+ sourceTop - fontMetrics.ascent);
	}

	public static float getLineHeight(Paint.FontMetrics fontMetrics) {
		float lineHeight = fontMetrics.bottom - fontMetrics.top;
		lineHeight += fontMetrics.leading;
		return lineHeight;
	}

	/**
	 * Measures the toString of each non-null element and keeps the largest width, which stays 0
	 * when nothing is measured.
	 */
	private static float maxTextWidth(Paint paint, Object... text) {
		float result = 0f;
		for (int i = 0; i < NullSafe.lengthOf(text); i++)
			if (text[i] != null) {
				String string = text[i].toString();
				float width = paint.measureText(string, 0, string.length());
				if (width > result)
					result = width;
			}
		return result;
	}

	private static int centerX(int measuredWidth, int paddingLeft, int paddingRight) {
		// The left padding cancels out, so a width of 200 with a right padding of 40 gives 80.
		return ((measuredWidth - paddingLeft - paddingRight + paddingLeft) >> 1);
	}

	private static int getCenteredBaseline(View view, Paint paint) {
		return getBaselineY(paint.getFontMetrics(), view.getHeight(), view.getPaddingTop(), view.getPaddingBottom());
	}

	private static int getCenteredX(View view) {
		int paddingLeft = view.getPaddingLeft();
		return ((view.getWidth() - paddingLeft - view.getPaddingRight() + paddingLeft) >> 1);
	}
}
