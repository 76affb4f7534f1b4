/*
 * Holds at most one spare fill Paint and one spare stroke Paint for reuse. The obtain methods take
 * the spare, or make a new Paint with the right style; the recycle methods put a Paint back as the
 * spare.
 */
package valrirel.android.drawing;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.concurrent.atomic.AtomicReference;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Vendor 2012")
public final class PaintPool
{
    /**
     * getAndSet(null) hands the spare to one caller only, and set in the recycle methods replaces
     * any spare already held.
     */
    private static AtomicReference<Paint> fillPool     = new AtomicReference<>();
    private static AtomicReference<Paint> strokePool   = new AtomicReference<>();

    /**
     * Returns the previous alpha so the caller can put it back afterwards.
     */
    private static int swapAlpha(Paint paint, int newAlpha)
    {
        int oldAlpha = paint.getAlpha();

        paint.setAlpha(newAlpha);

        return oldAlpha;
    }

    /**
     * A reused paint keeps whatever colour and width its last user left; only the style is set,
     * and only when a new Paint is made.
     */
    public static Paint obtainStroke()
    {
        Paint paint = strokePool.getAndSet(null);

        if (paint == null)
        {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
        }

        return paint;
    }

    public static Paint obtainFill(int colour)
    {
        Paint paint = obtainFill();

        paint.setColor(colour);

        return paint;
    }

    public static Paint obtainStroke(int colour, float strokeWidth)
    {
        Paint paint = obtainStroke();

        paint.setColor(colour);
        paint.setStrokeWidth(strokeWidth);

        return paint;
    }

    /**
     * Returns null so a caller can write paint = recycleStroke(paint) and drop its reference in
     * the same step.
     */
    public static Paint recycleStroke(final Paint paint)
    {
        strokePool.set(paint);
        return null;
    }

    private static void addState(StateListDrawable drawable, Drawable childDrawable, int... states)
    {
        drawable.addState(states, childDrawable);
    }

    public static Paint obtainFill()
    {
        Paint paint = fillPool.getAndSet(null);

        if (paint == null)
        {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }

        return paint;
    }

    public static Paint recycleFill(final Paint paint)
    {
        fillPool.set(paint);
        return null;
    }
}
