/*
 * Draws one constellation on a projected patch of sky: the background, an optional filled boundary
 * outline, latitude and longitude grid lines, edges, catalogue star dots and labels for the chosen
 * constellation's stars. The projector maps catalogue positions to screen points. setConstellation
 * either snaps straight to a constellation through showConstellation, or animates: it snapshots
 * the current projection into startProjector, computes endProjector, and each onDraw calls
 * stepAnimation to interpolate between them until done. A dirty flag, set by layout, moves and
 * projection changes, makes onDraw rebuild the cached paths before drawing. A touch-down finds the
 * nearest constellation and passes it to the selection listener.
 */
package valrirel.nightsky.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrirel.Copyright;
import valrirel.android.drawing.PaintPool;
import valrirel.android.ui.MeasureHelper;
import valrirel.android.ui.TextMetricsUtils;
import valrirel.android.widget.BaseView;
import valrirel.io.IoUtils;
import valrirel.convert.Equalities;
import valrirel.envelope.FloatMath2;
import valrirel.envelope.IntMath;
import valrirel.time.DateUtil;
import valrirel.nightsky.android.theme.PaintStyles;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.ConstellationCode;
import valrirel.nightsky.astronomy.ConstellationOverlay;
import valrirel.nightsky.astronomy.Edge;
import valrirel.nightsky.astronomy.SkyCoordinate;
import valrirel.nightsky.astronomy.Star;
import valrirel.nightsky.astronomy.Universe;
import com.google.common.collect.Lists;

@Copyright("Copyright (C) - Example Studio 2012")
public class ConstellationWidget extends BaseView {

	//<editor-fold desc="Constants">

	final byte camelopardalisCode = (byte) ConstellationCode.CAMELOPARDALIS.ordinal();
	/**
	 * Together with the field above, these are ordinal bytes compared against Constellation.code
	 * in adjustedAngle, where these two constellations get a fixed longitude shift.
	 */
	final byte cepheusCode = (byte) ConstellationCode.CEPHEUS.ordinal();

	private static final float pi = (float) Math.PI;
	/**
	 * A full turn. It is the period handed to wrapPeriod and the span divided into grid steps.
	 */
	private static final float pi2 = (float) (Math.PI * 2);

	//</editor-fold>

	// readonly star, line and text paints
	private final Paint starPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final TextPaint constellationLabelPaint = new TextPaint();
	private final TextPaint starLabelPaint = new TextPaint();

	/** Rectangles for layout of the constellation overlay */
	private Rect clipRect = new Rect();
	private Rect boundsRect = new Rect();

	/** Faintest magnitude drawn. Star drawing stops at the first star above this.*/
	private byte magnitudeLimit = Universe.encodeMagnitude(new BigDecimal("5.0"));

	private boolean showLabel = true;
	private boolean showOutline = true;
	/**
	 * When showStars is set, the primary edges are drawn. Otherwise, when showAlternateStars is
	 * set, the secondary edges are drawn. showAlternateStars also picks the secondary stars for
	 * dots and names.
	 */
	private boolean showStars = true;
	private boolean showAlternateStars = false;
	private boolean showLines = true;
	private boolean showAllStars = true;
	private boolean showStarDots = true;
	private boolean showStarNames = true;
	private boolean showOtherConstellations = false;
	private boolean highlightOverlay = false;

	/** State of the view */
	private Universe catalog;
	private Constellation constellation;

	/** View boundaries */
	final Rect contentRect = new Rect();
	/**
	 * viewBounds covers the whole view and is used for the background. contentRect is the area
	 * inside the padding and is used for the label and the overlay rects. rebuildPaths refreshes
	 * both from the current size.
	 */
	final RectF viewBounds = new RectF();

	// stash for various point calculations
	private final Point starPoint = new Point();
	/**
	 * A scratch point for the far end of an edge. Like starPoint it is overwritten by each
	 * projection, so a value must be used before the next projectPoint call.
	 */
	private final Point endPoint = new Point();

	// current projection, and the start and end projections of an animation
	private final ConstellationArc projector = new ConstellationArc(this);

