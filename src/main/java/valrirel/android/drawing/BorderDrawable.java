/*
 * Draws a rectangular frame of nested rings around an optional content drawable, configured from
 * XML attributes. inflate reads styles, widths, paddings and colours into fields, and may load a
 * content drawable from a resource or a child element. draw then works inward from the bounds:
 * outer padding ring, outer style frame, plain border ring, inner style frame, inner padding ring,
 * and finally the content or a fill colour. setBounds, getPadding and the size methods add up the
 * same ring widths so the content sits inside them. The content drawable reports back through the
 * Drawable.Callback methods, which pass invalidation and scheduling on to this drawable's own
 * callback.
 */
package valrirel.android.drawing;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import valrirel.Copyright;
import valrirel.convert.Finders;
import valrirel.android.debug.ResourceIds;
import valrirel.android.debug.XmlParserCloser;
import valrirel.android.ui.LayoutRects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The colour setters store ColorUtils.WHITE as null, and fillBorderRing skips a null colour, so
 * white in the attributes means that ring is left unpainted.
 */
@Copyright("Copyright (C) - Sample Vendor 2012")
public final class BorderDrawable extends Drawable implements Drawable.Callback, Cloneable
{
    // Indices into the styled attribute array
    private static final int IDX_BACKGROUND_DRAWABLE = 0;
    private static final int IDX_INNER_STYLE         = 1;
    private static final int IDX_OUTER_STYLE         = 2;
    private static final int IDX_BORDER_WIDTH        = 3;
    private static final int IDX_INNER_PADDING       = 4;
    private static final int IDX_OUTER_PADDING       = 5;
    private static final int IDX_BORDER_COLOR        = 6;
    private static final int IDX_PADDING_COLOR       = 7;
    private static final int IDX_BASE_BORDER_COLOR   = 8;
    private static final int IDX_OUTER_BORDER_COLOR  = 9;
    private static final int IDX_INNER_BORDER_COLOR  = 10;
    private static final int IDX_FILL_COLOR          = 11;

    /**
     * Width in pixels of the plain border ring between the two style frames; at 0 that ring is
     * skipped, and draw truncates it to int when insetting.
     */
    private           float        borderWidth    = 0;
    private           Drawable     contentDrawable;
    /**
     * The padding setters replace null with LayoutRects.EMPTY_RECT, so neither padding field is
     * ever null.
     */
    private           Rect         innerPadding   = LayoutRects.EMPTY_RECT;
    private           Rect         outerPadding   = LayoutRects.EMPTY_RECT;
    /**
     * Null means the ring is not painted; outerColor paints the outer padding ring, paddingColor
     * the plain border ring and innerColor the inner padding ring.
     */
    private           Integer      outerColor;
    private           Integer      innerColor;
    private           Integer      paddingColor;
    /**
     * Used only when there is no content drawable, to fill the space left inside all rings.
     */
    private           Integer      fillColor;
    /**
     * A null style means that frame is not drawn and adds nothing to any width sum.
     */
    private           BorderStyle  outerStyle     = null;
    private           BorderStyle  innerStyle     = null;
    private           ColorFilter  colorFilter;
    private           int          alpha          = 255;
    /**
     * Highlight and shadow shades for the style frames; setBaseColor recomputes both, so these
     * starting values hold only until inflate runs.
     */
    private           int          lightColor     = 0xfff0f0f0;
    private           int          darkColor      = ColorUtils.BLACK;
    private           int          baseColor      = ColorUtils.BLACK;

    /**
     * The left and top edges are drawn first, then the right and bottom, so the second colour
     * covers the shared top-right and bottom-left corners; the caller sets the paint style.
     */
    private static void drawFrame(final Canvas canvas, final Paint paint, final float left, final float top, final float right, final float bottom,
                                  final int leftTopColour, final int rightBottomColour)
    {
        paint.setColor(leftTopColour);
        canvas.drawLine(left,    top,    left,   bottom, paint);
        canvas.drawLine(left,    top,    right,  top,    paint);

        paint.setColor(rightBottomColour);
        canvas.drawLine(right,   top,    right,  bottom, paint);
        canvas.drawLine(left,    bottom, right,  bottom, paint);
    }

