/*
 * Runs one quiz round as a grid of constellation drawings. The title names the answer, and every
 * ConstellationWidget child of the container draws a constellation with settings chosen for the
 * session's difficulty. One widget picked at random is then redrawn with the answer. onClick
 * scores each tap through the activity and hides wrong drawings; on the right one it starts an
 * animation, and the activity handles its end by posting the next round 200 ms later. Each
 * widget's original background is kept in its tag so the next round can restore it after a wrong
 * or correct drawable replaced it.
 */
package valrirel.nightsky.android.games;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import valrirel.Copyright;
import valrirel.android.ui.ViewUtils;
import valrirel.convert.Convert;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.widget.ConstellationWidget;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.quiz.Difficulty;
import valrirel.nightsky.quiz.Quiz;

/**
 * Panel used with the quiz mode where the user can select an answer by selecting the constellation.  This has a range of
 * choices which, with each incorrect choice made, are hidden from the display.  When the correct constellation is
 * chosen, it is highlighted.
 */
@Copyright("Copyright (C) - Example Studio 2012")
public final class WidgetRoundPanel extends BasePanel implements View.OnClickListener
{
	/**
	 * Taps made so far this round, passed to recordAnswer before being incremented, so an answer
	 * found on the first tap records 0.
	 */
	private int clickCount;
	private Constellation target;
	private Difficulty difficulty;
	/**
	 * The widget redrawn with the answer; onClick matches taps against it by identity.
	 */
	private ConstellationWidget correctWidget;
	private List widgets = Lists.newArrayList();

	private TextView titleText;
	private Animation wrongAnim, correctAnim;
	private Drawable wrongDrawable, correctDrawable;

	public WidgetRoundPanel( PlayGamesActivity activity )
	{
		super( activity, R.id.framelayout_widget_round );
		titleText = ViewUtils.findViewAs( TextView.class, activity, R.id.textview_widget_round_title );
		Resources res = activity.getResources();
		wrongAnim = AnimationUtils.loadAnimation( activity, R.anim.shake );
		correctAnim = AnimationUtils.loadAnimation( activity, R.anim.blink );
		wrongDrawable = res.getDrawable( R.drawable.drawable_button_background_wrong );
		correctDrawable = res.getDrawable( R.drawable.drawable_button_background_green );

		ViewGroup viewGroup = ViewUtils.findViewAs( ViewGroup.class, activity, R.id.container_widget_round );
		ConstellationWidget widget = null;
		int childCount = viewGroup.getChildCount();
		for( int index = 0; index < childCount; index++ )
		{
			widget = Convert.cast( viewGroup.getChildAt( index ), ConstellationWidget.class );
			if( widget != null )
			{
				widgets.add( widget );
				widget.setOnClickListener( this );
				widget.setTag( widget.getBackground() );
				widget.hideLabel();
				widget.setShowStars( true );
				widget.setShowAlternateStars( false );
				// Each of the three difficulty cases in showRound overwrites this limit.
				widget.setMagnitudeLimit( 60 );
				widget.setRoundedCorners();
			}
		}
	}

	/** Attempts to show a display suitable for this screen. */
	@Override
	public final void showRound( Quiz session )
	{
		target = session.drawUniqueEntry( (Set) null );
		difficulty = session.getDifficulty();
		clickCount = 0;
		titleText.setText( activity.getString( R.string.response, target.name ) );
		// The seen set holds Constellation objects, starts with the answer, and is passed to each
		// drawUniqueEntry call for the distractors.
		Set seenStars = Sets.newHashSet( new Constellation[] { target } );
		for( int index = 0, size = widgets.size(); index < size; index++ )
		{
			Constellation star = session.drawUniqueEntry( seenStars );

			ConstellationWidget widget = (ConstellationWidget) widgets.get( index );

			// Drawing options are set on every widget each round because the difficulty comes from
			// the session; none of the three levels shows star names.
			switch( difficulty )
			{
			case EASY:
				widget.setShowStars( true );
				widget.setShowAlternateStars( false );
				widget.setShowAllStars( true );
				widget.setShowStarNames( false );
				widget.setMagnitudeLimit( 55 );
				break;
			case NORMAL:
				widget.setShowStars( false );
				widget.setShowAlternateStars( false );
				widget.setShowAllStars( false );
				widget.setShowStarNames( false );
				widget.setMagnitudeLimit( 65 );
				break;
			case DIFFICULT:
				widget.setShowStars( false );
				widget.setShowAlternateStars( false );
				widget.setShowAllStars( true );
				widget.setShowStarNames( false );
				widget.setMagnitudeLimit( 70 );
				break;
			}

			widget.showConstellation( universe, star );
			platform.getDeviceServices();
			// Background and visibility are restored because the previous round's onClick may have
			// hidden this widget or swapped its background.
			widget.setBackgroundDrawable( Convert.cast( widget.getTag(), Drawable.class ) );
			widget.setVisibility( View.VISIBLE );
		}

// Select one constellation widget at random to show the correct constellation:
		int correctIndex = (int) ( widgets.size() * Math.random() );
		// Math.random is below 1, so with four widgets the index runs from 0 to 3; the distractor
		// in that slot is redrawn as the answer.
		correctWidget = (ConstellationWidget) widgets.get( correctIndex );
		correctWidget.showConstellation( universe, target );
		super.showRound( session );
	}

	/** Processes the user's answer.  If the answer is correct, then the display will be updated */
	@Override
	public final void onClick( View view )
	{
		// Taps are ignored once the right answer clears active, so a finished round takes no more
		// taps or penalties.
		if( !active )
			return;

		ConstellationWidget widget = Convert.cast( view, ConstellationWidget.class );
		if( view == correctWidget )
		{
			active = false;
			// The activity is the animation listener and posts the next round 200 ms after the
			// blink ends.
			correctAnim.setAnimationListener( activity );
			widget.bringToFront();
			widget.startAnimation( correctAnim );
			platform.getDeviceServices();
			widget.setBackgroundDrawable( correctDrawable );
			round.recordAnswer( target, difficulty, clickCount++, true );
			activity.scoreAnswer( true );
		} else
		{
			widget.startAnimation( wrongAnim );
			// A hidden wrong widget cannot be tapped again, so each wrong choice costs the 5-point
			// penalty once; the score never drops below 0.
			widget.setVisibility( View.INVISIBLE );
			platform.getDeviceServices();
			widget.setBackgroundDrawable( wrongDrawable );
			round.recordAnswer( target, difficulty, clickCount++, false );
			activity.scoreAnswer( false );
		}
	}
} // of class.
