/*
 * Describes the part of the sky that a constellation view shows, and projects catalog points into
 * it. setArc or setFromStars sets three things: an angular window around a rotation angle, a
 * bounds window around a centre value, and a zoom scale. It then caches sines and cosines through
 * updateTrig. projectPoint rejects points that fall outside either window or lie behind the
 * viewer, and maps the rest to pixels around the widget's content centre. copyFrom lets one arc
 * take over another arc's whole state.
 */
package valrirel.nightsky.android.widget;

import android.graphics.Point;

import valrirel.envelope.FloatMath2;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.SkyCoordinate;
import valrirel.nightsky.astronomy.Universe;

/**
 * Internal class used to represent an "arc" of view space visible by a constellation view.
 */
final class ConstellationArc {
    private static final float PI = 3.1415927F;
    private static final float TWO_PI = 6.2831855F;

    /**
     * True when the angular window is the whole circle. containsAngleInArc then accepts every
     * angle and getSweep reports a full turn. setArc sets it when it is given an angle range of
     * zero or less.
     */
    private boolean wraps;
    float rotation;
    float center;
    /**
     * Window ends produced by wrapPeriod with period TWO_PI. startAngle can exceed endAngle when
     * the window crosses the wrap point.
     */
    float startAngle;
    float endAngle;
    /**
     * A window of centre ± rangeScale that isInRange checks. Unlike the angular window, it is not
     * wrapped.
     */
    float minBound;
    float maxBound;

    final ConstellationWidget widget;

    /**
     * Cached by updateTrig from center (A), the negated rotation (B) and PI (C). They must be
     * refreshed whenever center or rotation changes.
     */
    float cosA;
    float cosB;
    float cosC;

    float sinA;
    float sinB;
    float sinC;

    // Scale adjustments.
    float scaleX;
    float scaleY;

    ConstellationArc(final ConstellationWidget view) {
        widget = view;
        scaleX = 1.0f;
        scaleY = 1.0f;
    }

    /**
     * setArc calls this after storing its fields. Code that changes center or rotation directly
     * must call it before the next projectPoint. With C fixed at PI, cosC is -1 and sinC is nearly
     * 0, so the C step flips the signs of the x and y terms.
     */
    public final void updateTrig() {
        // Precalculate trigonometry for fast rotations.
        final double a = center;
        final double b = -rotation;
        final double c = PI;
        cosA = (float) Math.cos(a);
        cosB = (float) Math.cos(b);
        cosC = (float) Math.cos(c);
        sinA = (float) Math.sin(a);
        sinB = (float) Math.sin(b);
        sinC = (float) Math.sin(c);
    }

    /**
     * Project a sky coordinate onto the arc.
     * @param point The point to use to store the computed point. If the return value is false
     *  this value in this argument is useless.
     * @param latitude The latitude of the coordinate to be projected (measured in radians).
     * @param longitude The longitude of the coordinate to be projected (measured in radians).
     * @param celestialSphereRadius The radius of the celestial sphere.
     * @return True if the coordinate exists within the projected arc, false otherwise.
     */
    boolean projectPoint(final Point point, final float latitude, final float longitude,
            final float celestialSphereRadius) {
        // The latitude goes through the angular window and the longitude through the centre
        // bounds. If either check fails, all the trigonometry is skipped.
        if (!containsAngleInArc(latitude) || !isInRange(longitude)) {
            return false;
        }

        final float cx = (float) Math.cos(longitude);
        final float cy = (float) Math.cos(latitude);
        final float sx = (float) Math.sin(longitude);
        final float sy = (float) Math.sin(latitude);
        // Places the point on a sphere of the given radius, then applies the cached rotations C, B
        // and A in that order.
        final float x0 = sy * (celestialSphereRadius * cx);
        final float y0 = sx * celestialSphereRadius;
        final float z0 = (cx * celestialSphereRadius) * cy;
        final float y2 = cosC * y0 - sinC * x0;
        final float x1 = cosB * (sinC * y0 + cosC * x0) - sinB * z0;
        final float y1 = sinB * (sinC * y0 + cosC * x0) + cosB * z0;
        final float z1 = cosA * y1 - sinA * y2;
        // A negative depth means the point lies behind the viewer. Dividing by that depth would
        // mirror the point onto the screen.
        if (z1 < 0) {
            return false;
        } else {
            final float ax = cosA * y2 + sinA * y1;
            // Divides by the depth z1 for perspective, scales by the view bounds and the zoom,
            // offsets from the content centre, and truncates the result to int.
            point.x = (int) (widget.contentRect.centerX() + ((x1 / z1) * widget.viewBounds.width()) * scaleX);
            point.y = (int) (widget.contentRect.centerY() + ((ax / z1) * widget.viewBounds.height() * scaleY));
            return true;
        }
    }