	/**
	 * These hold the snapshot and the target of an animation. stepAnimation writes values blended
	 * from them into projector on each frame.
	 */
	private final ConstellationArc startProjector = new ConstellationArc(this);
	private final ConstellationArc endProjector = new ConstellationArc(this);

	/**
	 * The scale passed to every projectPoint call.
	 */
	private float projectionScale = 2000f;

	/**
	 * When this is 0, a plain rectangle is drawn. setRoundedCorners sets it to 45 pixels.
	 */
	private int cornerRadius;

	private String label;

	private int highlightColor;
	private int lineColor;

	/**
	 * Loaded lazily by drawOverlay on the first frame drawn while no animation runs.
	 * releaseOverlay closes it and sets it to null whenever the constellation changes, which
	 * forces a reload.
	 */
	private ConstellationOverlay overlay;

	private Path latitudePath;
	private Path longitudePath;
	private Path boundaryPath;

	/**
	 * onDraw calls rebuildPaths only while this is set. Projection changes set it, and a
	 * successful rebuild clears it.
	 */
	private boolean dirty;
	/**
	 * This holds the line height of the heading paint, used as the distance from contentRect.top
	 * to the label baseline.
	 */
	private float labelAscent;
	private Star selectedStar;
	private float starLabelOffset;
	private boolean animating;
	/**
	 * The signed shortest rotation from the start to the end projection. stepAnimation adds a
	 * growing share of it to the start rotation.
	 */
	private float deltaX;
	private float deltaY;

	private long animationStartTime;
	/**
	 * Computed as the squared angular distance divided by distanceScale, then clamped to
	 * 500..2000. For example, deltaX 1 and deltaY 0 give 1/0.003 ≈ 333, which is raised to 500.
	 * deltaX 2.5 gives 6.25/0.003 ≈ 2083, which is capped at 2000. The time units are those of
	 * DateUtil.localNow.
	 */
	private float animationDuration;
	private float distanceScale = 0.003f;
	private SelectionListener selectionListener;
	private Interpolator interpolator;

	/**
	 * Takes the centre right ascension of coord and subtracts a fixed offset for the two
	 * constellations coded above. wrapPeriod then keeps the result within the pi2 period.
	 */
	float adjustedAngle(Constellation constellation, SkyCoordinate coord) {
		float longitude = coord.centerRa();
		if (camelopardalisCode == constellation.code) {
			longitude -= 0.7853982f;
		}
		else if (cepheusCode == constellation.code) {
			longitude -= 1.0471976f;
		}
		return FloatMath2.wrapPeriod(longitude, pi2);
	}

	/**
	 * Each unit of dx adds 10° (in radians) to the rotation, and each unit of dy adds 10° to the
	 * centre. setArc then recomputes the projection around the constellation's centre. Nothing
	 * happens when no constellation is set.
	 */
	private void moveView(float dx, float dy) {

		if (constellation == null) return;

		projector.rotation += Math.toRadians(10.0) * dx;
		projector.center += Math.toRadians(10.0) * dy;
		projector.setArc(projector.rotation, projector.center, constellation.centerLongitude, constellation.centerLatitude);

		dirty = true;
		// scheduleRedraw
		postInvalidate();
	}

	/**
	 * Dot stroke widths for drawStars, blended between these two bounds by ratioLerpInt from the
	 * star's magnitude and magnitudeLimit.
	 */
	private final static int maxDotRadius = 8;
	private final static int minDotRadius = 3;

	private final PaintStyles themePaints;

	/**
	 * Constructor for creating the constellations view in a layout
	 * @param context The view context.
	 * @param attrs The attribute set.
	 */
	public ConstellationWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * themePaints must be assigned before initPaints runs, because initPaints styles every paint
	 * through it.
	 */
	public ConstellationWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Load colours from the theme.
		themePaints = PaintStyles.create(context);

