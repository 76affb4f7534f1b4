/*
 * A vertical seek bar that draws a layered progress drawable with a thumb on top, where progress 0
 * sits at the bottom and max at the top. Touch input turns the finger's y position into a progress
 * value. setProgress then sets the level of the progress layer, repositions the thumb and asks for
 * a redraw. onLayout sizes the track drawable and computes trackLength, which updateThumbBounds
 * needs, so the thumb lands correctly only after the first layout. initDefaults runs before the
 * attributes are read, and the progress drawable must be installed before setProgress has any
 * visible effect.
 */
package valrirel.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import valrirel.Copyright;
import valrirel.android.debug.DrawableIds;
import valrirel.android.debug.ResourceIds;
import valrirel.android.ui.MeasureHelper;
import valrirel.envelope.IntMath;

@Copyright("Copyright (C) - Example Software Ltd 2012")
public class VerticalSeekBar extends BaseView
{

	// Full level range of the progress layer drawable
	private static final int MAX_LEVEL = 10000;
	
	/**
	 * Half the thumb height at each end of the track, so the thumb centre stops short of the
	 * padding and the whole thumb stays visible at 0 and max.
	 */
	private int		thumbTopOffset;
	private int		thumbBottomOffset;
	private int		leftInset;
	private int		rightInset;
	/**
	 * Pixel distance the thumb centre travels. It stays 0 until onLayout, so any earlier thumb
	 * placement is at the bottom.
	 */
	private int		trackLength;

	/**
	 * Expected to lie in 0..max; touch input is clamped, but setProgress itself does not clamp.
	 */
	private int				progress;
	private int				max;
	private boolean			dragging;
	private LayerDrawable	progressDrawable;
	private Drawable		progressLayer;
	private Drawable		secondaryProgressLayer;
	private Drawable		thumb;
	private int				thumbWidth;
	private int				thumbHeight;
	private LevelChangeListener		levelListener;
	
	/**
	 * Sets defaults only; no drawables are loaded, so progress changes draw nothing.
	 */
	private VerticalSeekBar(Context context)
	{
		super(context);
		initDefaults();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	@SuppressWarnings("null")
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initDefaults();
		
    	TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.attrsBackdrop, defStyle, 0);
    	// Attribute index 0 overrides max, falling back to the default of 100 set by initDefaults.
    	int maxLevel           		= ta.getInteger(0, max);
    	ta.recycle();	

    	max = maxLevel;
    	
		Resources res = getResources();
		LayerDrawable progressDrawable = (LayerDrawable) res.getDrawable(DrawableIds.verticalSeekBarProgress);
		setProgressDrawable(progressDrawable);
		Drawable thumb = res.getDrawable(DrawableIds.verticalSeekBarThumb);