    public final void setArc(final float rotation, final float center, final float angleRange,
            final float rangeScale) {
        this.center = center;
        minBound = this.center - rangeScale;
        maxBound = this.center + rangeScale;
        this.rotation = rotation;
        wraps = angleRange <= 0.0f;
        if (wraps) {
            startAngle = FloatMath2.wrapPeriod(this.rotation - PI, TWO_PI);
            endAngle = FloatMath2.wrapPeriod(this.rotation + PI, TWO_PI);
        } else {
            startAngle = FloatMath2.wrapPeriod(this.rotation - angleRange, TWO_PI);
            endAngle = FloatMath2.wrapPeriod(this.rotation + angleRange, TWO_PI);
        }
        // The zoom is π divided by four times rangeScale. A rangeScale of π/4 gives 1; π/8 gives
        // 2.
        scaleX = PI / rangeScale / 4.0f;
        scaleY = scaleX;
        updateTrig();
    }

    public final void setFromStars(final Universe catalog, final Constellation group, final float arcLength,
            final float rangeScale) {
        // A null group leaves the arc unchanged.
        if (group != null) {
            float minX = 0.0f;
            float minAx = 0.0f;
            float maxX = 0.0f;
            float maxAx = 0.0f;
            float minY = 0.0f;
            float maxY = 0.0f;
            boolean init = true;
            // The first point seeds every minimum and maximum. An empty group leaves them all at
            // 0.
            for (int i = group.firstPoint, end = i + group.pointCount; i < end; i++) {
                float x = catalog.getX(i);
                // Alternative longitude shifted into [PI, 3 PI) for groups straddling zero.
                final float ax = x >= Math.PI ? x : x + TWO_PI;
                final float y = catalog.getY(i);
                if (init) {
                    minX = x;
                    minAx = ax;
                    maxX = x;
                    maxAx = ax;
                    minY = y;
                    maxY = y;
                    init = false;
                } else {
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (ax < minAx) {
                        minAx = ax;
                    }
                    if (ax > maxAx) {
                        maxAx = ax;
                    }
                    if (y < minY) {
                        minY = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }

            // Uses the shifted longitudes when they give the narrower span and their minimum lies
            // between π and 2π. For example, points at 6.1 and 0.2 span 5.9 as raw values.
            // Shifted, they are 6.1 and 6.48, a span of 0.38 with minimum 6.1, so the shifted box
            // is used.
            boolean useAx = (maxAx - minAx) < (maxX - minX);
            useAx &= minAx > Math.PI && minAx < 2 * Math.PI;
            final SkyCoordinate skyCoords = new SkyCoordinate(useAx, useAx ? minAx : minX,
                    minY, useAx ? maxAx : maxX, maxY);
            // The rotation comes from the widget and the centre from latitudeOf the box. setArc
            // then rebuilds the windows, the scale and the trig.
            final float rot = widget.adjustedAngle(group, skyCoords);
            setArc(rot, ConstellationWidget.latitudeOf(skyCoords), arcLength, rangeScale);
        }
    }

    /**
     * Copies every field except the owning widget, including the cached trig, so no updateTrig
     * call is needed afterwards.
     */
    public final void copyFrom(final ConstellationArc o) {
        wraps = o.wraps;
        rotation = o.rotation;
        center = o.center;
        startAngle = o.startAngle;
        endAngle = o.endAngle;
        minBound = o.minBound;
        maxBound = o.maxBound;
        cosA = o.cosA;
        cosB = o.cosB;
        cosC = o.cosC;
        sinA = o.sinA;
        sinB = o.sinB;
        sinC = o.sinC;
        scaleX = o.scaleX;
        scaleY = o.scaleY;
    }

    /**
     * When startAngle < endAngle, the window is the closed interval between them. Otherwise the
     * window crosses the wrap point and accepts angles at or above start, or at or below end. For
     * example, start 5.5 and end 0.8 accepts 6.0 and 0.5 but not 3.0.
     */
    final boolean containsAngleInArc(final float angleRad) {
        return wraps || (startAngle < endAngle ? !(angleRad < startAngle) && !(angleRad > endAngle)
                : !(angleRad < startAngle) || !(angleRad > endAngle));
    }

    /**
     * For a wrapping arc, the sweep is a full turn whatever the stored ends are. Otherwise, end
     * minus start is reduced by wrapPeriod, because a window that crosses the wrap point has
     * endAngle below startAngle.
     */
    public final float getSweep() {
        if (wraps) {
            return TWO_PI;
        }
        return FloatMath2.wrapPeriod(endAngle - startAngle, TWO_PI);
    }

    /**
     * Inclusive at both ends.
     */
    final boolean isInRange(final float angle) {
        return angle >= minBound && angle <= maxBound;
    }

    @Override
    public final boolean equals(final Object aOther) {
        if (this == aOther) {
            return true;
        }
        if (aOther == null || getClass() != aOther.getClass()) {
            return false;
        }

        final ConstellationArc other = (ConstellationArc) aOther;
        // Compares the bounds, the wrap flag and the window ends, but not rotation, scale or trig.
        // Because !wraps is required, two distinct wrapping arcs never compare equal.
        return minBound == other.minBound
                && maxBound == other.maxBound
                && wraps == other.wraps
                && !wraps
                && startAngle == other.startAngle
                && endAngle == other.endAngle;
    }
}
