package valrirel.android.drawing;

import valrirel.convert.Labelled;

/**
 * The BorderStyle enum defines the style of border which can be used to construct border drawables.
 * Each border style has an ideal stroke width which is held in strokeWidth and used to calculate the
 * number of pixels to use for a border.
  */
public enum BorderStyle implements Labelled
{
    SOLID(1f),
    INSET(1f),
    OUTSET(1f),
    GROOVE(2f),
    RIDGE(2f);

    public static final BorderStyle[] ALL = values();
    /**
     * Pixels the style ring takes per side; draw truncates it to int, and sizing counts it twice
     * per axis.
     */
    final float strokeWidth;

    BorderStyle(final float nStrokeWidth)
    {
        strokeWidth = nStrokeWidth;
    }

    @Override
    public final String label()
    {
        return name();
    }
}
