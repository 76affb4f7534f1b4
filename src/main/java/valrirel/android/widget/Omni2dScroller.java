/*
 * Measures children against capped sizes and lays them out, centring fixed-size children in any
 * spare padded space. It lets the user drag and fling the content along both axes. onMeasure
 * stores the widest and tallest child extents as horizontalScrollRange and verticalScrollRange,
 * and scrollTo, computeScroll and fling bound every scroll offset by those ranges minus the
 * visible size. onInterceptTouchEvent claims a gesture once movement passes the touch slop, and
 * onTouchEvent then scrolls by finger deltas and starts a Scroller fling on release, which
 * computeScroll applies frame by frame. Both touch handlers share lastTouchX/lastTouchY and ignore
 * input unless the first child overflows the padded area.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import valrirel.Copyright;
import valrirel.android.debug.DebugStrings;
import valrirel.android.debug.ResourceIds;
import valrirel.android.ui.LayoutRects;
import valrirel.android.ui.ViewUtils;

/**
 * A view group that scrolls its content horizontally and vertically.
 */
@Copyright ( value = "Copyright (C) - Example Company 2012" )
public class Omni2dScroller extends BaseViewGroup
{
    private static final Object TAG = Omni2dScroller.class.getSimpleName();

    // Drives fling animation only; its positions are read and applied in computeScroll.
    private Scroller scroller;

    // Obtained lazily on the first handled touch event and handed to ViewUtils.recycleTracker when
    // a gesture ends, with the returned value stored back.
    private VelocityTracker velocityTracker;

    // Set by onInterceptTouchEvent once movement passes the slop, or on a down while a fling is
    // still running; once true, every move is intercepted at once.
    private boolean isDragging;

    // Last touch position; onTouchEvent measures each move against it and then overwrites it.
    private float lastTouchX;
    private float lastTouchY;
    // Slop and fling velocity limits come from ViewConfiguration in initScroller, already scaled
    // for screen density.
    private int touchSlop;
    private float minFlingVelocity;
    private float maxFlingVelocity;
    // Content size without padding, computed in onMeasure and zero before the first measure; it
    // bounds scrolling and is reported to the scrollbars.
    private int horizontalScrollRange;
    private int verticalScrollRange;

    // AT_MOST cap used when measuring WRAP_CONTENT children, so such children may grow well beyond
    // this view and become scrollable.
    private int maxChildWidth = 10000;
    private int maxChildHeight = 10000;

    public Omni2dScroller( Context context )
    {
        this( context, null, 0 );
    }

    public Omni2dScroller( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public Omni2dScroller( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );

        // Attributes are resolved from the XML set and the default style; the array must be
        // recycled once both limits are read.
        TypedArray arrayAttrs = context.obtainStyledAttributes( attrs, ResourceIds.attrsShadow, defStyle, 0 );
        // The limits are indices 0 and 1 of ResourceIds.attrsShadow and keep 10000 when absent.
        maxChildWidth = arrayAttrs.getInt( 0, maxChildWidth );
        maxChildHeight = arrayAttrs.getInt( 1, maxChildHeight );
        arrayAttrs.recycle();

        // Runs after super so getContext() is valid for the Scroller and ViewConfiguration.
        initScroller();
    }

    // Bounds value to 0..range - axisLength; if the visible length covers the whole range the
    // result is always 0. With range 1000 and axisLength 400: 700 becomes 600, -5 becomes 0, 300
    // stays 300; with range 300 and axisLength 400 any value becomes 0.
    private static int clamp( int value, int axisLength, int range )
    {
        if ( axisLength >= range || value < 0 )
        {
            value = 0;
        }
        else
        {
            if ( axisLength + value > range )
            {
                value = range - axisLength;
            }
        }

        return value;
    }

