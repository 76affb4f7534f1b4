/*
 * Central place that sets up Paint, TextPaint and drawable styles. Static methods use fixed
 * colours. Instance methods use colours and sizes read from the Context's theme when create is
 * called. A static DisplayMetrics shared by all instances, filled by updateMetrics, is handed to
 * every dimension lookup. Each style method changes and returns the paint it was given, so calls
 * can be chained.
 */
package valrirel.nightsky.android.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;

import valrirel.Copyright;
import valrirel.android.drawing.ColorUtils;
import valrirel.android.ui.ThemeAttributes;
import valrirel.envelope.FloatMath2;
import valrirel.nightsky.android.R;

@Copyright("Copyright (C) - Example Studios 2012")
public final class PaintStyles {
	/**
	 * Shared by every instance. Sizes are resolved against whatever updateMetrics last stored
	 * here.
	 */
	private static DisplayMetrics metrics = new DisplayMetrics();
	private final int accentColor;
	private final int textColor;
	private final int shadowColor;
	private final int lineColor;
	
	private final Context context;
	private int defaultSize;
	
	
	private PaintStyles(final Context context) {
		this.context = context;
		// Each colour is read once here and falls back to the literal given beside it.
		accentColor = ThemeAttributes.getThemeIntOrDefault(context, R.attr.omni_textColorAccent, 0xc0000015);
		textColor = ThemeAttributes.getThemeIntOrDefault(context, R.attr.omni_textColorTitle, 0xffa0a0ff);
		// It reads the same attribute as textColor, so only the two fallbacks differ.
		shadowColor = ThemeAttributes.getThemeIntOrDefault(context, R.attr.omni_textColorTitle, 0xff7070af);
		lineColor = ThemeAttributes.getThemeIntOrDefault(context, R.attr.omni_textColorText, 0xff8080a0);
		defaultSize = ThemeAttributes.getThemeDimensionPixelSize(context, metrics, R.attr.omni_textSize, 14);
	}
	
	
	/**
	 * Any Throwable from the lookup is swallowed and defaultSize is returned.
	 */
	private int resolveAttr(final int attr, final int defaultSize) {
		int size = defaultSize;
		try {
			size = ThemeAttributes.getThemeDimensionPixelSize(context, metrics, attr, defaultSize);
		} catch (Throwable e) {
		}
		return size;
	}
	
	
	public static int getErrorColor() {
		return 0xffff0000;
	}
	
	
	public static int getOverlayColor() {
		return 0x80606030;
	}
	
	
	public static int getWhiteColor() {
		return Color.WHITE;
	}
	
	
	public static int getMutedColor() {
		return 0xffa0a070;
	}
	
	
	public static int getScrimColor() {
		return 0xf0fffff0;
	}
	
	
	public static Paint applyBoldLine(final Paint paint) {
		paint.setAntiAlias(true);
		paint.setColor(0xfff0f0a0);
		paint.setStrokeWidth(3.0f);
		return paint;
	}
	
	
	public static Paint applyDivider(final Paint paint) {
		paint.setColor(0xa0a0a0c0);
		paint.setStrokeWidth(2.0f);
		return paint;
	}
	
	
	public static Paint applyHighlight(final Paint paint) {
		paint.setColor(0x80404050);
		return paint;
	}
	
	
	public static Paint applyFraction(final Paint paint, final byte numer, final byte denom) {
		// The cast makes this float division. With numer 3 and denom 4 it gives 0.75, where int
		// division would give 0. Colour and stroke width both follow this one fraction.
		final float fraction = (float)numer / denom;
		paint.setColor(ColorUtils.blend(0xffffffff, 0xffa0a0b0, fraction));
		paint.setStrokeWidth(FloatMath2.lerp(4.0f, 0.3f, fraction));
		return paint;
	}
	
	
	public final Paint styleAccentLine(final Paint paint) {
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setStrokeWidth(2.0f);
		return paint;
	}
	
	
	public final Paint styleDashed(final Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setColor(lineColor);
		paint.setStrokeWidth(1.0f);
		// Dashes are 5 on and 2 off, and a new effect is made on each call.
		paint.setPathEffect(new DashPathEffect(new float[] { 5.0f, 2.0f }, 0.0f));
		return paint;
	}
	
	
	public final Paint styleSecondaryLine(final Paint paint) {
		paint.setAntiAlias(true);
		paint.setColor(shadowColor);
		paint.setStrokeWidth(2.0f);
		return paint;
	}
	
	
	public static Paint styleFill(final Paint paint) {
		paint.setColor(0xfff0f0a0);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		return paint;
	}
	
	
	public static Paint styleRoundStroke(final Paint paint) {
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Cap.ROUND);
		paint.setStrokeJoin(Join.ROUND);
		return paint;
	}
	
	
	public static TextPaint styleTitle(final TextPaint paint) {
		paint.setAntiAlias(true);
		paint.setShadowLayer(5.0f, 1.0f, 1.0f, 0xff000000);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(18.0f);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setFakeBoldText(true);
		paint.setColor(Color.WHITE);
		return paint;
	}
	
	
	public final TextPaint styleSubtitle(final TextPaint paint) {
		int size = resolveAttr(R.attr.omni_textSizeLarger, 18);
		paint.setColor(0xa0e0e080);
		paint.setAntiAlias(true);
		paint.setShadowLayer(5.0f, 1.0f, 1.0f, 0xff000000);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(size);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setFakeBoldText(true);
		return paint;
	}
	
	
	public final TextPaint styleHeading(final TextPaint paint) {
		// The size is resolved before styleTitle runs, because styleTitle sets 18 and is then
		// overridden.
		int size = resolveAttr(R.attr.omni_textSizeLarger, 24);
		styleTitle(paint);
		paint.setTextSize(size);
		return paint;
	}
	
	
	public final TextPaint styleMonospace(final TextPaint paint) {
		int size = resolveAttr(R.attr.omni_textSizeHuge, 30);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(4.0f, 0.0f, 0.0f, 0xff000000);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(size);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setFakeBoldText(true);
		return paint;
	}
	
	
	public static Drawable createPanelBackground() {
		final GradientDrawable background = new GradientDrawable();
		background.setColor(0xffc0c0f0);
		background.setCornerRadius(5.0f);
		return background;
	}
	
	
	public static Drawable createGradient(final int... colours) {
		// A single colour becomes a solid fill. Two or more become a top-to-bottom linear
		// gradient.
		final GradientDrawable background = colours.length == 1 ? new GradientDrawable() : new GradientDrawable(Orientation.TOP_BOTTOM, colours);
		if (colours.length == 1) {
			background.setColor(colours[0]);
		} else {
			background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		}
		background.setCornerRadius(5.0f);
		return background;
	}
	
	
	public static PaintStyles create(final Context context) {
		return new PaintStyles(context);
	}
	
	
	public static void updateMetrics(final Display display) {
		// This overwrites the shared metrics used by every later size lookup.
		display.getMetrics(metrics);
	}
	
	
	public final int getDefaultSize() {
		return defaultSize;
	}
	
	
	public final Paint applyAccent(final Paint paint) {
		paint.setColor(accentColor);
		return paint;
	}
	
	
	public final int getHintColor() {
		// Unlike the other theme colours, this one is read on each call and not cached.
		return ThemeAttributes.getThemeIntOrDefault(context, R.attr.omni_textColorHint, 0xffc9c9ff);
	}
}