		initPaints();
	}

	/**
	 * The fill paint comes from PaintPool and is returned at the end, so no reference to it may
	 * outlive this call.
	 */
	private void drawBackground(Canvas canvas) {
		final Paint paint = themePaints.applyAccent(
				PaintPool.obtainFill()
		);

		// Any corners cut from the view?
		if (cornerRadius > 0) {
			canvas.drawRoundRect(viewBounds, cornerRadius, cornerRadius, paint);
		}
		else {
			// just use a rectangle
			canvas.drawRect(viewBounds, paint);
		}

		PaintPool.recycleFill(paint);
	}

	/**
	 * Only stars that project are drawn. Canvas.drawPoint sizes the dot by stroke width, so the
	 * width is set again for each star. A name is drawn starLabelOffset below the dot, and stars
	 * whose catalogue name is null get no label.
	 */
	private void drawStars(Canvas canvas, Collection<Star> list, Paint paint) {

		paint.setColor(lineColor);

		// Draw star dots and names

		final Point starPoint = this.starPoint;

		for (Star star : list) {
			if (projector.projectPoint(
					starPoint,
					star.posX,
					star.posY,
					projectionScale)) {
				if (showStarDots) {
					paint.setStrokeWidth(
							IntMath.ratioLerpInt(
									maxDotRadius,
									minDotRadius,
									star.magnitude,
									magnitudeLimit));
					canvas.drawPoint(starPoint.x, starPoint.y, paint);
				}

				if (showStarNames) {
					String name = catalog.starName(star);
					if (name != null)
						canvas.drawText(name, starPoint.x, starPoint.y + starLabelOffset, starLabelPaint);
				}
			}
		}

	}

	/**
	 * Both ends are projected before the test. An edge with either end off the projection is
	 * skipped whole rather than clipped.
	 */
	private void drawEdges(Canvas canvas, List<Edge> list, Paint paint) {
		// Draw lines
		int k = 0;
		for (int len = list.size(); k < len; k++) {
			Edge edge = list.get(k);

			boolean hasStarA = projector.projectPoint(
					starPoint,
					edge.start.posX,
					edge.start.posY,
					projectionScale
			);

			boolean hasStarB = projector.projectPoint(
					endPoint,
					edge.end.posX,
					edge.end.posY,
					projectionScale
			);

			if (hasStarA && hasStarB) {
				canvas.drawLine(starPoint.x, starPoint.y, endPoint.x, endPoint.y, paint);
			}
		}
	}

	/**
	 * The first frame drawn while no animation runs loads the overlay, projects its star ids to
	 * screen points and computes the clip and bounds rects from them. It then schedules a redraw
	 * 500 ms later. Actual drawing happens on later frames, and only while highlightOverlay is
	 * set. If the load throws, overlay stays null, so the next eligible frame tries again.
	 */
	private void drawOverlay(Canvas canvas, Constellation constellation) {
		try {
			if (animating) {
				return;
			}

			if (overlay == null) {
				if (constellation.overlay == null) {
					return;
				}

				overlay = constellation.overlay.load(getContext());
				postInvalidateDelayed(500L);

				List<Integer> overlayStars = overlay.getIds();

				List<Point> screenPoints = Lists.newArrayList();
				if (overlayStars != null) {
					for (Integer starIdx : overlayStars) {
						Star star = catalog.stars.get(starIdx.intValue());
						Point starPoint = new Point();
						projectPoint(starPoint, star.posX, star.posY);
						screenPoints.add(starPoint);
					}
				}
				overlay.computeDestRect(screenPoints, contentRect, clipRect, boundsRect);
			}
			else if (highlightOverlay) {
				Paint paint = PaintPool.obtainStroke();
				overlay.draw(canvas, clipRect, boundsRect, paint);
				PaintPool.recycleStroke(paint);
			}

		}
		catch (Throwable ex) {
			// overlay errors are ignored
		}
	}

	/**
	 * The label is the name followed by the first lookup key whose value equals this
	 * constellation. For example, name N with key K gives "N (K)". The search is a linear scan of
	 * the lookup map. If no key matches, only the name is used, and with no constellation or
	 * catalogue the label is null.
	 */
	private void updateLabel(Constellation constellation) {
		if (constellation == null || catalog == null) {
			label = null;
		}
		else {
			label = constellation.getName();
			String code = null;
			for (Map.Entry<String, Constellation> entry : (Set<Map.Entry<String, Constellation>>) catalog.constellationLookup.entrySet()) {
				String constellationCode = entry.getKey();
				if (Equalities.equal(constellation, entry.getValue())) {
					code = constellationCode;
					break;
				}
			}

			if (code != null) {
				label += (" (" + code + ')');
			}
		}
	}

	/**
	 * drawStarPoints compares each star with selectedStar by identity and draws the match in
	 * highlightColor at the widest dot size.
	 */
	private void setSelectedStar(Star star) {
		selectedStar = star;
		postInvalidate();
	}

	/**
	 * Projects the input point onto the view.
	 * @param out the destination point
	 * @param x the x-position of the point to project
	 * @param y the y-position of the point to project
	 * @return True for success. False if the point cannot be projected.
	 */
	private boolean projectPoint(Point out, float x, float y) {
		return projector != null && projector.projectPoint(out, x, y, projectionScale);
	}

	// <editor-fold  desc="Private helpers">

	static float latitudeOf(SkyCoordinate coord) {
		return coord.centerDec();
	}

	/**
	 * Walks the catalogue points firstPoint..firstPoint+pointCount-1. A point that fails to
	 * project ends the current subpath, and the next projected point starts a new one with moveTo.
	 * The path closes back to the first point that projected at all. For example, with points 0..3
	 * and point 2 off the projection: moveTo p0, lineTo p1, moveTo p3, lineTo p0.
	 */
	private Path buildConstellationPath(Constellation constellation) {
		Path path = new Path();
		boolean first = true;
		float firstX = Float.NaN;
		float firstY = Float.NaN;

		short start = constellation.firstPoint;
		int end = constellation.pointCount + start;

		for (int i = start; i < end; i++) {
			float posX = catalog.getX(i);
			float posY = catalog.getY(i);

			if (projector.projectPoint(starPoint, posX, posY, projectionScale)) {
				if (first) {
					path.moveTo(starPoint.x, starPoint.y);
					first = false;
					if (Float.isNaN(firstX)) {
						firstX = starPoint.x;
						firstY = starPoint.y;
					}
				}
				else {
					path.lineTo(starPoint.x, starPoint.y);
				}
			}
			else {
				first = true;
			}
		}

		if (!Float.isNaN(firstX)) {
			path.lineTo(firstX, firstY);
		}
		return path;
	}

	/**
	 * Recomputes the projection from the constellation's stars at the given rotation and
	 * field-of-view scale, then marks the paths for rebuilding.
	 */
	private void rotateView(float rotation, float fovScale) {
		projector.setFromStars(catalog, constellation, rotation, fovScale);
		dirty = true;
		postInvalidate();
	}

	private void drawConstellationLabel(Canvas canvas) {
		float x = contentRect.centerX();
		// The baseline sits one line height below the top of the content area, so the text starts
		// just inside the padding.
		float y = contentRect.top + labelAscent;
		canvas.drawText(label, x, y, constellationLabelPaint);
	}

	/**
	 * The loop stops at the first star fainter than the limit. The selected star overrides the
	 * themed colour and width. Every other star is styled by applyFraction from its magnitude
	 * relative to the limit.
	 */
	private void drawStarPoints(Canvas canvas, List<Star> list, Paint paint) {
		int k = 0;

		final int len = list.size();

		Point starPoint = this.starPoint;

		final byte magnitudeLimit = this.magnitudeLimit;

		for (; k < len; k++) {
			Star star = list.get(k);
			byte mag = star.magnitude;
			if (mag > magnitudeLimit) {
				break;
			}
			if (projector.projectPoint(starPoint, star.posX, star.posY, projectionScale)) {
				if (star == selectedStar) {
					paint.setColor(highlightColor);
					paint.setStrokeWidth(maxDotRadius);
				}
				else {
					themePaints.applyFraction(paint, mag, magnitudeLimit);
				}

				canvas.drawPoint(starPoint.x, starPoint.y, paint);
			}
		}
	}

	/**
	 * Returns the constellation whose nearest projected secondary star lies closest to the touch,
	 * within 100 px, or null. For example, a star offset 60 px by 80 px gives 3600 + 6400 = 10000,
	 * which is not below 10000 and is rejected. minDist is ignored until best is set.
	 */
	private Constellation findConstellationAt(float x, float y) {

		float minDist = 0;
		Constellation best = null;

		final Point starPoint = this.starPoint;

		for (Constellation constellation : catalog.constellations) {

			for (Star star : constellation.getSecondaryStars()) {

				if (projector.projectPoint(starPoint, star.posX, star.posY, projectionScale)) {

					// Squared distance between the star and point.
					float dx = starPoint.x - x;
					float dy = starPoint.y - y;
					float squaredDistance = dx * dx + dy * dy;

					if (squaredDistance < 10000f && (best == null || squaredDistance < minDist)) {
						minDist = squaredDistance;
						best = constellation;
					}
				}

			}
		}

		return best;
	}

	private void drawBoundary(Canvas canvas) {

		Paint fillPaint = themePaints.applyHighlight(
				PaintPool.obtainFill()
		);

		Paint linePaint = themePaints.applyDivider(
				PaintPool.obtainStroke()
		);

		// Fills first and strokes second, so the outline sits on top of the fill.
		canvas.drawPath(boundaryPath, fillPaint);
		canvas.drawPath(boundaryPath, linePaint);

		PaintPool.recycleStroke(linePaint);
		PaintPool.recycleFill(fillPaint);
	}

	/**
	 * ahead is the forward gap and back is the backward gap, each kept non-negative by adding pi2.
	 * The smaller one wins. For example, start 6.0 and end 0.3 give ahead = 2π − 6.0 + 0.3 ≈ 0.58
	 * and back = 5.7, so deltaX ≈ 0.58 and the view turns forward through zero.
	 */
	private void animateTo(Universe catalog, Constellation constellation) {
		rebuild(catalog, constellation);

		// calculate the deltas between the start and finish view rotations.
		float ahead = endProjector.rotation > startProjector.rotation ?
				endProjector.rotation - startProjector.rotation :
				pi2 - startProjector.rotation + endProjector.rotation;

		float back = endProjector.rotation < startProjector.rotation ?
				startProjector.rotation - endProjector.rotation :
				startProjector.rotation + pi2 - endProjector.rotation; // eliminate negatives

		deltaX = ahead <= back ?
				ahead :
				-back;

		deltaY = endProjector.center - startProjector.center;

		float distance2 = deltaX * deltaX + deltaY * deltaY;

		animationStartTime = DateUtil.localNow();

		animationDuration = FloatMath2.clamp(distance2 / distanceScale, 500f, 2000f);

		animating = true;
		dirty = true;
		postInvalidate();
	}

	/**
	 * The current projection must be copied into startProjector before endProjector is set, so the
	 * animation starts from what is on screen. The label is cleared here, and stepAnimation sets
	 * it again when the animation ends.
	 */
	private void rebuild(Universe catalog, Constellation constellation) {
		this.catalog = catalog;
		this.constellation = constellation;

		releaseOverlay();
		label = null;

		startProjector.copyFrom(projector);

		endProjector.setFromStars(
				catalog,
				constellation,
				constellation.centerLongitude,
				constellation.centerLatitude
		);
	}

	private void initPaints() {

		themePaints.styleRoundStroke(starPaint);
		themePaints.styleDashed(linePaint);
		themePaints.styleHeading(constellationLabelPaint);
		themePaints.styleSubtitle(starLabelPaint);

		labelAscent = TextMetricsUtils.getLineHeight(constellationLabelPaint.getFontMetrics());

		Paint.FontMetrics textMetrics = starLabelPaint.getFontMetrics();
		// The star label's baseline offset is shifted by half the ascent. Since ascent is
		// negative, this pushes the label further down from the dot.
		starLabelOffset = TextMetricsUtils.getBaselineOffset(textMetrics) - textMetrics.ascent / 2f;

		// Drawing is enabled explicitly, so the framework calls onDraw for this view.
		setWillNotDraw(false);
		setWillNotCacheDrawing(false);
		setDrawingCacheEnabled(false);

		interpolator = new DecelerateInterpolator();

		lineColor = themePaints.getWhiteColor();
		highlightColor = themePaints.getErrorColor();
	}

	/**
	 * elapsed is the fraction of animationDuration that has passed, clamped to 0..1. At 1 the end
	 * projection is copied in, the label is restored and false is returned to stop the animation.
	 * Otherwise the decelerate curve shapes progress. For example, elapsed 0.5 gives 1 − 0.5² =
	 * 0.75.
	 */
	private boolean stepAnimation() {
		float elapsed = FloatMath2.clamp((DateUtil.localNow() - animationStartTime) / animationDuration, 0f, 1f);

		boolean result = true;
		if (elapsed >= 1.0F) {
			projector.copyFrom(endProjector);

			updateLabel(constellation); // update the constellation label
			dirty = true;
			result = false;
		}
		else {
			float progress = interpolator != null ? interpolator.getInterpolation(elapsed) : elapsed;

			final ConstellationArc start = this.startProjector;
			final ConstellationArc finish = this.endProjector;
			final ConstellationArc projector = this.projector;

			projector.center = FloatMath2.lerp(start.center, finish.center, progress);
			projector.minBound = FloatMath2.lerp(start.minBound, finish.minBound, progress);
			projector.maxBound = FloatMath2.lerp(start.maxBound, finish.maxBound, progress);
			// Rotation advances along deltaX from the start rather than blending the raw angles,
			// so it crosses zero on the short side. The blended sweep is then centred on the new
			// rotation.
			projector.rotation = FloatMath2.wrapPeriod(start.rotation + FloatMath2.lerp(0.0F, deltaX, progress), pi2);

			float halfSweep = FloatMath2.lerp(start.getSweep(), finish.getSweep(), progress) / 2f;
			projector.startAngle = FloatMath2.wrapPeriod(projector.rotation - halfSweep, pi2);
			projector.endAngle = FloatMath2.wrapPeriod(projector.rotation + halfSweep, pi2);

			projector.scaleX = FloatMath2.lerp(start.scaleX, finish.scaleX, progress);
			projector.scaleY = FloatMath2.lerp(start.scaleY, finish.scaleY, progress);

			// Called after all fields are set, so the cached trigonometry matches the blended
			// projection.
			projector.updateTrig();

			dirty = true;
		}

		return result;
	}

	private void rebuildPaths() {
		// With no catalogue or constellation, dirty stays set, so the rebuild is tried again on a
		// later frame.
		if (catalog == null) {
			return;
		}

		if (constellation == null) {
			return;
		}

		viewBounds.set(0, 0, getWidth(), getHeight());
		contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

		boundaryPath = buildConstellationPath(constellation);
		latitudePath = buildLatitudeLines();
		longitudePath = buildLongitudeLines();

		dirty = false;
	}

	private void releaseOverlay() {
		IoUtils.closeQuietly(overlay);
		overlay = null;
	}

	/**
	 * Draws 24 meridians, one every 15°, skipping any outside the projector's arc. Each meridian
	 * is sampled at 36 steps of 10° from −π upward, and a point that fails to project breaks the
	 * line.
	 */
	private Path buildLongitudeLines() {
		Path path = new Path();
		for(int i = 0; i < 24; i++)
		{
			float longitude = i * pi2 / 24f;
			if(!projector.containsAngleInArc(longitude))
				continue;
			boolean first = true;
			for(int j = 0; j < 36; j++)
			{
				if(projector.projectPoint(starPoint, longitude, j * pi2 / 36f - pi, projectionScale))
				{
					if(first)
					{
						path.moveTo(starPoint.x, starPoint.y);
						first = false;
					} else
					{
						path.lineTo(starPoint.x, starPoint.y);
					}
				} else
				{
					first = true;
				}
			}

		}

		return path;
	}

	/**
	 * Draws 17 parallels at 20° steps from −160° to +160°, skipping any out of range. Each
	 * parallel is sampled at 49 longitudes from 0 to 2π inclusive, so the last sample meets the
	 * first.
	 */
	private Path buildLatitudeLines() {
		Path path = new Path();

		for(int i = 1; i <= 17; i++) {

			float latitude = i * pi2 / 18f - pi;

			if (!projector.isInRange(latitude)) continue;
			boolean first = true;
			for (int j = 0; j <= 48; j++)
			{
				if (projector.projectPoint(starPoint, j * pi2 / 48f, latitude, projectionScale)) {
					if(first) {
						path.moveTo(starPoint.x, starPoint.y);
						first = false;
					} else {
						path.lineTo(starPoint.x, starPoint.y);
					}
				} else {
					first = true;
				}
			}

		}

		return path;
	}

	// </editor-fold>

	//<editor-fold desc="BaseView">
	@Override
	public final int getContentHeight() {
		return 100;
	}

	/**
	 * There is no need to set dirty, because star points are projected again on every draw rather
	 * than cached.
	 */
	public final void setMagnitudeLimit(int magnitudeLimit) {
		this.magnitudeLimit = (byte)magnitudeLimit;
		postInvalidate();
	}

	/**
	 * Animates only when a different constellation is already shown. The first call, or a call
	 * with the same constellation, snaps straight to it through showConstellation. A null argument
	 * is ignored.
	 */
	public final void setConstellation(Universe catalog, Constellation nextConstellation) {
		if (catalog == null || nextConstellation == null) return;

		if(constellation != null && constellation != nextConstellation) {
			rebuild(catalog, nextConstellation);

			float ahead = endProjector.rotation > startProjector.rotation ?
					endProjector.rotation - startProjector.rotation :
					pi2 - startProjector.rotation + endProjector.rotation;
			float back = endProjector.rotation < startProjector.rotation ?
					startProjector.rotation - endProjector.rotation :
					startProjector.rotation + pi2 - endProjector.rotation;

			deltaX = ahead <= back ?
					ahead :
					-back;

			deltaY = endProjector.center - startProjector.center;

			float distance2 = deltaX * deltaX + deltaY * deltaY;

			animationStartTime = DateUtil.localNow();

			animationDuration = FloatMath2.clamp(distance2 / distanceScale, 500f, 2000f);

			animating = true;
			dirty = true;
			postInvalidate();
		}
		else {
			showConstellation(catalog, nextConstellation);
		}
	}

	/**
	 * Set a view selection listener
	 * @param listener Listener to which selected constellations are sent.
	 */
	public final void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	/**
	 * This setter and the other show/hide setters below do not invalidate the view, so the change
	 * appears on the next redraw.
	 */
	public final void setShowLines(boolean showLines) {
		this.showLines = showLines;
	}

	@Override
	public final int getContentWidth() {
		return 1000;
	}

	/**
	 * Any animation in progress is cancelled and the label is set at once. With a null
	 * constellation, the view is only invalidated.
	 */
	public final void showConstellation(Universe catalog, Constellation constellation) {

		if (constellation != null) {
			projector.setFromStars(
					catalog,
					constellation,
					constellation.centerLongitude,
					constellation.centerLatitude
					);

			this.catalog = catalog;
			this.constellation = constellation;
			releaseOverlay();
			animating = false;
			dirty = true;
			updateLabel(constellation);
		}

		postInvalidate();
	}

	public final void setShowStars(boolean showStars) {
		this.showStars = showStars;
	}

	public final void setShowAlternateStars(boolean showAlternateStars) {
		this.showAlternateStars = showAlternateStars;
	}

	public final void hideLabel() {
		showLabel = false;
	}

	public final void setShowOtherConstellations(boolean showOtherConstellations) {
		this.showOtherConstellations = showOtherConstellations;
	}

	public final void setShowAllStars(boolean showAllStars) {
		this.showAllStars = showAllStars;
	}

	public final boolean isHighlightOverlay() {
		return highlightOverlay;
	}

	public final void setRoundedCorners() {
		cornerRadius = 45;
	}

	public final void setShowStarNames(boolean showStarNames) {
		this.showStarNames = showStarNames;
	}

	public final void setShowStarDots(boolean showStarDots) {
		this.showStarDots = showStarDots;
	}

	public final void setShowOutline(boolean showOutline) {
		this.showOutline = showOutline;
	}

	public final void setHighlightOverlay(boolean highlightOverlay) {
		this.highlightOverlay = highlightOverlay;
		postInvalidate();
	}

	/**
	 * The animation step runs before the path rebuild, so the paths use this frame's projection.
	 * Layers are drawn back to front. Any exception skips the rest of the frame, and the finally
	 * block restores the canvas and posts another frame while the animation continues.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		int canvasState = canvas.save();

		try {

			if (animating) {
				animating = stepAnimation();
			}

			if (dirty) {
				rebuildPaths();
			}

			// Draw the background##########################################################
			{
				drawBackground(canvas);

				// Draw the outline##########################################################
				if (showOutline && boundaryPath != null) {
					drawBoundary(canvas);
				}

				if (showLines) {
					if (longitudePath != null)
						canvas.drawPath(longitudePath, linePaint);

					if (latitudePath != null)
						canvas.drawPath(latitudePath, linePaint);
				}
			}

			// Draw the constellation ##########################################################
			{
				final Constellation constellation = this.constellation;
				if (constellation != null) {

					Paint paint = PaintPool.obtainStroke();

					// Draw the unselected constellations
					if (!animating && showOtherConstellations) {
						themePaints.styleSecondaryLine(paint);

						for (Constellation other : catalog.constellations) {
							if (other != constellation) {
								drawEdges(canvas, other.getPrimaryEdges(), paint);
							}
						}
					}

					// Draw the selected constellation
					themePaints.styleAccentLine(paint);

					if (showStars) {
						drawEdges(canvas, constellation.getPrimaryEdges(), paint);
					}
					else if (showAlternateStars) {
						drawEdges(canvas, constellation.getSecondaryEdges(), paint);
					}

					PaintPool.recycleStroke(paint);

					drawOverlay(canvas, constellation);
				}

				if (showAllStars && catalog != null) {
					// The catalogue stars are drawn over the edges but under the chosen
					// constellation's bold stars and names.
					drawStarPoints(canvas, catalog.stars, starPaint);
				}

				// Draw the selected stars##########################################################
				if (!animating && constellation != null && (showStarNames || showStarDots)) {

					// Show all stars or just the main set
					Collection<Star> stars = showAlternateStars ? constellation.getSecondaryStars() : constellation.getPrimaryStars();
					// The chosen stars are drawn with a bold variant of starPaint, so they stand
					// out from the catalogue dots drawn just before.
					Paint boldPaint = themePaints.applyBoldLine(starPaint);
					drawStars(canvas, stars, boldPaint);
				}
			}


			if (showLabel && label != null) {
				drawConstellationLabel(canvas);
			}

		} catch (Throwable ex) {
			// drawing errors are ignored
		} finally {
			canvas.restoreToCount(canvasState);

			if (animating) {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Marks the paths stale, so bounds and paths are rebuilt for the new size on the next
		// draw.
		dirty = true;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureHelper.clampWidth(this, widthMeasureSpec), MeasureHelper.clampHeight(this, heightMeasureSpec));
	}
	//</editor-fold>

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is examined, and a selection is reported only when a constellation is
		// within range and a listener is set.
		if (event.getAction() == MotionEvent.ACTION_DOWN && catalog != null) {
			Constellation constellation = findConstellationAt(event.getX(), event.getY());
			if (constellation != null && selectionListener != null) {
				selectionListener.onEntrySelected(constellation);
			}
		}
		return super.onTouchEvent(event);
	}
}