    /**
     * Fills the band between outer and inner with four rectangles; top and bottom span the full
     * outer width and left and right the full outer height, so corners are painted twice, and
     * inner must lie within outer.
     */
    private static void fillBorderRing(final Canvas canvas, final Paint paint, Rect outer, final Rect inner,
                                       final Integer color)
    {
        if (color != null)
        {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);

            // Top
            canvas.drawRect(outer.left,  outer.top,     outer.right, inner.top,    paint);

            // Bottom
            canvas.drawRect(outer.left,  inner.bottom,  outer.right, outer.bottom, paint);

            // Left
            canvas.drawRect(outer.left,  outer.top,     inner.left,  outer.bottom, paint);

            // Right
            canvas.drawRect(inner.right, outer.top,     outer.right, outer.bottom, paint);
        }
    }

    /**
     * Strokes a 1-pixel frame on the edges of rect using baseColor or the derived lightColor and
     * darkColor.
     */
    private void drawBorderStyle(final Canvas canvas, final Paint paint, final BorderStyle style, final Rect rect)
    {
        final float  left   = rect.left;
        final float  top    = rect.top;
        final float  right  = rect.right;
        final float  bottom = rect.bottom;

        // STROKE is needed here because fillBorderRing leaves the shared paint in FILL.
        paint.setStyle(Paint.Style.STROKE);

        switch (style)
        {
            case SOLID:

                drawFrame(canvas, paint, left, top, right, bottom, baseColor, baseColor);

                break;

            // Light top and left edges with dark right and bottom give a raised look; INSET swaps
            // the two colours.
            case OUTSET:

                drawFrame(canvas, paint, left, top, right, bottom, lightColor, darkColor);

                break;

            case INSET:

                drawFrame(canvas, paint, left, top, right, bottom, darkColor, lightColor);

                break;

            // Two 1-pixel outlines offset by one pixel make the 2-pixel width that GROOVE
            // declares; the light outline, down and right, is drawn last and lies on top.
            case GROOVE:
            {
                paint.setColor(darkColor);
                canvas.drawRect(left,       top,      right - 1f, bottom - 1f, paint);
                paint.setColor(lightColor);
                canvas.drawRect(left + 1f,  top + 1f, right,      bottom,      paint);

                break;
            }

            // The same two outlines as GROOVE with positions swapped: dark down and right, light
            // up and left and drawn last.
            case RIDGE:
            {
                paint.setColor(darkColor);
                canvas.drawRect(left + 1f,  top + 1f,  right,      bottom,      paint);
                paint.setColor(lightColor);
                canvas.drawRect(left,       top,       right - 1f, bottom - 1f, paint);

                break;
            }
        }
    }




    /**
     * Opens the XML resource, skips to its first start tag and inflates a new drawable from it;
     * any failure, including a missing start tag, is rethrown wrapped in a RuntimeException, and
     * the parser is closed in finally either way.
     */
    public static BorderDrawable createFromResource(Resources r, int id)
    {
        final XmlResourceParser parser = r.getXml(id);

        try
        {
            int     type;
            final   AttributeSet attrs = Xml.asAttributeSet(parser);

            // Skips every event before the root element, such as the document start, comments and
            // whitespace.
            while (((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT))
            {
                // Empty Loop
            }

            if (type != XmlPullParser.START_TAG)
                throw new XmlPullParserException("No start tag found");

            BorderDrawable drawable = new BorderDrawable();

            drawable.inflate(r, parser, attrs);

            return drawable;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            XmlParserCloser.closeParser(parser);
        }
    }

    /**
     * Same steps as createFromResource but with checked exceptions passed through, and the parser
     * is left open for the caller.
     */
    private static BorderDrawable createFromParser(Resources r, final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        int     type;
        final   AttributeSet attrs = Xml.asAttributeSet(parser);

        while (((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT))
        {
            // Empty Loop
        }

        if (type != XmlPullParser.START_TAG)
            throw new XmlPullParserException("No start tag found");

        BorderDrawable drawable = new BorderDrawable();

        drawable.inflate(r, parser, attrs);

        return drawable;
    }




    private int getAlphaLevel()
    {
        return alpha;
    }

    private ColorFilter getFilter()
    {
        return colorFilter;
    }

    /**
     * Content height plus both paddings and both ring widths, truncated once; e.g. content 20,
     * inner padding 2 top and 2 bottom, outer padding 0, borderWidth 1.5 gives (int)(20+4+3) = 27,
     * and a GROOVE inner style adds 2*2 to reach 31.
     */
    @Override
    public final int getIntrinsicHeight()
    {
        int size = (int)((contentDrawable == null ? 0 : contentDrawable.getIntrinsicHeight()) +
                            innerPadding.top + innerPadding.bottom +
                                outerPadding.top + outerPadding.bottom +
                                        borderWidth * 2f);

        if (innerStyle != null)
            size += innerStyle.strokeWidth * 2;

        if (outerStyle != null)
            size += outerStyle.strokeWidth * 2;

        return size;
    }

    @Override
    public final int getIntrinsicWidth()
    {
        int size = (int)((contentDrawable == null ? 0 : contentDrawable.getIntrinsicWidth()) +
                            innerPadding.left + innerPadding.right +
                                outerPadding.left + outerPadding.right +
                                        borderWidth * 2f);

        if (innerStyle != null)
            size += innerStyle.strokeWidth * 2;

        if (outerStyle != null)
            size += outerStyle.strokeWidth * 2;

        return size;
    }

    /**
     * Same sum as getIntrinsicHeight, but starting from the content's minimum height.
     */
    @Override
    public final int getMinimumHeight()
    {
        int size = (int)((contentDrawable == null ? 0 : contentDrawable.getMinimumHeight()) +
                            innerPadding.top + innerPadding.bottom +
                                outerPadding.top + outerPadding.bottom +
                                        borderWidth * 2f);

        if (innerStyle != null)
            size += innerStyle.strokeWidth * 2;

        if (outerStyle != null)
            size += outerStyle.strokeWidth * 2;

        return size;
    }

    @Override
    public final int getMinimumWidth()
    {
        int size = (int)((contentDrawable == null ? 0 : contentDrawable.getMinimumWidth()) +
                            innerPadding.left + innerPadding.right +
                                outerPadding.left + outerPadding.right +
                                        borderWidth * 2f);

        if (innerStyle != null)
            size += innerStyle.strokeWidth * 2;

        if (outerStyle != null)
            size += outerStyle.strokeWidth * 2;

        return size;
    }

    /**
     * Transparency depends on the colours, alpha and content, so no single pixel format is
     * reported.
     */
    @Override
    public final int getOpacity()
    {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Each side is inner padding plus ring width plus outer padding, truncated, minus 1; e.g.
     * borderWidth 2, SOLID inner style (1), inner padding left 3 and outer padding left 0 give
     * (int)(3+3+0)-1 = 5. Always returns true.
     */
    @Override
    public final boolean getPadding(final Rect padding)
    {
        float ringWidth = borderWidth;

        if (innerStyle != null)
            ringWidth += innerStyle.strokeWidth;

        if (outerStyle != null)
            ringWidth += outerStyle.strokeWidth;

        final int top    = (int) (innerPadding.top    + ringWidth + outerPadding.top);
        final int bottom = (int) (innerPadding.bottom + ringWidth + outerPadding.bottom);

        padding.set((int)(innerPadding.left + ringWidth + outerPadding.left) - 1,
                        top - 1,
                            (int)(innerPadding.right + ringWidth + outerPadding.right) - 1,
                                bottom - 1);

        return true;
    }

    /**
     * Only the content drawable can react to state, so this is stateful only when it is.
     */
    @Override
    public final boolean isStateful()
    {
        return contentDrawable != null && contentDrawable.isStateful();
    }

    /**
     * The level is passed to the content; a redraw is requested and true returned only when the
     * content says it changed.
     */
    @Override
    protected final boolean onLevelChange(int level)
    {
        if (contentDrawable != null && contentDrawable.setLevel(level))
        {
            invalidateSelf();

            return true;
        }

        return false;
    }

    @Override
    protected final boolean onStateChange(final int[] state)
    {
        if (contentDrawable != null && contentDrawable.setState(state))
        {
            invalidateSelf();

            return true;
        }

        return false;
    }

    /**
     * Stored and applied at the next draw through the layer paint, which covers rings and content
     * together.
     */
    @Override
    public final void setAlpha(int nAlpha)
    {
        alpha = nAlpha;
        invalidateSelf();
    }

    /**
     * Derives the frame shades by blending halfway to white and to black; e.g. base white gives
     * light white and dark 255+(0-255)*0.5 = 127.5, truncated to 0xff7f7f7f.
     */
    private void setBaseColor(final int baseColour)
    {
        this.baseColor = baseColour;
        lightColor = ColorUtils.blend(baseColour, ColorUtils.WHITE, 0.5f);
        darkColor  = ColorUtils.blend(baseColour, ColorUtils.BLACK, 0.5f);
    }

    /**
     * The content gets these bounds shrunk on each side by the ring width sum plus both paddings,
     * truncated after adding; e.g. left 0, borderWidth 2, no styles, inner padding left 3 and
     * outer padding left 1 give content left 6.
     */
    @Override
    public final void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);

        if (contentDrawable != null)
        {
            float ringWidth = borderWidth;

            if (innerStyle != null)
                ringWidth += innerStyle.strokeWidth;

            if (outerStyle != null)
                ringWidth += outerStyle.strokeWidth;

            top    = (int) (top + ringWidth + innerPadding.top + outerPadding.top);
            bottom = (int) (bottom - ringWidth - innerPadding.bottom - outerPadding.bottom);
            left   = (int) (left + ringWidth + innerPadding.left + outerPadding.left);
            right  = (int) (right - ringWidth - innerPadding.right - outerPadding.right);

            contentDrawable.setBounds(left, top, right, bottom);
        }
    }

    private void setBorderWidth(float width)
    {
        borderWidth = width;
    }

    /**
     * Registering this drawable as the content's callback routes the content's invalidate and
     * schedule requests through invalidateDrawable and scheduleDrawable.
     */
    private void setContentDrawable(Drawable contentDrawable)
    {
        this.contentDrawable = contentDrawable;

        if (contentDrawable != null)
            contentDrawable.setCallback(this);
    }

    private void setFillColor(int fillColour)
    {
        fillColor = fillColour == ColorUtils.WHITE ? null : fillColour;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter)
    {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    private void setInnerColor(final int colour)
    {
        innerColor = colour == ColorUtils.WHITE ? null : colour;
    }

    private void setInnerPadding(final Rect padding)
    {
        innerPadding = padding == null ? LayoutRects.EMPTY_RECT : padding;
    }

    /**
     * The string is in the flattened Rect form read by Rect.unflattenFromString, four numbers for
     * left, top, right and bottom.
     */
    private void setInnerPadding(String padding)
    {
        innerPadding = padding == null ? LayoutRects.EMPTY_RECT : Rect.unflattenFromString(padding);
    }

    private void setInnerStyle(final BorderStyle innerStyle)
    {
        this.innerStyle = innerStyle;
    }

    private void setOuterColor(final int colour)
    {
        outerColor = (colour == ColorUtils.WHITE) ? null : colour;
    }

    private void setOuterPadding(final Rect padding)
    {
        outerPadding = padding == null ? LayoutRects.EMPTY_RECT : padding;
    }

    private void setOuterPadding(String padding)
    {
        outerPadding = padding == null ? LayoutRects.EMPTY_RECT : Rect.unflattenFromString(padding);
    }

    private void setOuterStyle(final BorderStyle outerStyle)
    {
        this.outerStyle = outerStyle;
    }

    private void setPaddingColor(final int colour)
    {
        paddingColor = (colour == ColorUtils.WHITE) ? null : colour;
    }

    /**
     * Object.clone copies the fields one by one, so the copy shares the same content drawable and
     * padding Rect objects.
     */
    private BorderDrawable copyDrawable()
    {
        try
        {
            return (BorderDrawable) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object clone()
    {
        return copyDrawable();
    }

    /**
     * Reads every attribute into the fields, then takes the content drawable from a resource id
     * or, failing that, from the first child element.
     */
    @Override
    public final void inflate(Resources r, final XmlPullParser parser, final AttributeSet attrs)
                                throws IOException, XmlPullParserException
    {
        super.inflate(r, parser, attrs);

        // The IDX_ constants are positions in this TypedArray, so they must follow the order of
        // ResourceIds.attrsBlock.
        final TypedArray styledAttrs = r.obtainAttributes(attrs, ResourceIds.attrsBlock);

        // Each style string is passed to Finders.findLabelled with BorderStyle.ALL, whose labels
        // are the enum constant names.
        setOuterStyle((BorderStyle) Finders.findLabelled(styledAttrs.getString(IDX_OUTER_STYLE), BorderStyle.ALL));
        setInnerStyle((BorderStyle) Finders.findLabelled(styledAttrs.getString(IDX_INNER_STYLE), BorderStyle.ALL));

        setBorderWidth(styledAttrs.getDimension(IDX_BORDER_WIDTH, 0));
        setInnerPadding(styledAttrs.getString(IDX_INNER_PADDING));
        setOuterPadding(styledAttrs.getString(IDX_OUTER_PADDING));

        // The shared border colour is the fallback for each specific colour, and it falls back to
        // WHITE, so with neither set the rings stay unpainted and the base colour becomes white.
        int defaultColor = styledAttrs.getColor(IDX_BORDER_COLOR, ColorUtils.WHITE);

        setBaseColor(styledAttrs.getColor(IDX_BASE_BORDER_COLOR, defaultColor));
        setOuterColor(styledAttrs.getColor(IDX_OUTER_BORDER_COLOR, defaultColor));
        setInnerColor(styledAttrs.getColor(IDX_INNER_BORDER_COLOR, defaultColor));
        setPaddingColor(styledAttrs.getColor(IDX_PADDING_COLOR, defaultColor));

        // Without this attribute fillColor keeps its field default of null, so no fill is drawn.
        if (styledAttrs.hasValue(IDX_FILL_COLOR))
            setFillColor(styledAttrs.getColor(IDX_FILL_COLOR, defaultColor));

        // The id is read before recycle because the TypedArray must not be used after it is
        // recycled.
        final int backgroundId = styledAttrs.getResourceId(IDX_BACKGROUND_DRAWABLE, 0);

        styledAttrs.recycle();


        // A background resource takes precedence; the child element is only looked at when no id
        // was given.
        if (backgroundId != 0)
        {
            setContentDrawable(r.getDrawable(backgroundId));
        }
        else
        {
            int type;

            // Skips whitespace text between the border element and its first child.
            while ((type = parser.next()) == XmlPullParser.TEXT)
            {
                // Empty Loop
            }

            // Any other event, such as the border element's own end tag, means there is no child,
            // so no content is set.
            if (type != XmlPullParser.START_TAG)
                return;

            // createFromXmlInner inflates the child element as whatever drawable type its tag
            // names.
            setContentDrawable(createFromXmlInner(r, parser, attrs));
        }
    }

    /**
     * Called by the content drawable; this drawable redraws as a whole.
     */
    @Override
    public final void invalidateDrawable(Drawable who)
    {
        invalidateSelf();
    }

    /**
     * canvasRect tracks the outer edge of the next ring and currentRect its inner edge: each ring
     * insets currentRect, paints between the two, then moves canvasRect in to match.
     */
    @Override
    public final void draw(final Canvas canvas)
    {
        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);

        // The alpha level and colour filter apply to the rings and the content alike, so they are
        // applied once, as the layer everything is drawn into is put back.
        final Paint layerPaint = new Paint();
        layerPaint.setAlpha(alpha);
        layerPaint.setColorFilter(colorFilter);
        // With full alpha and no filter a plain save is enough, so the offscreen layer is only
        // made when it is needed.
        final int saveCount = (alpha == 255 && colorFilter == null) ? canvas.save() : canvas.saveLayer(new RectF(getBounds()), layerPaint);

        final Rect canvasRect = new Rect(getBounds());
        Rect currentRect = new Rect(canvasRect);

        // The outer padding ring is only laid out when that padding is non-empty.
        if (!LayoutRects.isEmptyRect(outerPadding))
        {
            LayoutRects.insetRectBy(currentRect, outerPadding);

            fillBorderRing(canvas, paint, canvasRect, currentRect, outerColor);

            canvasRect.set(currentRect);
        }

        //
        // Draw the Outside Style
        //

        if (outerStyle != null)
        {
            // baseColor is an int and never null, so a style ring is always filled before its
            // frame lines are stroked over it.
            LayoutRects.insetRect(currentRect, (int) outerStyle.strokeWidth);

            fillBorderRing(canvas, paint, canvasRect, currentRect, baseColor);

            drawBorderStyle(canvas, paint, outerStyle, canvasRect);

            canvasRect.set(currentRect);
        }

        //
        // Draw a simple border line
        //

        if (borderWidth > 0)
        {
            // This ring takes paddingColor, not outerColor or innerColor.
            LayoutRects.insetRect(currentRect, (int) borderWidth);

            fillBorderRing(canvas, paint, canvasRect, currentRect, paddingColor);

            canvasRect.set(currentRect);
        }

        //
        // Draw the inside style
        //

        if (innerStyle != null)
        {
            LayoutRects.insetRect(currentRect, (int) innerStyle.strokeWidth);

            fillBorderRing(canvas, paint, canvasRect, currentRect, baseColor);

            drawBorderStyle(canvas, paint, innerStyle, canvasRect);

            canvasRect.set(currentRect);
        }

        if (!LayoutRects.isEmptyRect(innerPadding))
        {
            LayoutRects.insetRectBy(currentRect, innerPadding);

            fillBorderRing(canvas, paint, canvasRect, currentRect, innerColor);

            canvasRect.set(currentRect);
        }

        //
        // Now fill in the last slot left!
        // Try and draw the content drawable if we can.
        // Failing that see if there is a solid fill color we can paint with
        // instead.
        //

        if (contentDrawable != null)
            contentDrawable.draw(canvas);
        else if (fillColor != null)
        {
            // The fill uses currentRect, the space left inside every ring, while the content
            // drawable draws at the bounds it was given in setBounds.
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(currentRect, paint);
        }

        // Restoring to the saved count also composites the layer, if one was made, with its alpha
        // and filter.
        canvas.restoreToCount(saveCount);
    }

    /**
     * Requests from the content drawable are passed on as this drawable's own, using its callback.
     */
    @Override
    public final void scheduleDrawable(final Drawable who, final Runnable what, final long when)
    {
        scheduleSelf(what, when);
    }

    @Override
    public final void unscheduleDrawable(final Drawable who, final Runnable what)
    {
        unscheduleSelf(what);
    }
}