    private void initScroller()
    {
        final Context context = getContext();

        scroller = new Scroller( context );

        setFocusable( true );
        // Children get focus first; this view takes focus only when none of them wants it.
        setDescendantFocusability( FOCUS_AFTER_DESCENDANTS );
        // Clears the ViewGroup default that skips drawing this view's own content.
        setWillNotDraw( false );

        setHorizontalScrollBarEnabled( true );
        setVerticalScrollBarEnabled( true );

        final ViewConfiguration configuration = ViewConfiguration.get( context );
        touchSlop = configuration.getScaledTouchSlop();

        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // Callers pass velocities already negated so content moves with the finger. The fling is
    // bounded to 0..range - content width per axis, e.g. range 1500 and width 500 give 0..1000;
    // invalidate leads to computeScroll, which applies the frames.
    private void fling( int velocityX, int velocityY )
    {
        final int contentWidth = LayoutRects.getContentWidth( this );
        final int contentHeight = LayoutRects.getContentHeight( this );

        final int horizontalRange = horizontalScrollRange;
        final int verticalRange = verticalScrollRange;

        scroller.fling( getScrollX(), getScrollY(), velocityX, velocityY, 0, horizontalRange - contentWidth, 0, verticalRange - contentHeight );

        // Keeps the scrollbars visible for the whole fling.
        awakenScrollBars( scroller.getDuration() );
        invalidate();
    }

    // Picks one child spec per axis. A positive size gives EXACTLY that size, WRAP_CONTENT gives
    // AT_MOST maxSize regardless of the parent, and anything else, including 0 and MATCH_PARENT,
    // derives from the parent spec.
    private static int getChildMeasureSpec( int parentSize, int padding, int layoutParamSize, int totalMargin, int maxSize )
    {
        int measureSpec;

        if ( layoutParamSize > 0 )
        {
            measureSpec = MeasureSpec.makeMeasureSpec( layoutParamSize, MeasureSpec.EXACTLY );
        }
        else if ( ViewGroup.LayoutParams.WRAP_CONTENT == layoutParamSize )
        {
            measureSpec = MeasureSpec.makeMeasureSpec( maxSize, MeasureSpec.AT_MOST );
        }
        else
        {
            int specMode = MeasureSpec.getMode( parentSize );

            if ( specMode == MeasureSpec.UNSPECIFIED )
            {
                // An UNSPECIFIED parent spec is passed through unchanged, without subtracting
                // padding or margins.
                measureSpec = parentSize;
            }
            else
            {
                // The parent size is reduced by (totalMargin + padding). With an EXACTLY 500
                // parent, padding 32 and margins 20, the result is 500 - (20 + 32) = 448, and
                // never below 0.
                int specSize = Math.max( 0, MeasureSpec.getSize( parentSize ) - ( totalMargin + padding ) );
                measureSpec = MeasureSpec.makeMeasureSpec( specSize, specMode );
            }
        }

        return measureSpec;
    }

    /**
     * True when the first child does not fit inside the padded area of this view.
     */
    private boolean isContentLarger()
    {
        boolean result = false;

        // Only the first child is checked, and laid-out sizes are compared, not measured ones.
        final View child = getChildAt( 0 );
        if ( child != null )
        {
            final int childWidth = child.getWidth();
            final int childHeight = child.getHeight();

            // Overflow on either axis is enough to enable scrolling on both.
            if ( getHeight() < childHeight + getPaddingTop() + getPaddingBottom() || getWidth() < childWidth + getPaddingLeft() + getPaddingRight() )
            {
                result = true;
            }
        }

        return result;
    }

    // Scrollbars compare this range with the view's extent and current offset to size and place
    // the thumb.
    @Override
    protected int computeHorizontalScrollRange()
    {
        return horizontalScrollRange;
    }

    // Called while drawing. While the Scroller runs, each position is clamped and applied through
    // super.scrollTo, bypassing the override below, and postInvalidate requests the next frame
    // until computeScrollOffset returns false.
    @Override
    public void computeScroll()
    {
        if ( scroller.computeScrollOffset() )
        {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            int widthMax = LayoutRects.getContentWidth( this );

            int heightMax = LayoutRects.getContentHeight( this );

            final int clampedX = clamp( x, widthMax, horizontalScrollRange );
            final int clampedY = clamp( y, heightMax, verticalScrollRange );

            super.scrollTo( clampedX, clampedY );

            awakenScrollBars( scroller.getDuration() );
            postInvalidate();
        }
    }

    @Override
    protected int computeVerticalScrollRange()
    {
        return verticalScrollRange;
    }

    @Override
    protected float getBottomFadingEdgeStrength()
    {
        float result;

        if ( getChildCount() == 0 )
        {
            result = 0.0f;
        }
        else
        {
            final int length = getVerticalFadingEdgeLength();
            final int bottomEdge = getHeight() - getPaddingBottom();

            // Distance by which the child's bottom lies below the visible bottom edge; with a fade
            // length of 30 and a span of 15 the strength is 0.5.
            final int span = getChildAt( 0 ).getBottom() - getScrollY() - bottomEdge;

            result = span < length ? span / (float) length : 1.0f;
        }

        return result;
    }

    @Override
    protected float getLeftFadingEdgeStrength()
    {
        float result;

        if ( getChildCount() == 0 )
        {
            result = 0.0f;
        }
        else
        {
            final int horizontalScroll = getScrollX();

            final int length = getHorizontalFadingEdgeLength();

            // Fades in over the first fade length of scrolling; scrollX 10 with length 40 gives
            // 0.25.
            result = horizontalScroll < length ? horizontalScroll / (float) length : 1.0f;
        }

        return result;
    }

    @Override
    protected float getRightFadingEdgeStrength()
    {
        float result;

        if ( getChildCount() == 0 )
        {
            result = 0.0f;
        }
        else
        {
            final int length = getHorizontalFadingEdgeLength();
            final int rightEdge = getWidth() - getPaddingRight();

            // Distance by which the child's right edge lies past the visible right edge, scaled
            // like the bottom edge.
            final int span = getChildAt( 0 ).getRight() - getScrollX() - rightEdge;

            result = span < length ? span / (float) length : 1.0f;
        }

        return result;
    }

    @Override
    protected float getTopFadingEdgeStrength()
    {
        float result;

        if ( getChildCount() == 0 )
        {
            result = 0.0f;
        }
        else
        {
            final int verticalScroll = getScrollY();
            final int length = getVerticalFadingEdgeLength();

            result = verticalScroll < length ? verticalScroll / (float) length : 1.0f;
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent event )
    {
        // The raw action is compared, not masked, so pointer actions that carry an index match
        // none of the cases below.
        final int action = event.getAction();
        if ( isDragging && action == MotionEvent.ACTION_MOVE )
        {
            return true;
        }

        // When content fits, nothing is intercepted and children receive every event.
        if ( !isContentLarger() )
        {
            isDragging = false;
            return false;
        }

        float xTouched = event.getX();
        float yTouched = event.getY();

        switch ( action )
        {
            case MotionEvent.ACTION_MOVE:
                // Compared against the down position, because lastTouchX/Y are only written on
                // ACTION_DOWN here. With slop 8, a move from (100,100) to (105,110) starts a drag
                // since dy is 10.
                if ( Math.abs( xTouched - lastTouchX ) > touchSlop || Math.abs( yTouched - lastTouchY ) > touchSlop )
                {
                    isDragging = true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastTouchX = xTouched;
                lastTouchY = yTouched;
                // A down during a running fling is claimed at once, so the touch reaches this view
                // to stop the fling instead of going to a child.
                isDragging = !scroller.isFinished();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }

        return isDragging;
    }

    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        DebugStrings.layoutToString( l, t, r, b );

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        // Right and bottom limits of the padded interior, in this view's own coordinates.
        final int maximumWidth = ( r - l ) - getPaddingRight();
        final int maximumHeight = ( b - t ) - getPaddingBottom();

        // Inner width and height after removing both paddings, used to stretch or centre each
        // child.
        final int targetWidth = maximumWidth - paddingLeft;
        final int targetHeight = maximumHeight - paddingTop;

        /**
         * Iterate over the children and measure/place them adjusting sizes around the allocated
         * space of the container.
         */
        final int childCount = getChildCount();
        for ( int i = 0 ; i < childCount ; i++ )
        {
            final View child = getChildAt( i );
            if ( child.getVisibility() == View.VISIBLE )
            {
                // Children must carry MarginLayoutParams; any other type throws ClassCastException
                // here.
                final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int widthMeasured = child.getMeasuredWidth();
                int heightMeasured = child.getMeasuredHeight();

                int xOffset = 0;
                int yOffset = 0;

                int widthSpec;
                // A fixed width is measured EXACTLY and centred in whatever width its margins
                // leave free.
                if ( lp.width >= 0 )
                {
                    widthSpec = MeasureSpec.makeMeasureSpec( lp.width, MeasureSpec.EXACTLY );
                    widthMeasured = lp.width;
                    // Offset the child into the unused horizontal space
                    if ( lp.leftMargin + widthMeasured + lp.rightMargin < targetWidth )
                    {
                        // Half the leftover width. With targetWidth 600, width 400 and no margins
                        // the offset is 200 >> 1 = 100; with both margins 1 it is 198 >> 1 = 99.
                        xOffset = ( ( targetWidth - lp.width - lp.leftMargin - lp.rightMargin ) >> 1 );
                    }
                }
                else
                {
                    // FILL_PARENT, or a measured width narrower than the interior, stretches the
                    // child to the interior minus margins. Otherwise it keeps its measured width,
                    // which may exceed the view and scroll.
                    if ( ViewGroup.LayoutParams.FILL_PARENT == lp.width || widthMeasured < targetWidth )
                    {
                        widthMeasured = targetWidth - lp.leftMargin - lp.rightMargin;
                    }
                    widthSpec = MeasureSpec.makeMeasureSpec( widthMeasured, MeasureSpec.EXACTLY );
                }

                int heightSpec;
                if ( lp.height >= 0 )
                {
                    heightSpec = MeasureSpec.makeMeasureSpec( lp.height, MeasureSpec.EXACTLY );
                    heightMeasured = lp.height;
                    // Offset the child into the unused vertical space
                    if ( lp.topMargin + heightMeasured + lp.bottomMargin < targetHeight )
                    {
                        // Half the leftover height; with targetHeight 800, height 500 and margins
                        // 10 each, the offset is 280 >> 1 = 140.
                        yOffset = ( ( targetHeight - lp.height - lp.topMargin - lp.bottomMargin ) >> 1 );
                    }
                }
                else
                {
                    if ( ViewGroup.LayoutParams.FILL_PARENT == lp.height || heightMeasured < targetHeight )
                    {
                        heightMeasured = targetHeight - lp.topMargin - lp.bottomMargin;
                    }
                    heightSpec = MeasureSpec.makeMeasureSpec( heightMeasured, MeasureSpec.EXACTLY );
                }

                // Re-measured with EXACTLY specs so the child's measured size matches the bounds
                // given to layout.
                child.measure( widthSpec, heightSpec );

                // Positions are in content coordinates; the scroll offset is applied when drawing,
                // not here.
                final int leftPosition = xOffset + paddingLeft + lp.leftMargin;
                final int topPosition = lp.topMargin + paddingTop + yOffset;
                final int rightPosition = leftPosition + widthMeasured;
                final int bottomPosition = topPosition + heightMeasured;

                DebugStrings.measureToString( widthSpec, heightSpec );
                child.layout( leftPosition, topPosition, rightPosition, bottomPosition );
            }
        }

        // make sure scroll position is valid on size change...
        scrollTo( getScrollX(), getScrollY() );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        DebugStrings.measureToString( widthMeasureSpec, heightMeasureSpec );

        // Determine how big the children would like to be, but base that on this
        // view's measure spec.
        final int widthMode = MeasureSpec.getMode( widthMeasureSpec );
        final int heightMode = MeasureSpec.getMode( heightMeasureSpec );

        int totalHeight = 0;
        int totalWidth = 0;

        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        final int paddingVertical = getPaddingTop() + getPaddingBottom();

        int childCount = getChildCount();
        for ( int i = 0 ; i < childCount ; i++ )
        {
            View child = getChildAt( i );

            // GONE children are skipped, but INVISIBLE ones are still measured and count toward
            // the ranges, though onLayout places only VISIBLE children.
            if ( View.GONE != child.getVisibility() )
            {
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int widthSpec = getChildMeasureSpec( widthMeasureSpec, paddingHorizontal, lp.width, lp.leftMargin + lp.rightMargin, maxChildWidth );
                int heightSpec = getChildMeasureSpec( heightMeasureSpec, paddingVertical, lp.height, lp.topMargin + lp.bottomMargin, maxChildHeight );

                child.measure( widthSpec, heightSpec );
                DebugStrings.measureToString( widthSpec, heightSpec );

                // Keep the widest child width including its margins
                totalWidth = Math.max( totalWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin );
                // Keep the tallest child height including its margins
                totalHeight = Math.max( totalHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin );
            }
        }

        // Padding is added back and the suggested minimum applied, so the totals describe this
        // view's full desired size.
        totalWidth = Math.max( getSuggestedMinimumWidth(), totalWidth + getPaddingLeft() + getPaddingRight() );
        totalHeight = Math.max( getSuggestedMinimumHeight(), totalHeight + getPaddingTop() + getPaddingBottom() );

        // Example: a child 1200 wide with margins 10 and 10 and padding 16 and 16 gives totalWidth
        // 1252 and a range of 1220.
        horizontalScrollRange = totalWidth - paddingHorizontal;
        verticalScrollRange = totalHeight - paddingVertical;

        int width = totalWidth;
        int height = totalHeight;

        // Under EXACTLY or AT_MOST the view takes the full spec size whatever its content, so
        // content larger than that becomes scrollable.
        if ( widthMode != MeasureSpec.UNSPECIFIED )
        {
            width = MeasureSpec.getSize( widthMeasureSpec );
        }

        if ( heightMode != MeasureSpec.UNSPECIFIED )
        {
            height = MeasureSpec.getSize( heightMeasureSpec );
        }

        setMeasuredDimension( width, height );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        final int action = event.getAction();
        // A down that starts on a screen edge is declined.
        if ( ( action == MotionEvent.ACTION_DOWN ) && ( event.getEdgeFlags() != 0 ) )
        {
            return false;
        }
        else if ( !isContentLarger() )
        {
            return false;
        }

        if ( velocityTracker == null )
        {
            velocityTracker = VelocityTracker.obtain();
        }

        // Every handled event feeds the tracker so the velocity at release covers the whole
        // gesture.
        velocityTracker.addMovement( event );

        switch ( action & MotionEvent.ACTION_MASK )
        {
            case MotionEvent.ACTION_DOWN:
                float xStart = event.getX();
                float yStart = event.getY();

                // Touches on the padding are not handled
                if ( xStart <= getPaddingLeft() || yStart <= getPaddingTop() || xStart >= getWidth() - getPaddingRight() || yStart >= getHeight() - getPaddingBottom() )
                {
                    return false;
                }

                // A touch while a fling runs stops the animation so the finger takes over.
                if ( !scroller.isFinished() )
                {
                    scroller.abortAnimation();
                }

                lastTouchX = xStart;
                lastTouchY = yStart;
                break;

            case MotionEvent.ACTION_MOVE:
                float xMoved = event.getX();

                float yMoved = event.getY();

                // 2D scroll information
                int deltaX = (int) ( lastTouchX - xMoved );
                int deltaY = (int) ( lastTouchY - yMoved );

                // Positive deltas are capped by the room left below the first child's bottom; for
                // example heightDiff 12 turns deltaY 20 into 12. Negative deltas are left to
                // scrollTo's clamp at 0.
                if ( deltaY > 0 )
                {
                    final int bottomEdge = getHeight() - getPaddingBottom();

                    int heightDiff = getChildAt( 0 ).getBottom() - getScrollY() - bottomEdge;

                    if ( heightDiff < 0 )
                    {
                        deltaY = 0;
                    }
                    else
                    {
                        deltaY = Math.min( heightDiff, deltaY );
                    }
                }

                if ( deltaX > 0 )
                {
                    final int rightEdge = getWidth() - getPaddingRight();

                    // Same cap as the vertical case, using the first child's right edge past the
                    // visible right edge.
                    int widthDiff = getChildAt( 0 ).getRight() - getScrollX() - rightEdge;

                    if ( widthDiff < 0 )
                    {
                        deltaX = 0;
                    }
                    else
                    {
                        deltaX = Math.min( widthDiff, deltaX );
                    }
                }

                lastTouchX = xMoved;
                lastTouchY = yMoved;

                // scrollBy goes through the overridden scrollTo, so the result is clamped again
                // against the measured ranges.
                scrollBy( deltaX, deltaY );
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if ( getChildCount() > 0 )
                {
                    final VelocityTracker veloTracker = this.velocityTracker;
                    // Units of 1000 give pixels per second, capped at the system maximum fling
                    // speed.
                    veloTracker.computeCurrentVelocity( 1000, maxFlingVelocity );

                    // 2D scroll information
                    int initialVelocityX = (int) veloTracker.getXVelocity();
                    int initialVelocityY = (int) veloTracker.getYVelocity();

                    // Flings if either axis beats the minimum; both velocities are negated because
                    // content moves opposite to the scroll offset.
                    if ( ( Math.abs( initialVelocityX ) > minFlingVelocity ) || ( Math.abs( initialVelocityY ) > minFlingVelocity ) )
                    {
                        fling( -initialVelocityX, -initialVelocityY );
                    }
                }

                // Runs on every up or cancel, so each new gesture starts with fresh velocity data.
                velocityTracker = ViewUtils.recycleTracker( velocityTracker );
                break;
        }// end switch

        return true;
    }// end onTouchEvent

    @Override
    public void scrollTo( int xAxis, int yAxis )
    {
        // Every scroll request, from dragging, scrollBy or onLayout, is clamped here against the
        // padded visible size and the measured ranges.
        int scrollerWidth, scrollerHeight;

        scrollerWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        scrollerHeight = getHeight() - getPaddingBottom() - getPaddingTop();

        // With width 500, padding 20 and 20 and range 1220, the visible width is 460 and a request
        // for 900 becomes 760.
        int clampedX = clamp( xAxis, scrollerWidth, horizontalScrollRange );

        int clampedY = clamp( yAxis, scrollerHeight, verticalScrollRange );

        // An unchanged position skips the super call and the redraw it would trigger.
        if ( clampedX != getScrollX() || clampedY != getScrollY() )
        {
            super.scrollTo( clampedX, clampedY );
        }
    }

}// end Omni2dScroller
