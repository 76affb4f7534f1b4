/*
 * Draws an image read from the app's assets. The image is scaled to fit inside the padded area,
 * keeps its aspect ratio, and is centred along the axis with space to spare. setAssetPath decodes
 * the asset into the bitmap field. Each onDraw recomputes the source and destination rectangles
 * and draws with a paint taken from the pool. The two rectangles are reused across draws rather
 * than allocated each time.
 */
package valrirel.nightsky.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.io.InputStream;

import valrirel.Copyright;
import valrirel.android.drawing.PaintPool;
import valrirel.android.widget.BaseView;
import valrirel.io.IoUtils;

@Copyright(value = "Copyright (C) - Example Software 2012")
public class ImageWidget extends BaseView {
    /**
     * left and top stay 0, and right and bottom are set to the bitmap's size, so the whole bitmap
     * is always the source.
     */
    private final Rect sourceRect;
    private final Rect destRect;
    private String assetPath;
    private Bitmap bitmap;

    public ImageWidget(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWidget(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        sourceRect = new Rect();
        destRect = new Rect();
    }

    /**
     * The same decode as setAssetPath, but it reads the stored assetPath. The stream is closed in
     * finally whether decoding succeeds or fails.
     */
    private void loadBitmap() {
        InputStream inStream = null;
        try {
            inStream = getContext().getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(inStream);
        } catch (final Throwable e) {
            // An asset that cannot be read leaves the current bitmap in place.
            return;
        } finally {
            IoUtils.closeQuietly(inStream);
        }
    }

    /**
     * Fits the bitmap with integer arithmetic. For example, a 300×200 area and a 400×200 bitmap
     * give a width of 400, which is more than 300. So height = 200·300/400 = 150, centred with a
     * top offset of (200−150)>>1 = 25. A 100×200 bitmap instead gives width 100, centred with a
     * left offset of 100.
     */
    private void layoutBitmap() {
        final int bmpWidth = bitmap.getWidth();
        final int bmpHeight = bitmap.getHeight();
        sourceRect.right = bmpWidth;
        sourceRect.bottom = bmpHeight;

        final int top = getPaddingTop();
        final int bottom = getHeight() - getPaddingBottom();
        final int left = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();

        final int widgetWidth = right - left;
        final int widgetHeight = bottom - top;

        final int width = widgetHeight * bmpWidth / bmpHeight;
        if (width <= widgetWidth) {
            destRect.top = top;
            destRect.bottom = bottom;
            destRect.left = left + ((widgetWidth - width) >> 1);
            destRect.right = destRect.left + width;
        } else {
            final int height = bmpHeight * widgetWidth / bmpWidth;
            destRect.left = left;
            destRect.right = right;
            destRect.top = top + ((widgetHeight - height) >> 1);
            destRect.bottom = destRect.top + height;
        }
    }

    /**
     * Draws nothing until a bitmap has been decoded. The fit calculation is repeated on every
     * draw, so changes to size or padding take effect without a separate layout step.
     */
    private void drawBitmap(final Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        final Paint paint = PaintPool.obtainStroke();
        // The pooled paint keeps its last user's colour; the image is drawn opaque.
        paint.setAlpha(0xFF);
        final int bmpWidth = bitmap.getWidth();
        final int bmpHeight = bitmap.getHeight();
        sourceRect.right = bmpWidth;
        sourceRect.bottom = bmpHeight;

        final int top = getPaddingTop();
        final int bottom = getHeight() - getPaddingBottom();
        final int left = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();

        final int widgetWidth = right - left;
        final int widgetHeight = bottom - top;

        final int width = widgetHeight * bmpWidth / bmpHeight;
        if (width <= widgetWidth) {
            destRect.top = top;
            destRect.bottom = bottom;
            destRect.left = left + ((widgetWidth - width) >> 1);
            destRect.right = destRect.left + width;
        } else {
            final int height = bmpHeight * widgetWidth / bmpWidth;
            destRect.left = left;
            destRect.right = right;
            destRect.top = top + ((widgetHeight - height) >> 1);
            destRect.bottom = destRect.top + height;
        }
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
        // The paint goes back to the pool only after the draw.
        PaintPool.recycleStroke(paint);
    }

    /**
     * The path is stored before the asset is opened, so it is kept even when loading fails.
     * decodeStream returns null for data it cannot decode. That null replaces the bitmap, and
     * drawBitmap then draws nothing.
     */
    public final void setAssetPath(final String path) {
        assetPath = path;
        InputStream inStream = null;
        try {
            inStream = getContext().getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(inStream);
        } catch (final Throwable e) {
            // An asset that cannot be read leaves the current bitmap in place.
            return;
        } finally {
            IoUtils.closeQuietly(inStream);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the base view, so the image sits on top of anything the base view paints.
        drawBitmap(canvas);
    }
}
