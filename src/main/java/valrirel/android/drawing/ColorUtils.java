/*
 * Colour constants and channel-by-channel blending of ARGB ints. blend splits both colours into
 * four 8-bit channels, moves each from start toward end by the given fraction, and ORs the results
 * back together; the helpers fix the end colour or the fraction.
 */
package valrirel.android.drawing;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Vendor 2012")
public final class ColorUtils
{
    public static final int WHITE       = 0xffffffff;
    public static final int BLACK       = 0xff000000;
    public static final int TRANSPARENT = 0;

    /**
     * Keeps the RGB bits and forces alpha to 0xff.
     */
    private static int opaque(final int colour)
    {
        return (0xff << 24) | (colour & 0x00ffffff);
    }

    private static int lighten(final int start, float percentage)
    {
        return blend(start, WHITE, percentage);
    }

    /**
     * Alpha is blended like the colour channels, so two opaque colours always give an opaque
     * result.
     */
    public static int blend(final int start, final int end, float percentage)
    {
        // Convert the two colours into their components and blend them respectively.
        return blendChannel(start, end, 24, percentage) |
               blendChannel(start, end, 16, percentage) |
               blendChannel(start, end, 8,  percentage) |
               blendChannel(start, end, 0,  percentage);
    }

    /**
     * E.g. channel 0x40 toward 0xff at 0.5 gives 64+(255-64)*0.5 = 159.5, truncated to 159; the
     * clamp keeps fractions outside 0..1 from leaving 0..255.
     */
    private static int blendChannel(final int start, final int end, int shift, float percentage)
    {
        int colourChannel = ((start >> shift) & 0xff);

        int blended = (int) (colourChannel + (float) (((end >> shift) & 0xff)  - colourChannel) * percentage);

        if (blended <= 0)
            blended = 0;
        else if (blended >= 255)
            blended = 255;

        return blended << shift;
    }

    private static int lightenSlightly(int start)
    {
        return blend(start, WHITE, 0.45f);
    }

    private static int darken(final int start, float percentage)
    {
        return blend(start, BLACK, percentage);
    }

    private static int darkenSlightly(int start)
    {
        return blend(start, BLACK, 0.45f);
    }
}
