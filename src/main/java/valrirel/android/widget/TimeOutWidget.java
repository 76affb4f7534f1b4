/*
 * Draws a bar across the padded area whose filled length and colour follow the share left of a
 * 120000 ms window, with a caption centred over it. setElapsedMillis turns elapsed time into a
 * progress fraction from 1 down to 0 and posts a redraw. onDraw blends the two theme colours by
 * progress, fills the bar and outlines it. The caption paint lives in PaintCache: the first
 * instance that finds it null builds it, and later instances reuse that object.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import valrirel.Copyright;
import valrirel.android.debug.AttrIds;
import valrirel.android.debug.PaintCache;
import valrirel.android.debug.StringIds;
import valrirel.android.drawing.ColorUtils;
import valrirel.android.drawing.PaintPool;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.TextMetricsUtils;
import valrirel.android.ui.ThemeAttributes;
import valrirel.envelope.FloatMath2;

/**
 * Bar that shrinks and changes colour as a two minute time-out elapses, with a centred label.
 */
@Copyright("Copyright (C) - Sample Software Company 2012")
public class TimeOutWidget extends BaseView {

  private int colorStart;
  private int colorEnd;
  private float progress = 1.0f;
  private float textBaseline;
  private String label;
  private TextPaint textPaint;

  public TimeOutWidget(Context context) {
    super(context);
    // The one-argument constructor gets its setup from loadStyle, which repeats the steps of the
    // three-argument constructor.
    loadStyle(context);
  }

  public TimeOutWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TimeOutWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    PaintCache.init(context);
    final Resources resources = context.getResources();
    // The current field value, 0, is the fallback when the theme lacks the attribute.
    colorStart = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.timeOutStartColor, colorStart);
    colorEnd = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.timeOutEndColor, colorEnd);
    label = resources.getString(StringIds.timeOutLabel);
    // The paint is built only when no instance has made it yet; its settings then apply to every
    // widget that shares it.
    if (PaintCache.captionPaint == null) {
      final float captionTextSize = PaintCache.sizes.ptToPx(8);
      PaintCache.captionPaint = new TextPaint();
      PaintCache.captionPaint.setAntiAlias(true);
      PaintCache.captionPaint.setTextAlign(Paint.Align.CENTER);
      PaintCache.captionPaint.setColor(Color.WHITE);
      PaintCache.captionPaint.setShadowLayer(4.0f, 0, 0, Color.BLACK);
      PaintCache.captionPaint.setTypeface(Typeface.MONOSPACE);
      PaintCache.captionPaint.setTextSize(captionTextSize);
    }
    textPaint = PaintCache.captionPaint;
    // The baseline offset is read once from the caption font metrics and added to the vertical
    // centre in onDraw.
    textBaseline = TextMetricsUtils.getBaselineOffset(textPaint.getFontMetrics());
  }

  private void loadStyle(Context context) {
    PaintCache.init(context);
    final Resources resources = context.getResources();
    colorStart = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.timeOutStartColor, colorStart);
    colorEnd = ThemeAttributes.getThemeIntOrDefault(context, AttrIds.timeOutEndColor, colorEnd);
    label = resources.getString(StringIds.timeOutLabel);
    if (PaintCache.captionPaint == null) {
      final float captionTextSize = PaintCache.sizes.ptToPx(8);
      PaintCache.captionPaint = new TextPaint();
      PaintCache.captionPaint.setAntiAlias(true);
      PaintCache.captionPaint.setTextAlign(Paint.Align.CENTER);
      PaintCache.captionPaint.setColor(Color.WHITE);
      PaintCache.captionPaint.setShadowLayer(4.0f, 0, 0, Color.BLACK);
      PaintCache.captionPaint.setTypeface(Typeface.MONOSPACE);
      PaintCache.captionPaint.setTextSize(captionTextSize);
    }
    textPaint = PaintCache.captionPaint;
    textBaseline = TextMetricsUtils.getBaselineOffset(textPaint.getFontMetrics());
  }

  private void drawBar(Canvas canvas, int left, int top, int right, int bottom) {
    final int color = ColorUtils.blend(colorStart, colorEnd, progress);
    final Paint fillPaint = PaintPool.obtainFill(color);
    final int x = (int) (left + (right - left) * progress);
    canvas.drawRect(left, top, x, bottom, fillPaint);
    PaintPool.recycleFill(fillPaint);
    final Paint strokePaint = PaintPool.obtainStroke(color, 1.0f);
    strokePaint.setColor(ColorUtils.blend(color, Color.WHITE, 0.45f));
    canvas.drawLine(left, bottom, left, top, strokePaint);
    canvas.drawLine(left, top, x, top, strokePaint);
    strokePaint.setColor(ColorUtils.blend(color, Color.BLACK, 0.45f));
    canvas.drawLine(x, top, x, bottom, strokePaint);
    canvas.drawLine(left, bottom, x, bottom, strokePaint);
    PaintPool.recycleStroke(strokePaint);
  }

  @Override
  public final int getContentHeight() {
    // A fixed content height reported to BaseView, independent of the label or the padding.
    return 50;
  }

  public final void setElapsedMillis(long millis) {
    // With 30000 ms elapsed, (120000 - 30000) / 120000 gives 0.75, so the bar covers three
    // quarters of the width; 120000 ms or more gives 0, and negative values clamp to 1.
    final float value = FloatMath2.clamp((120000 - millis) / 120000.0f, 0, 1);
    if (value != 120000.0f) {
      progress = value;
      // postInvalidate queues the redraw and, unlike invalidate, may be called off the UI thread.
      postInvalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    final int left = getPaddingLeft();
    final int top = getPaddingTop();
    final int right = getWidth() - getPaddingRight();
    final int bottom = getHeight() - getPaddingBottom();
    // Both the blended colour and the bar's right end x follow progress: with left 10, right 210
    // and progress 0.5, x is 110.
    final int color = ColorUtils.blend(colorStart, colorEnd, progress);
    final Paint fillPaint = PaintPool.obtainFill(color);
    final int x = (int) (left + (right - left) * progress);
    canvas.drawRect(left, top, x, bottom, fillPaint);
    PaintPool.recycleFill(fillPaint);
    // Each PaintPool paint is recycled right after its last use. The outline lightens the left and
    // top edges toward white and darkens the right and bottom edges toward black.
    final Paint strokePaint = PaintPool.obtainStroke(color, 1.0f);
    strokePaint.setColor(ColorUtils.blend(color, Color.WHITE, 0.45f));
    canvas.drawLine(left, bottom, left, top, strokePaint);
    canvas.drawLine(left, top, x, top, strokePaint);
    strokePaint.setColor(ColorUtils.blend(color, Color.BLACK, 0.45f));
    canvas.drawLine(x, top, x, bottom, strokePaint);
    canvas.drawLine(left, bottom, x, bottom, strokePaint);
    PaintPool.recycleStroke(strokePaint);
    // Shifting right by one halves the sum to give the integer centre: left 10 and right 210 give
    // 110.
    final float textX = (left + right) >> 1;
    final float textY = ((top + bottom) >> 1) + textBaseline;
    canvas.drawText(label, textX, textY, textPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(
        MeasureHelper.measureWidth(this, widthMeasureSpec),
        MeasureHelper.clampHeight(this, heightMeasureSpec));
  }
}
