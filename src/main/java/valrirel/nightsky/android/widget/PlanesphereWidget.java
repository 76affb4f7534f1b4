package valrirel.nightsky.android.widget;

import com.google.common.collect.Sets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valrirel.Copyright;
import valrirel.android.drawing.ColorUtils;
import valrirel.android.drawing.PaintPool;
import valrirel.android.ui.TextMetricsUtils;
import valrirel.android.widget.BaseView;
import valrirel.envelope.FloatMath2;
import valrirel.time.Clocks;
import valrirel.time.DateUtil;
import valrirel.nightsky.android.theme.PaintStyles;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.CoordinateConverter;
import valrirel.nightsky.astronomy.Edge;
import valrirel.nightsky.astronomy.SkyTime;
import valrirel.nightsky.astronomy.SphereConstants;
import valrirel.nightsky.astronomy.Star;
import valrirel.nightsky.astronomy.Universe;

/**
 * Custom view displaying constellations on an all-sky dial.
 */
@Copyright(value = "Copyright (C) - Example Software 2012")
public class PlanesphereWidget extends BaseView {

	/** Magnitude scale used when sizing star points */
	private static final byte STAR_SCALE_LIMIT = 0x4b;

	/** Delay (milliseconds) before the long press task runs */
	private static final long LONG_PRESS_DELAY_MS = 0x2bc;

	/** Compass label strings */
	private final String[] compassLabels = new String[] { "N", "E", "S", "W" };

	/** Converts sky positions to altitude and azimuth */
	private final CoordinateConverter converter;

	/** Half angle of the compass points (degrees) */
	private static final float APERTURE = 10.0f;

	/** Distance the compass points reach beyond the ring (pixels) */
	private static final float COMPASS_PATH_LENGTH = 20.0f;

	/** Current projection */
	private Projection projectionMode;

	/** Maximum magnitude for star display */
	private byte magnitudeLimit;

	/** Reference epoch used for time conversions */
	private final SkyTime clock;

	/** Content area inside the padding, retained for performance */
	private final Rect bounds;

	/** Whether to show stars on the nightsky dial */
	private boolean showStars;

	/** Whether to show the compass on the nightsky dial */
	private boolean showCompass;

	/** Whether to show the spokes on the nightsky dial */
	private boolean showSpokes;

	/** Baseline offset of the compass labels */
	private float compassTextHeight;

	/** Whether to shade the dial background */
	private boolean showGlow;

	/** Painter for the dial background */
	private final Paint backgroundPaint;

	/** Painter for drawing spokes */
	private final Paint spokePaint;

	/** Painter for constellation names */
	private final TextPaint labelPaint;

	/** Painter for compass labels */
	private final TextPaint compassPaint;

	/** Dial rotation when the touch began */
	private float touchStartRotation;

	/** Theme colours */
	private final int activeColor, highlightColor, defaultColor;

	/** Baseline offset of constellation names */
	private float labelTextHeight;

	/** Baseline offset of star names */
	private float starLabelTextHeight;

	/** Painter for secondary constellation lines */
	private final Paint secondaryLinePaint;

	/** Last touch angle, used for the fling velocity */
	private float lastAngle;

	/** Margins of the focus marker */
	private final int marginRight, marginBottom;

	/** Whether to show each constellation's primary lines */
	private boolean showPrimaryLines;

	/** Whether to show each constellation's secondary lines */
	private boolean showSecondaryLines;

	/** Starting angle of user touches */
	private float touchStartAngle;

	/** Current dial rotation (radians) */
	private float dialRotation;

	/** Squared radius of the inner dial */
	private int innerRadiusSquared;

	/** Currently selected constellation */
	Constellation selectedConstellation;

	/** Painter for star points */
	private final Paint starPaint;

	/** Margins of the focus marker */
	private final int marginLeft, marginTop;

	/** Whether the dial is drawn in its inverted layout */
	private boolean inverted;

	/** Painter for star names */
	private final TextPaint starLabelPaint;

	/** Whether all constellation labels shown */
	private boolean showAllLabels;

	/** Squared outer radius plus a tolerance for touches */
	private int outerRadiusSquared;

	/** Outer radius of the ring */
	private int outerRadius;

	/** Ring colour */
	private final int ringColor;

	/** Whether the stars of the selected constellation are marked */
	private boolean starsMarked;

	/** Source of theme colours and paint styles */
	private final PaintStyles theme;

	/** Painter for the focus marker */
	private final Paint markerPaint;

	/** Radius of the inner dial */
	private int innerRadius;

	/** Painter for the selected constellation's lines */
	private final Paint selectedLinePaint;

	/** Whether or not currently rotating centre dial */
	private boolean rotating;

	/** Colour of the line around the inner dial */
	private final int borderColor;

	/** Compass path retained for performance */
	private final Path compassPath;

	/** Highlighted star */
	private Star focusedStar;

	/** Compass colour */
	private final int compassColor;

	/** Painter for constellation lines */
	private final Paint primaryLinePaint;

	/**
	 * Dial centre in view coordinates, set on every draw.
	 */
	private int centerX, centerY;

	/** Decay applied to the fling velocity on each frame */
	private static final float FRICTION = 0.85f;

	/** Points retained for performance */
	private final PointF labelPoint, pointA, pointB, pointC, pointD, tmpPoint;

	/** Matrix retained for drawing the focus marker */
	private final Matrix matrix;

	/** Named stars whose labels are shown */
	private BitSet selectedStars;

	/** Toggle button unchecked when the dial is touched */
	private CompoundButton toggleButton;

	/** Arrow path for the focus marker */
	private final Path markerPath;

	/** Width of the outer ring */
	private int ringWidth;

	/** Listener notified of constellation selection */
	private SelectionListener selectionListener;

	/**
	 * Long-press task posted on press; null when none is pending.
	 */
	Runnable pendingLongPress;

	/**
	 * Fling speed in radians per millisecond.
	 */
	private float angularVelocity;

	/** Whether the dial is coasting after a fling */
	private boolean flinging;

	/**
	 * Time of the last touch or fling step, in milliseconds.
	 */
	private long lastEventTime;

	/**
	 * Set when time, location, projection, magnitude limit or sky map changes; cleared after
	 * alt-az positions are recomputed.
	 */
	private boolean positionsDirty;

	/** Star and constellation data */
	private Universe skyMap;

	/**
	 * Event time after which a fling stops.
	 */
	private long flingEndTime;

	public PlanesphereWidget(Context c, AttributeSet attrs) {
		this(c, attrs, 0);
	}