    	setThumb(thumb);
		// Starts at the midpoint, e.g. max 100 gives progress 50.
		setProgress(max >> 1);
	}
	
	// Maps a touch y coordinate onto the progress range, bottom being 0
	private void setProgressFromY(float y)
	{
		int top = getPaddingTop() + thumbTopOffset;
		int bottom = getHeight() - getPaddingBottom() - thumbBottomOffset;
		int range = bottom - top;
		y = bottom - y;
		// y * max is done in float, so large heights and maxima cannot overflow an int. Example:
		// height 200, no padding, thumb height 20 gives top 10, bottom 190, range 180; a touch at
		// y = 100 gives 90 * 100 / 180 = 50. Touches above or below the track are clamped to max
		// or 0.
		int value = (int) (y * max / range);
		value = IntMath.clamp(value, 0, max);
		setProgress(value);
	}

    private void applyProgress(int value)
    {
    	setProgress(value);
    }

    /**
     * Offsets become half the intrinsic height; a null drawable clears the thumb but keeps the
     * previous offsets and sizes.
     */
    private void setThumb(Drawable drawable) 
	{
	    thumb = drawable;
		if (drawable != null)
		{
		    thumbWidth = thumb.getIntrinsicWidth();
		    thumbHeight = thumb.getIntrinsicHeight();
			thumbTopOffset = thumbHeight >> 1;
			thumbBottomOffset = thumbTopOffset;			
		}
	}
	
    /**
     * If the layer ids are absent the layers are null, and setProgress then only stores the value
     * without redrawing.
     */
    private void setProgressDrawable(LayerDrawable elem)
	{
		progressDrawable = elem;
		progressLayer = elem.findDrawableByLayerId(android.R.id.progress);
		secondaryProgressLayer = elem.findDrawableByLayerId(android.R.id.secondaryProgress);
	}
	
	private void setLevelListener(LevelChangeListener listener)
	{
		levelListener = listener;
	}
	    
    private void setMax(int value)
    {
        max = value;
    }
    
    private void setProgress(int value)
    {
        progress = value;

        if (progressLayer != null)
        {
           	// Scales progress to the drawable level range, e.g. progress 50 of max 100 gives level
           	// 5000.
           	progressLayer.setLevel(progress * MAX_LEVEL / max);		
            updateThumbBounds();
            postInvalidate();
        }
    }
	    
    private void initDrawables()
    {
		Resources res = getResources();
		LayerDrawable progressDrawable = (LayerDrawable) res.getDrawable(DrawableIds.verticalSeekBarProgress);
		setProgressDrawable(progressDrawable);
		Drawable thumb = res.getDrawable(DrawableIds.verticalSeekBarThumb);
		
    	setThumb(thumb);
		setProgress(max >> 1);   	
    }
	
    /**
     * Fallback values used until the attributes and drawables supply real ones.
     */
    private void initDefaults()
    {
    	progress = 50;
    	max = 100;
        thumbWidth = 32;
        thumbTopOffset = thumbBottomOffset = 5;
        leftInset = rightInset = 5;	
    }

    private int getProgress()
    {
    	return progress;
    }
	
    private int getMax()
    {
        return max;
    }
    
	private void updateThumbBounds() 
	{
		
		if (thumb != null)
		{
			int available = trackLength;
			int length = thumbHeight;
			int left = getPaddingLeft();
			int right = getWidth() - getPaddingRight();
			int bottom = getHeight() - getPaddingBottom();
			int halfLength = length >> 1;
			// The centre rises from the lowest centre position in proportion to progress, e.g.
			// trackLength 180, progress 25, max 100 puts it 45 px above that position. The thumb
			// spans the full padded width, not thumbWidth.
			int center = bottom -  thumbBottomOffset - (progress * available / max);
			int thumbTop =  center - halfLength;
			int thumbBottom =  center + halfLength;
			Drawable d = thumb;
	   		d.setBounds(left, thumbTop,  right,  thumbBottom);
		}
	}

	@Override
	public final int getContentWidth()
	{
		// With the defaults this is 32 + 5 + 5 = 42 px.
		return thumbWidth + leftInset + rightInset;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Track drawn first so the thumb is painted over it.
		Drawable d = progressDrawable;
        if (d != null)
        {
        	d.draw(canvas);
        }
        
        if (thumb != null)
	    {
        	thumb.draw(canvas);
        }		
    }
		
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		Drawable d = progressDrawable;
		if (d != null)
		{
			int offsetLeft = getPaddingLeft() + leftInset;
			int offsetRight = getPaddingRight() + rightInset;
			// Bounds are relative to the view's own origin, hence right - left; the track is inset
			// horizontally by the insets and fills the padded height.
			int rightEdge = right - left - offsetRight;
			int bottomEdge = bottom - top - paddingBottom;
			d.setBounds(offsetLeft, paddingTop, rightEdge, bottomEdge);
		}
		
		if (thumb != null)
		{
			// Both thumb offsets are taken out, so the thumb centre moves between the two offset
			// lines.
			int available = bottom - top - paddingTop - paddingBottom - thumbTopOffset - thumbBottomOffset;
			trackLength = available;
		}	
		
		// Must run after trackLength is updated, so the thumb matches the new size.
		updateThumbBounds();
	}
	
	@Override	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		widthMeasureSpec = MeasureHelper.clampWidth(this, widthMeasureSpec);
		heightMeasureSpec = MeasureHelper.measureHeight(this, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * DOWN only starts a drag and does not move the thumb. MOVE follows the finger while dragging.
	 * UP and CANCEL both apply the last y position, end the drag and return false. Other actions
	 * are not handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		boolean handled = true;

		switch (action)
		{
			case MotionEvent.ACTION_MOVE :
				if (dragging)
				{
					setProgressFromY(event.getY());
				}
				break;
				
			case MotionEvent.ACTION_DOWN :
	            dragging = true;
				break;

			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				setProgressFromY(event.getY());
				dragging = false;
				handled = false;
				break;

			default :
				handled = false;
				break;
		}
		return handled;
	}
	

}
