/*
 * Draws a score as a gradient bar starting from the horizontal midpoint. A negative score draws
 * leftward, scaled against minValue and shading from red to positiveColor. Otherwise the bar goes
 * rightward, scaled against maxValue and shading from positiveColor to green. A one-pixel white
 * line marks the midpoint.
 */
package valrirel.nightsky.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import valrirel.Copyright;
import valrirel.android.drawing.PaintPool;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.widget.BaseView;

/**
 * A widget that displays a score as a bar growing left (negative) or right (positive) from its centre.
 */
@Copyright(value = "Copyright (C) - Example Software 2012")
public class ScoreWidget extends BaseView {
    /**
     * A reused fill paint that receives a new shader on every draw.
     */
    private final Paint paint = new Paint();

    private int positiveColor = 0xFFC0C0FF;

    /**
     * Scores are clamped to this range only when drawn; the score field itself is stored
     * unclamped.
     */
    private int minValue = -10;
    private int maxValue = 20;
    private int score = 10;

    public ScoreWidget(final Context context) {
        this(context, null);
    }

    public ScoreWidget(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreWidget(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        resetPaint();
    }

    private void resetPaint() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureHelper.clampWidth(this, widthMeasureSpec);
        final int height = MeasureHelper.clampHeight(this, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public final void setScore(final int score) {
        this.score = score;
        // postInvalidate may be called from off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int left = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();
        final int top = getPaddingTop();
        final int bottom = getHeight() - getPaddingBottom();
        final int mid = (left + right) >> 1;
        if (score < 0) {
            final int clamped = Math.max(minValue, score);
            // The bar length is the midpoint's x scaled by the score's share of minValue. With
            // width 200 and no padding, mid is 100, so a score of −5 gives 100·−5/−10 = 50, a bar
            // from 50 to 100.
            final int width = mid * clamped / minValue;
            final Shader shader =
                new LinearGradient(mid - width, 0f, mid, 0, Color.RED, positiveColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(mid - width, top, mid, bottom, paint);
        } else {
            final int clamped = Math.min(maxValue, score);
            // Scaled the same way against maxValue. The default score of 10 gives 100·10/20 = 50.
            // A score of 30 is clamped to 20 and fills from 100 to 200.
            final int width = mid * clamped / maxValue;
            final Shader shader =
                new LinearGradient(mid, 0f, mid + width, 0, positiveColor, Color.GREEN, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(mid, top, mid + width, bottom, paint);
        }
        final Paint midPaint = PaintPool.obtainStroke(Color.WHITE, 1f);
        // Spans the full height, ignoring padding.
        canvas.drawLine(mid, 0, mid, getHeight(), midPaint);
        PaintPool.recycleStroke(midPaint);
    }
}