	public PlanesphereWidget(Context c, AttributeSet attrs, int defStyle) {

		super(c, attrs, defStyle);

		// Reference epoch
		Calendar cal = Clocks.getUtc();
		// A fixed reference epoch; setTime converts times relative to it.
		DateUtil.setYmd(cal, 0x7d0, 1, 1);
		DateUtil.setHms(cal, 0xc, 0, 0);
		clock = new SkyTime(cal.getTimeInMillis());
		// The calendar goes back to Clocks once its millis have been read, so it must not be used
		// afterwards.
		Clocks.releaseUtc(cal);

		// Create additional rendering structures
		converter = new CoordinateConverter();
		projectionMode = Projection.NORTHERN;
		// The limit is stored in the same byte encoding as star magnitudes. Stars whose value is
		// above it are skipped.
		magnitudeLimit = Universe.encodeMagnitude(new BigDecimal("4.5"));
		bounds = new Rect();

		// Show symbols by default
		showStars = true;
		showCompass = true;

		// Rendering objects
		backgroundPaint = new Paint();
		spokePaint = new Paint();
		primaryLinePaint = new Paint();
		secondaryLinePaint = new Paint();
		selectedLinePaint = new Paint();
		markerPaint = new Paint();
		starPaint = new Paint();

		// Text painters
		labelPaint = new TextPaint();
		starLabelPaint = new TextPaint();
		compassPaint = new TextPaint();

		// Matrix for the focus marker
		matrix = new Matrix();

		// Retained point structures
		tmpPoint = new PointF();
		pointA = new PointF();
		pointB = new PointF();
		pointC = new PointF();
		pointD = new PointF();
		labelPoint = new PointF();

		compassPath = new Path();
		markerPath = new Path();

		// Specify various padding offsets
		marginLeft = 30;
		marginRight = 30;
		marginBottom = 30;
		marginTop = 30;

		// Marked star labels
		selectedStars = new BitSet();

		// Get a theme manager object to supply sensible styles
		theme = PaintStyles.create(c);

		defaultColor = PaintStyles.getWhiteColor();
		highlightColor = PaintStyles.getErrorColor();
		activeColor = theme.getHintColor();
		ringColor = PaintStyles.getOverlayColor();
		borderColor = PaintStyles.getScrimColor();
		compassColor = PaintStyles.getMutedColor();

		theme.applyAccent(backgroundPaint);
		theme.styleDashed(spokePaint);
		theme.styleAccentLine(primaryLinePaint);
		theme.styleSecondaryLine(secondaryLinePaint);
		PaintStyles.applyBoldLine(selectedLinePaint);
		theme.styleMonospace(compassPaint);
		PaintStyles.styleTitle(labelPaint);
		theme.styleSubtitle(starLabelPaint);
		PaintStyles.styleRoundStroke(starPaint);
		PaintStyles.styleFill(markerPaint);
		
		// Baseline offsets of the text painters
		compassTextHeight = TextMetricsUtils.getBaselineOffset(compassPaint.getFontMetrics());
		labelTextHeight = TextMetricsUtils.getBaselineOffset(labelPaint.getFontMetrics());
		starLabelTextHeight = TextMetricsUtils.getBaselineOffset(starLabelPaint.getFontMetrics());

		// Arrow shape of the focus marker
		markerPath.moveTo(0.0f, -20.0f);
		markerPath.lineTo(20.0f, 0.0f);
		markerPath.lineTo(10.0f, 0.0f);
		markerPath.lineTo(20.0f, 20.0f);
		markerPath.lineTo(-20.0f, 20.0f);
		markerPath.lineTo(-10.0f, 0.0f);
		markerPath.lineTo(-20.0f, 0.0f);
		markerPath.lineTo(0.0f, -20.0f);
	}

	/**
	 * Returns the squared pixel distance so no square root is needed. Hidden stars return
	 * Float.MAX_VALUE, so they can never win a nearest-star search.
	 */
	private float squaredDistanceToStar(Star star, float px, float py) {

		float dist;

		if (isStarVisible(star)) {
			projectStar(tmpPoint, star);
			dist = px - tmpPoint.x;
			float dy = py - tmpPoint.y;
			dist = (dist * dist) + (dy * dy);
		} else {
			dist = Float.MAX_VALUE;
		}

		return dist;
	}

	/**
	 * Called when a pointer device is first activated. Both inner and outer
	 * regions of the dial are sensitive.
	 */
	private void handlePress(long eventTime, float x, float y) {

		float dx = x - centerX;
		float dy = y - centerY;

		float touchRadiusSquared = dx * dx + dy * dy;

		touchStartAngle = computeAngle(dy, dx);
		touchStartRotation = dialRotation;
		lastAngle = touchStartAngle;

		// fling
		lastEventTime = eventTime;
		// Coasting stops 3000 ms after the press, whatever the velocity.
		flingEndTime = eventTime + 3000L;
		angularVelocity = 0.0f;

		// Turn off the toggle button
		if (toggleButton != null) {
			toggleButton.setChecked(false);
		}

		if (touchRadiusSquared < innerRadiusSquared) {

			boolean handled = false;

			if (skyMap != null) {
				// The thresholds are squared pixels. 3000 is a radius of about 55 px; 6000 in the
				// inverted layout is about 77 px. The same running minimum is shared by the
				// constellation loop and the named-star loop below.
				float minSquaredDistance = inverted ? 6000.0F : 3000.0F;
				Constellation nearestConstellation = null;
				for (Constellation constellation : skyMap.constellations) {
					for (Star star : constellation.getSecondaryStars()) {
						float dist = squaredDistanceToStar(star, x, y);
						float newMinSquaredDistance = dist < minSquaredDistance ? dist : minSquaredDistance;
						if (newMinSquaredDistance != minSquaredDistance) {
							nearestConstellation = constellation;
						}
						minSquaredDistance = newMinSquaredDistance;
					}
				}

				Star nearestStar = null;
				Star star;
				float dist;
				int nearestStarIndex = 0;
				int currentIndex = 0;
				for (Iterator i = skyMap.namedStars.iterator(); i.hasNext(); currentIndex++) {
					star = (Star) i.next();
					if (star == nearestStar) {
						nearestStarIndex = currentIndex;
					} else if (star.magnitude < magnitudeLimit) {
						dist = squaredDistanceToStar(star, x, y);
						float newMinSquaredDistance = dist < minSquaredDistance ? dist : minSquaredDistance;
						if (newMinSquaredDistance != minSquaredDistance) {
							nearestStar = star;
							nearestConstellation = null;
							nearestStarIndex = currentIndex;
						}
						minSquaredDistance = newMinSquaredDistance;
					}
				}

				// The previous constellation's star flags are cleared before any new choice is
				// made, so marked stars never outlive the selection they belong to.
				Set starIndices = Sets.newHashSet();
				if (selectedConstellation != null) {
					skyMap.collectStarIndices(selectedConstellation.getPrimaryStars(), starIndices);
					skyMap.collectStarIndices(selectedConstellation.getSecondaryStars(), starIndices);
					setStarFlags(false, starIndices);
					starIndices.clear();
				}

				if (nearestConstellation != null) {
					// Tapping a new constellation selects it and notifies the listener. Tapping it
					// again marks its stars when collectStarIndices returns true. A third tap
					// deselects it, and its flags were already cleared above.
					if (selectedConstellation != nearestConstellation) {
						selectedConstellation = nearestConstellation;
						starsMarked = false;
						if (selectionListener != null) {
							selectionListener.onEntrySelected(selectedConstellation);
						}
					} else {
						Set stars = this.showSecondaryLines ? selectedConstellation.getSecondaryStars()
								: selectedConstellation.getPrimaryStars();
						if (skyMap.collectStarIndices(stars, starIndices) && !starsMarked) {
							starsMarked = true;
							setStarFlags(true, starIndices);
						} else {
							selectedConstellation = null;
							starsMarked = false;
						}
					}
					handled = true;
				} else if (nearestStar != null) {
					// The bit index is the star's position in namedStars, which is how
					// drawStarLabels looks it up.
					selectedStars.flip(nearestStarIndex);
					handled = true;
				} else {
					starsMarked = false;
					selectedConstellation = null;
				}
			}

			// A tap that selects nothing starts rotating the dial instead.
			if (!handled) {
				rotating = true;
			}
		}

		// If on the outer ring, immediately start rotating
		else if (touchRadiusSquared <= outerRadiusSquared) {

			rotating = true;
		}
	}

