/*
 * Defines six display presets for the planisphere widget's grid, each a fixed set of four flags,
 * and applies one to a widget by setting its spokes, primary lines, secondary lines and all-labels
 * options. next steps through the presets in declaration order, so repeated calls cycle a display
 * through all six.
 */
package valrirel.nightsky.android.map;

import valrirel.Copyright;
import valrirel.convert.Finders;
import valrirel.nightsky.android.widget.PlanesphereWidget;

@Copyright(value = "Copyright (C) - Example Corp 2012")
enum GridLevel {
    ZERO(false, false, false, false),
    AXIS(true, false, false, false),
    MAJOR_LINES(true, true, false, false),
    MAJOR_NAMES(true, true, false, true),
    FULL(true, false, true, true),
    MINOR_LINES(true, false, true, false),
    ;

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final GridLevel ALL_LEVELS[] = values();

    final boolean axis;
    final boolean majorLines;
    final boolean minorLines;
    final boolean names;

    GridLevel(boolean axis, boolean majorLines, boolean minorLines, boolean names) {
        this.axis = axis;
        this.majorLines = majorLines;
        this.minorLines = minorLines;
        this.names = names;
    }

    public static GridLevel fromName(String name) {
        return Finders.findEnum(name, ALL_LEVELS);
    }


    /**
     * A null previous starts at ZERO; otherwise the ordinal steps forward and wraps, so
     * MINOR_LINES (ordinal 5) gives (5+1) % 6 = 0, which is ZERO.
     */
    public static GridLevel next(GridLevel previous) {
        int next = 0;
        if (previous != null) {
            next = (previous.ordinal() + 1) % ALL_LEVELS.length;
        }
        return ALL_LEVELS[next];
    }

    public final void applyTo(PlanesphereWidget widget) {
        widget.setShowSpokes(axis);
        widget.setShowPrimaryLines(majorLines);
        widget.setShowSecondaryLines(minorLines);
        widget.setShowAllLabels(names);
    }
}