	private void drawGlow(Canvas canvas) {

		if (showGlow && magnitudeLimit < 60) {
			int blendStartColor = 0xff505080;
			int blendEndColor = 0xff000009;
			float fraction = (float) (magnitudeLimit - 0x19) / 35.0f;
			int centerColor = ColorUtils.blend(blendStartColor, blendEndColor, fraction);
			Shader shader = new RadialGradient(centerX, centerY, innerRadius, 0xff000009, centerColor,
					Shader.TileMode.CLAMP);
			backgroundPaint.setShader(shader);
		} else {
			backgroundPaint.setShader(null);
		}

		canvas.drawCircle(centerX, centerY, innerRadius, backgroundPaint);
	}

	private void drawPointer(Canvas canvas, float angle) {

		int paddingTop = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		int paddingBottom = getHeight() - getPaddingBottom();
		int paddingRight = getWidth() - getPaddingRight();
		// Shift binds more loosely than addition, so this is (paddingLeft + paddingRight) >> 1,
		// the midpoint. For example, 20 and 620 give 320.
		int cx = paddingLeft + paddingRight >> 1;
		int cy = paddingTop + paddingBottom >> 1;

		int radius = Math.min(paddingRight - paddingLeft, paddingBottom - paddingTop) - 10;

		double angle1 = Math.toRadians(20.0);
		double angle2 = -angle1;

		angle1 += angle;
		angle2 += angle;

		// Create the path
		Path path = new Path();
		path.moveTo(cx, cy);
		path.lineTo(cx + (float) (20.0 * Math.sin(angle2)), cy + (float) (20.0 * Math.cos(angle2)));
		path.lineTo(cx + (float) (radius * Math.sin(angle)), cy + (float) (radius * Math.cos(angle)));
		path.lineTo(cx + (float) (20.0 * Math.sin(angle1)), cy + (float) (20.0 * Math.cos(angle1)));
		path.lineTo(cx, cy);

		// Pooled paints must be recycled after use.
		Paint paint = PaintPool.obtainFill(0xffffffc0);
		canvas.drawPath(path, paint);
		PaintPool.recycleFill(paint);
	}

	private void drawStars(Canvas canvas, Collection starCollection, float minWidth, float maxWidth) {

		short maxStarIndex = skyMap.maxStarIndex;

		// brightWidth is the width of a magnitude 0 star at the current limit. Each star's width is
		// then interpolated from its own magnitude.
		float brightWidth = FloatMath2.interpolateRatio(minWidth, maxWidth, magnitudeLimit, 75.0f);

		// Loop through the stars
		int starCount = 0;
		for (Iterator stars = starCollection.iterator(); stars.hasNext();) {
			Star star = (Star) stars.next();

			// Skip stars fainter than the limit, stopping once past the star
			// index limit
			if (star.magnitude > magnitudeLimit) {
				// Only stars fainter than the limit are counted here. Once maxStarIndex of them
				// have been skipped, the rest of the collection is not visited.
				if (starCount++ >= maxStarIndex) {
					break;
				}
				continue;
			}

			// Get the screen x,y and add the rotation
			float x, y;
			if (isStarVisible(star)) {
				starPaint.setStrokeWidth(FloatMath2.interpolateRatio(brightWidth, minWidth, star.magnitude, 75.0f));
				projectStar(tmpPoint, star);
				x = tmpPoint.x;
				y = tmpPoint.y;

				drawStar(canvas, star, x, y, starPaint);
			}
		}
	}

	private void drawConstellationLines(Canvas canvas, List edges, Paint linePaint, boolean selected, RectF bounds) {

		Paint pointPaint = PaintPool.obtainStroke(selected ? highlightColor : this.defaultColor, 2.0f);

		boolean isAltAzm = Projection.ALT_AZM == projectionMode;

		Edge edge;
		boolean startVisible, endVisible;
		int edgeCount = edges.size();

		for (int i = 0; i < edgeCount; i++) {
			edge = (Edge) edges.get(i);

			startVisible = isStarVisible(edge.start);
			endVisible = isStarVisible(edge.end);

			// Skip lines with both ends hidden; hidden ends are placed on the
			// dial's edge
			if (startVisible || endVisible) {
				if (startVisible) {
					projectStar(pointA, edge.start);
				} else {
					if (!isAltAzm) {
						setPointOnRing(pointA, innerRadius, -edge.start.posX);
					} else {
						setPointOnRing(pointA, innerRadius, edge.start.screenY);
					}
				}

				if (endVisible) {
					projectStar(pointB, edge.end);
				} else {
					if (!isAltAzm) {
						setPointOnRing(pointB, innerRadius, -edge.end.posX);
					} else {
						setPointOnRing(pointB, innerRadius, edge.end.screenY);
					}
				}

				// Draw the line
				canvas.drawLine(pointA.x, pointA.y, pointB.x, pointB.y, linePaint);
				drawStar(canvas, edge.start, pointA.x, pointA.y, pointPaint);
				drawStar(canvas, edge.end, pointB.x, pointB.y, pointPaint);

				// Grow the label bounds to include the line
				if (bounds != null) {
					if (pointA.x < bounds.left) {
						bounds.left = pointA.x;
					}

					if (pointA.x > bounds.right) {
						bounds.right = pointA.x;
					}

					if (pointA.y < bounds.top) {
						bounds.top = pointA.y;
					}

					if (pointA.y > bounds.bottom) {
						bounds.bottom = pointA.y;
					}

					if (pointB.x < bounds.left) {
						bounds.left = pointB.x;
					}

					if (pointB.x > bounds.right) {
						bounds.right = pointB.x;
					}

					if (pointB.y < bounds.top) {
						bounds.top = pointB.y;
					}

					if (pointB.y > bounds.bottom) {
						bounds.bottom = pointB.y;
					}
				}
			}
		}

		PaintPool.recycleStroke(pointPaint);
	}

	private void drawConstellation(Canvas canvas, Constellation constellation) {

		if (!hasVisibleStars(constellation, false)) {
			return;
		}

		boolean allVisible = hasVisibleStars(constellation, true);
		RectF dirtyBounds = null;
		boolean focused = !(selectedConstellation != constellation);
		boolean showLabel = showAllLabels || focused;

		// When every star is visible, the label goes at the stored label position; otherwise it
		// goes at the centre of the drawn segments.
		if (showLabel && !allVisible) {
			dirtyBounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
		}

		// Plot the lines
		if (constellation == selectedConstellation) {
			if (!showSecondaryLines) {
				selectedLinePaint.setStrokeWidth(3.0f);
				drawConstellationLines(canvas, constellation.getPrimaryEdges(), selectedLinePaint, focused,
						dirtyBounds);
			} else {
				selectedLinePaint.setStrokeWidth(1.0f);
				drawConstellationLines(canvas, constellation.getSecondaryEdges(), selectedLinePaint, focused,
						dirtyBounds);
			}
		} else {
			if (showPrimaryLines) {
				drawConstellationLines(canvas, constellation.getPrimaryEdges(), primaryLinePaint, focused, dirtyBounds);
			} else if (showSecondaryLines) {
				drawConstellationLines(canvas, constellation.getSecondaryEdges(), secondaryLinePaint, focused,
						dirtyBounds);
			}
		}

		// Draw the name
		PaintStyles.styleTitle(labelPaint);
		if (showLabel) {
			float x;
			float y;
			if (!allVisible) {
				x = dirtyBounds.centerX();
				y = dirtyBounds.centerY();
			} else {
				if (!showSecondaryLines) {
					projectPosition(tmpPoint, null, constellation.centerRa, constellation.centerDec);
				} else {
					projectPosition(tmpPoint, null, constellation.outlineCenterRa, constellation.outlineCenterDec);
				}

				x = tmpPoint.x;
				y = tmpPoint.y;
			}

			canvas.drawText(constellation.name.toLowerCase(), x, y + labelTextHeight, labelPaint);
		}
	}

	private void drawStar(Canvas canvas, Star star, float x, float y, Paint starPaint) {
		if (focusedStar == star) {
			starPaint.setStrokeWidth(3.0f);
			starPaint.setColor(highlightColor);
		} else if (starPaint == this.starPaint) {
			// A line end's own paint keeps the colour its constellation was given.
			starPaint.setColor(defaultColor);
		}
		canvas.drawPoint(x, y, starPaint);
	}

	private void placeOnRing(PointF point, float rhumbAngle, float radius) {
		setPointOnRing(point, radius, rhumbAngle);
	}

	private void projectStar(PointF pt, Star star) {
		projectPosition(pt, star, star.posX, star.posY);
	}

	/**
	 * Polar modes map the pole to the centre and the equator to innerRadius. For example, posY at
	 * half of NORTH_POLE gives innerRadius / 2. Positions in the other hemisphere collapse to the
	 * centre.
	 */
	private void projectPosition(PointF point, Star star, float posX, float posY) {

		float angle = 0.0f;
		float radius;

		switch (projectionMode) {
		case NORTHERN:
			if (posY >= 0) {
				radius = (SphereConstants.NINETY_DEGREES - posY) * innerRadius / SphereConstants.NINETY_DEGREES;
				angle = -posX;
				break;
			}
			radius = 0.0f;
			break;

		case SOUTHERN:
			if (posY <= 0) {
				radius = (posY - SphereConstants.NEG_NINETY_DEGREES) * innerRadius / SphereConstants.NINETY_DEGREES;
				angle = -posX;
				break;
			}
			radius = 0.0f;
			break;

		case ALT_AZM:
		default: {
			float altitude;
			if (star != null) {
				altitude = star.screenX;
				// Stars use the altitude and azimuth cached by the position update; other
				// positions are converted on demand.
				angle = star.screenY;
			} else {
				converter.convert(posX, posY);
				altitude = converter.getAltitude();
				angle = converter.getAzimuth();
			}
			// Altitude pi/2 maps to the centre and altitude 0 to innerRadius.
			radius = (SphereConstants.HALF_PI - altitude) / SphereConstants.HALF_PI * innerRadius;
			break;
		}
		}

		setPointOnRing(point, radius, angle);
	}

	private void setStarFlags(boolean flag, Set starIndices) {
		Integer starIndex;
		// The flag is set in the loop update, after next() has assigned starIndex.
		for (Iterator i = starIndices.iterator(); i.hasNext(); selectedStars.set(starIndex.intValue(), flag)) {
			starIndex = (Integer) i.next();
		}
	}

	private boolean isAngleVisible(float flatsphereX, float altAzm) {
		boolean visible;
		switch (projectionMode) {
		case SOUTHERN:
			visible = flatsphereX <= 0;
			break;

		case ALT_AZM:
			visible = altAzm >= 0;
			break;

		case NORTHERN:
		default:
			visible = flatsphereX >= 0;
			break;
		}
		return visible;
	}

	/**
	 * Polar modes test the sign of posY, so stars on the equator are visible in both. Alt-az mode
	 * reads the cached altitude, so positions must be updated first.
	 */
	private boolean isStarVisible(Star star) {
		boolean visible;

		float posY = star.posY;
		float screenX = star.screenX;

		switch (projectionMode) {
		case SOUTHERN:
			visible = posY <= 0;
			break;
		case ALT_AZM:
			visible = screenX >= 0;
			break;
		case NORTHERN:
		default:
			visible = posY >= 0;
			break;
		}
		return visible;
	}

	/**
	 * Only the centre itself gives angle 0. The normal layout negates x, mirroring the inverted
	 * one.
	 */
	private float computeAngle(float y, float x) {
		float angle;
		if (x != 0.0f || y != 0.0f) {
			if (!inverted) {
				angle = (float) Math.atan2(y, -x);
			} else {
				angle = (float) Math.atan2(y, x);
			}
		} else {
			angle = 0.0f;
		}

		return angle;
	}

	private void drawCenter(Canvas canvas) {

		// Draw the outer circle
		Paint paint = PaintPool.obtainStroke();

		paint.setAntiAlias(true);

		if (rotating) {
			paint.setColor(activeColor);
			paint.setStrokeWidth(ringWidth);
			// The stroke is centred on the circle's path. Drawing at outerRadius minus half the
			// ring width keeps the whole ring inside outerRadius.
			canvas.drawCircle(centerX, centerY, outerRadius - (ringWidth >> 1), paint);
		} else {
			// Draw the ring
			paint.setColor(ringColor);
			paint.setStrokeWidth(ringWidth);
			canvas.drawCircle(centerX, centerY, outerRadius - (ringWidth >> 1), paint);

			// Draw the outline around the center part
			paint.setColor(borderColor);
			paint.setStrokeWidth(1.0f);
			// The 1 px outline is offset by half its width so it lies just outside the dial fill.
			canvas.drawCircle(centerX, centerY, innerRadius + (paint.getStrokeWidth() / 2.0f), paint);
		}

		PaintPool.recycleStroke(paint);
	}

	/**
	 * The marker is drawn only when no endpoint of the constellation's primary lines lies on
	 * screen.
	 */
	private void drawFocusMarker(Canvas canvas, Constellation constellation) {

		// Exit if any star of the constellation's lines lies within the view
		for (Iterator i = constellation.getPrimaryEdges().iterator(); i.hasNext();) {
			Edge edge = (Edge) i.next();

			projectStar(pointA, edge.start);
			if (isStarVisible(edge.start) && pointA.x >= bounds.left && pointA.x < bounds.right
					&& pointA.y >= bounds.top && pointA.y < bounds.bottom) {
				return;
			}

			projectStar(pointA, edge.end);
			if (isStarVisible(edge.end) && pointA.x >= bounds.left && pointA.x < bounds.right
					&& pointA.y >= bounds.top && pointA.y < bounds.bottom) {
				return;
			}
		}

		// Remember the canvas count to ensure correct canvas balancing
		int canvasCount = canvas.save();

		try {
			// Convert the position of the highlighted constellation to screen
			// coordinates
			projectPosition(pointA, null, constellation.centerRa, constellation.centerDec);

			// Determine if the constellation is left or right of the view's
			// centre
			boolean leftOfHeightLine = pointA.x < bounds.centerX();

			// Place the marker inside the margins
			float xpos = FloatMath2.clamp(pointA.x, bounds.left + marginLeft, bounds.right - marginRight);
			float ypos = FloatMath2.clamp(pointA.y, bounds.top + marginTop, bounds.bottom - marginBottom);
			float x = pointA.x - xpos;
			float y = pointA.y - ypos;

			// Determine the angle of the marker
			float angle = (float) Math.toDegrees(Math.atan2(y, x));

			// Normalize the marker angle
			angle = FloatMath2.wrapPeriod(90.0F + angle, 360.0f);

			// Limit the angle of screen arrow
			if (!leftOfHeightLine) {
				if (angle < 10.0f || angle > 90.0f) {
					angle = 10.0f;
				}
			} else {
				if (angle > 350.0f || angle < 270.0f) {
					angle = 350.0f;
				}
			}

			// Get the canvas matrix for rotation
			canvas.getMatrix(matrix);
			// Rotation is applied before translation, so the arrow turns about its own origin and
			// is then moved to (xpos, ypos).
			matrix.preRotate(angle);
			matrix.postTranslate(xpos, ypos);
			canvas.setMatrix(matrix);
			canvas.drawPath(markerPath, markerPaint);
		} finally {
			// Trim the save stack
			canvas.restoreToCount(canvasCount);
		}
	}

	/**
	 * Angles are measured from the +y axis, so sin gives x and cos gives y. Angle 0 maps to
	 * (centerX, centerY + radius). The normal layout subtracts the angle from the dial rotation;
	 * the inverted layout reverses both signs, which mirrors the direction of travel.
	 */
	private void setPointOnRing(PointF point, float radius, float rhumbAngle) {
		float radians;

		if (!inverted) {
			radians = dialRotation - rhumbAngle;
		} else {
			radians = rhumbAngle - dialRotation;
		}

		point.x = (float) (centerX + radius * Math.sin(radians));
		point.y = (float) (centerY + radius * Math.cos(radians));
	}

	/**
	 * Advances the coasting dial by the elapsed time and returns true while it should keep
	 * animating. Velocity decays by FRICTION each step. For example, 0.002 rad/ms over 16 ms turns
	 * the dial 0.032 rad, and the velocity becomes 0.0017. About 19 steps bring it under 0.0001.
	 */
	private boolean advanceFling(long eventTime) {

		// Calculate the elapsed time since the last update
		long elapsedTime = Math.max(0L, eventTime - lastEventTime);

		if (eventTime < flingEndTime) {
			// A frame with no elapsed time asks for another frame without moving the dial.
			if (elapsedTime <= 0L) {
				return true;
			} else if (elapsedTime <= 300L) {

				// Apply the inertia to the dial rotation, making sure to
				// recalculate
				// the drawing coordinates
				float scale = elapsedTime * angularVelocity;
				angularVelocity *= FRICTION;
				dialRotation -= scale;
				lastEventTime = eventTime;
				if (angularVelocity <= -0.0001 || angularVelocity >= 0.0001) {
					return true;
				}
			}
		}

		flinging = false;
		return false;
	}

	private boolean handleDrag(long eventTime, float xIn, float yIn) {
		float x = xIn - centerX;
		float y = yIn - centerY;

		// Determine the angle from handle
		float angle = computeAngle(y, x);

		// Time since the previous event, for the fling velocity
		long dt = eventTime - lastEventTime;

		// The touch must sweep 0.1 rad before the dial starts turning, so a tap does not rotate
		// it.
		if (!rotating && Math.abs(angle - touchStartAngle) >= 0.1f) {
			rotating = true;
		}

		if (!rotating) {
			return false;
		}

		// Set the member of dialRotation to be correct for drawing math
		dialRotation = touchStartRotation - touchStartAngle + angle;
		// Velocity is in radians per millisecond. Its sign is opposite to the rotation change,
		// which is why the fling subtracts it. The change is taken the short way round across the
		// seam at plus/minus pi, and an event with no elapsed time keeps the last velocity.
		if (dt > 0) {
			angularVelocity = (float) Math.IEEEremainder(lastAngle - angle, 2 * Math.PI) / dt;
		}
		lastAngle = angle;
		lastEventTime = eventTime;
		postInvalidate();
		return true;
	}

	private void drawSpokes(Canvas canvas) {
		float angle = 0.0f;

		for (int i = 0; i < 8; i++) {
			setPointOnRing(tmpPoint, innerRadius, angle);
			canvas.drawLine(centerX, centerY, tmpPoint.x, tmpPoint.y, spokePaint);
			// 0.7853982 is pi/4, giving eight spokes 45 degrees apart.
			angle += 0.7853982f;
		}
	}

	/**
	 * Finds the nearest constellation star or named star within the threshold and cycles the
	 * selection state. Returns true when a constellation or star was hit.
	 */
	private boolean selectAt(float x, float y) {

		// If a selectable constellation is pressed, store the constellation. If
		// the same constellation is
		// pressed again, it is de-selected.

		boolean touched = false;

		if (skyMap != null) {

			// squared threshold
			float minSquaredDistance = inverted ? 6000.0F : 3000.0F;

			// Determine if any stars in all constellations are near the touch
			Constellation nearestConstellation = null;
			for (Constellation constellation : skyMap.constellations) {
				for (Star star : constellation.getSecondaryStars()) {
					float dist = squaredDistanceToStar(star, x, y);
					float newMinSquaredDistance = dist < minSquaredDistance ? dist : minSquaredDistance;
					if (newMinSquaredDistance != minSquaredDistance) {
						nearestConstellation = constellation;
					}
					minSquaredDistance = newMinSquaredDistance;
				}
			}

			// Check individual star selection
			Star nearestStar = null;
			Star star;
			float dist;
			int nearestStarIndex = 0;
			int currentIndex = nearestStarIndex;
			for (Iterator i = skyMap.namedStars.iterator(); i.hasNext(); currentIndex++) {
				star = (Star) i.next();
				if (star == nearestStar) {
					nearestStarIndex = currentIndex;
					continue;
				}
				if (star.magnitude < magnitudeLimit) {
					dist = squaredDistanceToStar(star, x, y);
					float newMinSquaredDistance = dist < minSquaredDistance ? dist : minSquaredDistance;
					if (newMinSquaredDistance != minSquaredDistance) {
						nearestStar = star;
						nearestConstellation = null;
						nearestStarIndex = currentIndex;
					}
					minSquaredDistance = newMinSquaredDistance;
				}
			}

			// Firstly, clear any currently set stars for the selected
			// constellation
			Set starIndices = Sets.newHashSet();
			if (selectedConstellation != null) {
				skyMap.collectStarIndices(selectedConstellation.getPrimaryStars(), starIndices);
				skyMap.collectStarIndices(selectedConstellation.getSecondaryStars(), starIndices);
				setStarFlags(false, starIndices);
				starIndices.clear();
			}

			if (nearestConstellation != null) {
				if (selectedConstellation != nearestConstellation) {
					selectedConstellation = nearestConstellation;
					starsMarked = false;

					// Notify any event listeners
					if (selectionListener != null) {
						selectionListener.onEntrySelected(selectedConstellation);
					}
				} else {
					Set stars = showSecondaryLines ? selectedConstellation.getSecondaryStars()
							: selectedConstellation.getPrimaryStars();
					// starsMarked records whether the selected constellation's stars are
					// currently marked.
					if (skyMap.collectStarIndices(stars, starIndices) && !starsMarked) {
						starsMarked = true;
						setStarFlags(true, starIndices);
					} else {
						selectedConstellation = null;
						starsMarked = false;
					}
				}
				touched = true;
			} else if (nearestStar != null) {
				selectedStars.flip(nearestStarIndex);
				touched = true;
			} else {

				// Clear the current selection
				starsMarked = false;
				selectedConstellation = null;
			}
		}

		return touched;
	}

	private void drawCompass(Canvas canvas) {
		// Each point's base spans APERTURE on either side at the inner rim, and its tip reaches
		// COMPASS_PATH_LENGTH beyond the outer radius.
		float aperture = (float) Math.toRadians(APERTURE);
		float baseRadius = innerRadius + 1;
		float tipRadius = outerRadius + COMPASS_PATH_LENGTH;
		float bearing = 0.0f;

		Paint paint = PaintPool.obtainFill(compassColor);
		paint.setAntiAlias(true);

		// Create the compass path
		for (int i = 0; i < 4; i++) {
			setPointOnRing(pointA, baseRadius, bearing - aperture);
			setPointOnRing(pointB, tipRadius, bearing);
			setPointOnRing(pointC, baseRadius, bearing + aperture);
			setPointOnRing(pointD, baseRadius, bearing);

			// The label sits midway across the ring, 5 px further out.
			setPointOnRing(labelPoint, (innerRadius + outerRadius) / 2 + 5, bearing);
			compassPath.reset();
			compassPath.moveTo(pointA.x, pointA.y);
			compassPath.lineTo(pointB.x, pointB.y);
			compassPath.lineTo(pointC.x, pointC.y);
			compassPath.lineTo(pointD.x, pointD.y);
			compassPath.close();
			canvas.drawPath(compassPath, paint);

			// Add the compass label using transformations
			canvas.save();
			try {
				// Determine the correct rotation angle based on the current
				// inversion setting
				float angle = (float) Math.toDegrees(!inverted ? (-dialRotation + (float) Math.PI)
						: dialRotation);
				canvas.translate(labelPoint.x, labelPoint.y);
				canvas.rotate(angle);
				canvas.drawText(compassLabels[i], 0.0f, compassTextHeight, compassPaint);
			} finally {
				canvas.restore();
			}
			// Each compass point is 90 degrees further round, matching the N, E, S, W label order.
			bearing += SphereConstants.HALF_PI;
		}

		PaintPool.recycleFill(paint);
	}

	private void drawStarLabels(Canvas canvas) {
		theme.styleSubtitle(labelPaint);
		int currentIndex = -1;
		Star star;
		float x, y;
		String text;
		// nextSetBit returns -1 once no further bit is set, which ends the loop.
		for (currentIndex = selectedStars.nextSetBit(currentIndex + 1); currentIndex >= 0; currentIndex = selectedStars
				.nextSetBit(currentIndex + 1)) {
			if (currentIndex < skyMap.namedStars.size()) {
				star = (Star) skyMap.namedStars.get(currentIndex);
			} else {
				star = null;
			}
			if (star != null && (showStars || star.magnitude <= magnitudeLimit) && isStarVisible(star)) {
				projectStar(tmpPoint, star);
				drawStar(canvas, star, tmpPoint.x, tmpPoint.y, starPaint);
				text = skyMap.starName(star);
				if (text != null) {
					x = tmpPoint.x;
					// The label is drawn 10 px below the star's baseline offset.
					y = tmpPoint.y + starLabelTextHeight + 10.0f;
					canvas.drawText(text, x, y, starLabelPaint);
				}
			}
		}
	}

	/**
	 * Reapplies the theme styles, then remeasures the baseline offsets so they match the new
	 * styles.
	 */
	private void resetPaints() {
		theme.applyAccent(backgroundPaint);
		theme.styleDashed(spokePaint);
		theme.styleAccentLine(primaryLinePaint);
		theme.styleSecondaryLine(secondaryLinePaint);
		PaintStyles.applyBoldLine(selectedLinePaint);
		theme.styleMonospace(compassPaint);
		PaintStyles.styleTitle(labelPaint);
		theme.styleSubtitle(starLabelPaint);
		PaintStyles.styleRoundStroke(starPaint);
		PaintStyles.styleFill(markerPaint);
		compassTextHeight = TextMetricsUtils.getBaselineOffset(compassPaint.getFontMetrics());
		labelTextHeight = TextMetricsUtils.getBaselineOffset(labelPaint.getFontMetrics());
		starLabelTextHeight = TextMetricsUtils.getBaselineOffset(starLabelPaint.getFontMetrics());
		markerPath.moveTo(0.0f, -20.0f);
		markerPath.lineTo(20.0f, 0.0f);
		markerPath.lineTo(10.0f, 0.0f);
		markerPath.lineTo(20.0f, 20.0f);
		markerPath.lineTo(-20.0f, 20.0f);
		markerPath.lineTo(-10.0f, 0.0f);
		markerPath.lineTo(-20.0f, 0.0f);
		markerPath.lineTo(0.0f, -20.0f);
	}

	/**
	 * Posts the long-press task to run after 700 ms.
	 */
	private void startLongPress() {
		pendingLongPress = new WidgetRefreshTask(this);
		postDelayed(pendingLongPress, LONG_PRESS_DELAY_MS);
	}

	private void updatePositions() {
		if (positionsDirty && Projection.ALT_AZM == projectionMode && this.skyMap != null) {
			this.converter.update();
			Universe skyMap = this.skyMap;
			CoordinateConverter converter = this.converter;
			byte magnitudeLimit = this.magnitudeLimit;
			for (int i = 0; i < skyMap.pointCount; i++) {
				converter.convert(skyMap.points[i][0], skyMap.points[i][1]);
				skyMap.points[i][2] = converter.altitude;
				skyMap.points[i][3] = converter.azimuth;
			}
			int size = skyMap.stars.size();
			for (int i = 0; i < size; i++) {
				Star star = skyMap.stars.get(i);
				if (i > skyMap.maxStarIndex && star.magnitude > magnitudeLimit) {
					break;
				}
				converter.convert(star.posX, star.posY);
				star.screenX = converter.altitude;
				star.screenY = converter.azimuth;
			}
			positionsDirty = false;
		}
	}

	/**
	 * In the inverted layout the centre sits near the top and the dial extends downwards. For
	 * example, height 1000 and ring 20 give centerY = top + 50, outer 880 and inner 860. In the
	 * normal layout, a 600 by 800 area gives inner 290 and outer 310.
	 */
	private void updateLayout() {
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		ringWidth = theme.getDefaultSize();
		centerX = bounds.centerX();

		if (!inverted) {
			centerY = bounds.centerY();
			innerRadius = (Math.min(bounds.width(), bounds.height()) >> 1) - (ringWidth >> 1);
			outerRadius = innerRadius + ringWidth;
		} else {
			centerY = bounds.top + Math.min(50, bounds.height() / 20);
			outerRadius = bounds.height() - ringWidth - Math.min(100, bounds.height() / 6);
			innerRadius = outerRadius - ringWidth;
		}

		innerRadiusSquared = innerRadius * innerRadius;
		// The +50000 widens the ring's touch area. An outer radius of 310 gives 146100, about 382
		// px.
		outerRadiusSquared = outerRadius * outerRadius + 50000;
	}

	public final void setLocation(double longitude, double lattitude) {
		converter.setLocation(longitude, lattitude);
		// Marks positions dirty so the next draw recomputes altitude and azimuth.
		positionsDirty = true;
		postInvalidate();
	}

	public final void setDialRotation(float value) {
		if (!inverted) {
			// In the normal layout the stored value is shifted by pi and wrapped to one 2 pi
			// period.
			value = FloatMath2.wrapPeriod((float) Math.PI + value, SphereConstants.TWO_PI);
		}
		// Changes under 0.01 rad are ignored. A real change also stops any fling.
		if (Math.abs(value - this.dialRotation) >= 0.01) {
			this.dialRotation = value;
			flinging = false;
			postInvalidate();
		}
	}

	public final void setMagnitudeLimit(int value) {
		// The cast to byte wraps values outside -128..127. Alt-az positions are recomputed, since
		// stars admitted by a higher limit were skipped by the last update.
		magnitudeLimit = (byte) value;
		positionsDirty = true;
		postInvalidate();
	}

	public final void setTime(long time) {
		converter.setTime(clock, time);
		positionsDirty = true;
		postInvalidate();
	}

	public final void setToggleButton(CompoundButton toggleButton) {
		this.toggleButton = toggleButton;
	}

	public final void setSelectedConstellation(Constellation selectedConstellation) {
		// Setting a selection clears every star label flag.
		selectedStars.clear();
		this.selectedConstellation = selectedConstellation;
		postInvalidate();
	}

	public final void setSkyMap(Universe skyMap) {
		this.skyMap = skyMap;
		positionsDirty = true;
		postInvalidate();
	}

	public final void setProjectionMode(Projection mode) {
		if (mode != projectionMode) {
			projectionMode = mode;
			positionsDirty = true;
			postInvalidate();
		}
	}

	public final void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public final void setInverted(boolean inverted) {
		if (inverted != this.inverted) {
			this.inverted = inverted;
			// Switching layout shifts the stored rotation by pi.
			dialRotation = FloatMath2.wrapPeriod(dialRotation + (float) Math.PI, 2 * (float) Math.PI);
		}
	}

	/**
	 * With expected false, whether any of the constellation's stars is
	 * visible; with expected true, whether all of them are.
	 */
	public final boolean hasVisibleStars(Constellation constellation, boolean expected) {
		for (Iterator i = (!showSecondaryLines ? constellation.getPrimaryStars() : constellation.getSecondaryStars())
				.iterator(); i.hasNext();) {
			Star star = (Star) i.next();
			if (isStarVisible(star)) {
				if (expected) {
					continue;
				}
				expected = true;
			} else {
				if (!expected) {
					continue;
				}
				expected = false;
			}
			break;
		}
		return expected;
	}

	public final void setShowSpokes(boolean showSpokes) {
		this.showSpokes = showSpokes;
	}

	public final void setShowPrimaryLines(boolean showPrimaryLines) {
		this.showPrimaryLines = showPrimaryLines;
	}

	public final void clearSelection() {
		showAllLabels = false;
		starsMarked = false;
		selectedStars.clear();
		postInvalidate();
	}

	public final void setShowSecondaryLines(boolean showSecondaryLines) {
		this.showSecondaryLines = showSecondaryLines;
	}

	public final void clearHighlight() {
		focusedStar = null;
		selectedConstellation = null;
		postInvalidate();
	}

	public final void setShowStars(boolean showStars) {
		this.showStars = showStars;
	}

	public final float getDialRotation() {
		return inverted ? dialRotation : FloatMath2
				.wrapPeriod(dialRotation + (float) Math.PI, 2 * (float) Math.PI);
	}

	public final void setShowGlow(boolean showGlow) {
		this.showGlow = showGlow;
	}

	public final void hideCompass() {
		showCompass = false;
	}

	public final void setShowAllLabels(boolean showAllLabels) {
		this.showAllLabels = showAllLabels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Reset an invalid dial rotation
			if (Float.isNaN(dialRotation) || Float.isInfinite(dialRotation)) {
				dialRotation = 0.0f;
			}

			bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
					- getPaddingBottom());

			ringWidth = theme.getDefaultSize();
			centerX = bounds.centerX();
			if (!inverted) {
				centerY = bounds.centerY();
				innerRadius = (Math.min(bounds.width(), bounds.height()) >> 1) - (ringWidth >> 1);
				outerRadius = innerRadius + ringWidth;
			} else {
				centerY = bounds.top + Math.min(50, bounds.height() / 20);
				outerRadius = bounds.height() - ringWidth - Math.min(100, bounds.height() / 6);
				innerRadius = outerRadius - ringWidth;
			}
			innerRadiusSquared = innerRadius * innerRadius;
			outerRadiusSquared = outerRadius * outerRadius + 50000;
			// Alt-az positions are recomputed only when dirty and in ALT_AZM mode, before anything
			// reads the cached altitude. Grid columns 0 and 1 are inputs; columns 2 and 3 receive
			// altitude and azimuth.
			if (positionsDirty && Projection.ALT_AZM == projectionMode && this.skyMap != null) {
				this.converter.update();
				Universe skyMap = this.skyMap;
				CoordinateConverter converter = this.converter;
				byte magnitudeLimit = this.magnitudeLimit;
				for (int i = 0; i < skyMap.pointCount; i++) {
					converter.convert(skyMap.points[i][0], skyMap.points[i][1]);
					skyMap.points[i][2] = converter.altitude;
					skyMap.points[i][3] = converter.azimuth;
				}
				int size = skyMap.stars.size();
				for (int i = 0; i < size; i++) {
					Star star = skyMap.stars.get(i);
					// The loop stops at the first star beyond maxStarIndex that is fainter than
					// the limit.
					if (i > skyMap.maxStarIndex && star.magnitude > magnitudeLimit) {
						break;
					}
					converter.convert(star.posX, star.posY);
					star.screenX = converter.altitude;
					star.screenY = converter.azimuth;
				}
				positionsDirty = false;
			}
			if (showGlow && magnitudeLimit < 60) {
				int blendStartColor = 0xff505080;
				int blendEndColor = 0xff000009;
				// fraction goes from 0 at a limit of 25 to 1 at 60. For example, 42 gives 17/35, about
				// 0.49.
				float fraction = (float) (magnitudeLimit - 25) / 35F;
				int centerColor = ColorUtils.blend(blendStartColor, blendEndColor, fraction);
				Shader shader = new RadialGradient(centerX, centerY, innerRadius, 0xff000009, centerColor,
						Shader.TileMode.CLAMP);
				backgroundPaint.setShader(shader);
			} else {
				backgroundPaint.setShader(null);
			}
			canvas.drawCircle(centerX, centerY, innerRadius, backgroundPaint);
			if (showSpokes) {
				drawSpokes(canvas);
			}
			Paint paint = PaintPool.obtainStroke();
			paint.setAntiAlias(true);
			if (rotating) {
				paint.setColor(activeColor);
				paint.setStrokeWidth(ringWidth);
				canvas.drawCircle(centerX, centerY, outerRadius - (ringWidth >> 1), paint);
			} else {
				paint.setColor(ringColor);
				paint.setStrokeWidth(ringWidth);
				canvas.drawCircle(centerX, centerY, outerRadius - (ringWidth >> 1), paint);
				paint.setColor(borderColor);
				paint.setStrokeWidth(1.0f);
				canvas.drawCircle(centerX, centerY, innerRadius + (paint.getStrokeWidth() / 2.0f), paint);
			}
			PaintPool.recycleStroke(paint);
			if (showCompass) {
				drawCompass(canvas);
			}
			if (skyMap != null) {
				if (showStars) {
					// Widths increase for background stars, then constellation stars, then the
					// selected constellation. The later layers are drawn on top of the earlier
					// ones.
					drawStars(canvas, skyMap.stars, 0.3F, 4F);
					drawStarLabels(canvas);
				}
				for (Iterator i = skyMap.constellations.iterator(); i.hasNext();) {
					Constellation constellation = (Constellation) i.next();
					if (hasVisibleStars(constellation, false)) {
						boolean allVisible = hasVisibleStars(constellation, true);
						RectF dirtyBounds = null;
						boolean focused = !(selectedConstellation != constellation);
						boolean showLabel = showAllLabels || focused;

						if (showLabel && !allVisible) {
							dirtyBounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE,
									-Float.MAX_VALUE);
						}

						// Plot the lines
						if (constellation == selectedConstellation) {
							if (!showSecondaryLines) {
								selectedLinePaint.setStrokeWidth(3.0f);
								drawConstellationLines(canvas, constellation.getPrimaryEdges(), selectedLinePaint,
										focused, dirtyBounds);
							} else {
								selectedLinePaint.setStrokeWidth(1.0f);
								drawConstellationLines(canvas, constellation.getSecondaryEdges(), selectedLinePaint,
										focused, dirtyBounds);
							}
						} else {
							if (showPrimaryLines) {
								drawConstellationLines(canvas, constellation.getPrimaryEdges(), primaryLinePaint,
										focused, dirtyBounds);
							} else if (showSecondaryLines) {
								drawConstellationLines(canvas, constellation.getSecondaryEdges(), secondaryLinePaint,
										focused, dirtyBounds);
							}
						}

						// Draw the name
						PaintStyles.styleTitle(labelPaint);
						if (showLabel) {
							float x;
							float y;
							if (!allVisible) {
								x = dirtyBounds.centerX();
								y = dirtyBounds.centerY();
							} else {
								if (!showSecondaryLines) {
									projectPosition(tmpPoint, null, constellation.centerRa,
											constellation.centerDec);
								} else {
									projectPosition(tmpPoint, null, constellation.outlineCenterRa,
											constellation.outlineCenterDec);
								}

								x = tmpPoint.x;
								y = tmpPoint.y;
							}

							canvas.drawText(constellation.name.toLowerCase(), x, y + labelTextHeight, labelPaint);
						}
					}

					// Draw the constellation's stars
					if (showPrimaryLines) {
						drawStars(canvas, constellation.getPrimaryStars(), 0.7F, 5F);
					} else {
						drawStars(canvas, constellation.getSecondaryStars(), 0.7F, 5F);
					}
				}

				if (selectedConstellation != null) {
					drawStars(canvas, selectedConstellation.getPrimaryStars(), 2.0F, 6F);
				}
				// The focus marker is drawn only in the inverted layout.
				if (inverted && selectedConstellation != null) {
					drawFocusMarker(canvas, selectedConstellation);
				}
			}
			// The fling is timed from getDrawingTime. invalidate is called directly because onDraw
			// runs on the UI thread.
			if (flinging) {

				// Calculate the elapsed time since the last update
				long eventTime = getDrawingTime();
				long elapsedTime = Math.max(0L, eventTime - lastEventTime);
				boolean needsAnimation;
				if (eventTime < flingEndTime) {
					if (elapsedTime <= 0L) {

						// do nothing
						needsAnimation = true;
					} else if (elapsedTime <= 300L) {

						// Apply the inertia to the dial rotation, making sure
						// to recalculate
						// the drawing coordinates
						float scale = elapsedTime * angularVelocity;
						angularVelocity *= FRICTION;
						dialRotation -= scale;
						lastEventTime = eventTime;
						if (angularVelocity <= -0.0001 || angularVelocity >= 0.0001) {
							needsAnimation = true;
						} else {
							flinging = false;
							needsAnimation = false;
						}
					} else {
						flinging = false;
						needsAnimation = false;
					}
				} else {
					flinging = false;
					needsAnimation = false;
				}

				// Post an invalidate to re-draw the centre at its new position
				if (needsAnimation) {
					invalidate();
				}
			}

		} catch (Throwable t) {
			// A drawing error ends this frame; it is logged rather than lost.
			Log.w("PlanesphereWidget", "drawing failed", t);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width, height;
		int widthSpecMode = MeasureSpec.getMode(widthSpec);
		int widthSpecSize = MeasureSpec.getSize(widthSpec);
		int heightSpecMode = MeasureSpec.getMode(heightSpec);
		int heightSpecSize = MeasureSpec.getSize(heightSpec);

		// Get the appropriate size
		if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
			width = heightSpecMode != MeasureSpec.UNSPECIFIED ? heightSpecSize : 500;
			height = width;
		} else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
			width = widthSpecSize;
			height = width;
		} else {
			// The view is always square. For example, 600 by 800 EXACTLY gives 600x600. Both
			// dimensions unspecified gives 500x500, and only width unspecified with height 800
			// gives 800x800.
			width = Math.min(widthSpecSize, heightSpecSize);
			height = width;
		}

		// Attempt to set the measured dimension
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = false;

		long eventTime = event.getEventTime();
		// Any touch event stops a fling in progress.
		this.flinging = false;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			setPressed(true);

			handled = true;

			float x = event.getX();
			float y = event.getY();

			float dx = x - this.centerX;
			float dy = y - this.centerY;

			// Determine if the down event was within the center handle
			float touchRadiusSquared = dx * dx + dy * dy;

			// Convert the displacement into an angle and set the current
			// touch starting angle
			touchStartAngle = computeAngle(dy, dx);

			// Remember the rotation when the touch began
			touchStartRotation = dialRotation;
			lastAngle = touchStartAngle;

			// fling
			lastEventTime = eventTime;
			flingEndTime = eventTime + 3000L;
			angularVelocity = 0f;

			// Turn off the toggle button
			if (toggleButton != null) {
				toggleButton.setChecked(false);
			}

			// Determine if the touch event occured within the inner or the
			// outer circle
			if (touchRadiusSquared < innerRadiusSquared) {
				boolean selectionHandled = selectAt(x, y);

				// Rotate the dial when nothing was selected
				if (!selectionHandled) {
					rotating = true;
				}
			}

			// If on the outer ring, immediately start rotating
			else if (touchRadiusSquared <= outerRadiusSquared) {
				rotating = true;
			}

			// If a constellation has been selected, start the long press
			// listener
			if (selectedConstellation != null) {
				// The long-press task is posted only when a constellation is selected after the
				// press; it is dropped on move, up and cancel.
				pendingLongPress = new WidgetRefreshTask(this);
				postDelayed(pendingLongPress, LONG_PRESS_DELAY_MS);
			} else {
				pendingLongPress = null;
			}

			postInvalidate();

		}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without the pressed state is consumed and otherwise ignored.
			if (!isPressed()) {
				handled = true;
				break;
			}

			handled = true;

			// Once a drag rotates the dial, the pending long press is dropped.
			if (handleDrag(event.getEventTime(), event.getX(), event.getY())) {
				pendingLongPress = null;
			}

			break;
		case MotionEvent.ACTION_UP:
			handled = true;
			pendingLongPress = null;
			// A fling starts only if the gesture was rotating. It keeps the velocity from the last
			// move.
			if (rotating) {
				flinging = true;
			}
			rotating = false;
			setPressed(false);
			postInvalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			handled = true;
			pendingLongPress = null;
			// Cancel ends rotation without a fling.
			rotating = false;
			setPressed(false);
			postInvalidate();
			break;
		default:
			handled = super.onTouchEvent(event);
			break;
		}
		return handled;
	}

}
