/*
 * Runs one multiple-choice quiz round with a set of text buttons. The constructor collects every
 * Button child of the container. showRound then draws the answer constellation, sets the star
 * drawing for the session's difficulty, fills each button with a different constellation name and
 * writes the answer over one button picked at random. onClick scores each press through the
 * activity and hides wrong buttons. On the right button it starts an animation, and the activity
 * handles the end of that animation by posting its advance task 200 ms later. Each button's
 * original background is kept in its tag so every round can restore it.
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
import android.widget.Button;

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
 * Panel used with the quiz mode where the user can select an answer by button click.  This has a range of
 * choices which, with each incorrect choice made, are hidden.  When the correct constellation is chosen, its
 * button is highlighted.
 */
@Copyright("Copyright (C) - Example Studio 2012")
public final class ButtonRoundPanel extends BasePanel implements View.OnClickListener
{
	/**
	 * Presses made so far this round. showRound resets it, and it is passed to recordAnswer before
	 * being incremented, so two wrong presses and then the right one record 0, 1 and 2.
	 */
	private int clickCount;
	private Constellation chosenStar;
	private Difficulty difficulty;

	/**
	 * The button whose text was overwritten with the answer; onClick compares the pressed view
	 * against it by identity.
	 */
	private Button correctButton;
	private List buttons = Lists.newArrayList();

	private Animation wrongAnim, correctAnim;
	private Drawable wrongDrawable, correctDrawable;
	private ConstellationWidget constellationWidget;

	public ButtonRoundPanel( PlayGamesActivity activity )
	{
		super( activity, R.id.linearlayout_button_round );
		Resources res = activity.getResources();
		wrongAnim = AnimationUtils.loadAnimation( activity, R.anim.shake );
		correctAnim = AnimationUtils.loadAnimation( activity, R.anim.blink );
		wrongDrawable = res.getDrawable( R.drawable.drawable_button_background_wrong );
		correctDrawable = res.getDrawable( R.drawable.drawable_button_background_green );

		constellationWidget = ViewUtils.findViewAs( ConstellationWidget.class, activity, R.id.constellationwidget_button_round );
		constellationWidget.hideLabel();
		constellationWidget.setShowStars( true );
		constellationWidget.setShowAlternateStars( false );

		ViewGroup viewGroup = ViewUtils.findViewAs( ViewGroup.class, activity, R.id.container_button_round );
		Button button = null;
		int childCount = viewGroup.getChildCount();
		for( int index = 0; index < childCount; index++ )
		{
			button = Convert.cast( viewGroup.getChildAt( index ), Button.class );
			if( button != null )
			{
				// The untouched background is stored as the tag so that showRound can put it back
				// after onClick has swapped in the wrong or correct drawable.
				buttons.add( button );
				button.setOnClickListener( this );
				button.setTag( button.getBackground() );
			}
		}
	}

	/** Attempts to show a display suitable for this screen. */
	@Override
	public final void showRound( Quiz session )
	{
		// The answer is drawn first so that its name can seed the set of used names below.
		chosenStar = session.drawUniqueEntry( (Set) null );
		difficulty = session.getDifficulty();
		clickCount = 0;

		switch( difficulty )
		{
		case EASY:
			constellationWidget.setShowStarNames( true );
			constellationWidget.setShowStars( true );
			constellationWidget.setShowAlternateStars( false );
			constellationWidget.setShowAllStars( true );
			constellationWidget.setMagnitudeLimit( 55 );
			break;
		case NORMAL:
			constellationWidget.setShowStarNames( true );
			constellationWidget.setShowStars( false );
			constellationWidget.setShowAlternateStars( false );
			constellationWidget.setShowAllStars( false );
			constellationWidget.setMagnitudeLimit( 65 );
			break;
		case DIFFICULT:
			constellationWidget.setShowStarNames( false );
			constellationWidget.setShowStars( false );
			constellationWidget.setShowAlternateStars( false );
			constellationWidget.setShowAllStars( true );
			constellationWidget.setMagnitudeLimit( 70 );
			break;
		}

		Set seenStars = Sets.newHashSet();
		// Seeding the set with the answer's name means no distractor repeats it, so once the
		// answer overwrites one button, every button shows a different name.
		seenStars.add( chosenStar.name );

		Constellation star;
		Button button;
		for( int index = 0, size = buttons.size(); index < size; index++ )
		{
			button = (Button) buttons.get( index );
			// Draws until a name not yet used this round turns up, since Set.add returns false for
			// a repeat; the session must therefore hold more distinct names than there are
			// buttons.
			do
			{
				star = session.drawEntry();
			} while( seenStars != null && !seenStars.add( star.name ) );

			button.setText( star.name );
			// Visibility and background are reset because onClick may have hidden this button or
			// changed its background in the previous round.
			button.setVisibility( View.VISIBLE );
			platform.getDeviceServices();
			button.setBackgroundDrawable( Convert.cast( button.getTag(), Drawable.class ) );
		}

// Select one button at random to carry the name of the correct constellation:
		int correctIndex = (int) ( buttons.size() * Math.random() );
		// Math.random is below 1, so with four buttons the index runs from 0 to 3; the distractor
		// name in that slot is simply replaced, and at least one button must exist.
		correctButton = (Button) buttons.get( correctIndex );
		correctButton.setText( chosenStar.name );
		constellationWidget.showConstellation( universe, chosenStar );
		constellationWidget.postInvalidate();
		super.showRound( session );
	}

	/** Processes the user's answer.  If the answer is correct, then the display will be updated */
	@Override
	public final void onClick( View view )
	{
		Button button = Convert.cast( view, Button.class );
		// Presses are ignored while the panel is not active; the right answer clears the flag, so
		// presses after it score nothing.
		if( !active )
			return;

		if( view == correctButton )
		{
			active = false;
			// The activity listens for the end of the blink and then posts the next round after
			// 200 ms.
			correctAnim.setAnimationListener( activity );
			// The button is raised above its siblings so the blink animation is drawn on top.
			button.bringToFront();
			button.startAnimation( correctAnim );
			platform.getDeviceServices();
			button.setBackgroundDrawable( correctDrawable );
			round.recordAnswer( chosenStar, difficulty, clickCount++, true );
			activity.scoreAnswer( true );
		} else
		{
			button.startAnimation( wrongAnim );
			// Hiding a wrong button stops it from being pressed again, so each wrong choice costs
			// the 5-point penalty only once; addScore never lets the score drop below 0.
			button.setVisibility( View.INVISIBLE );
			platform.getDeviceServices();
			button.setBackgroundDrawable( wrongDrawable );
			round.recordAnswer( chosenStar, difficulty, clickCount++, false );
			activity.scoreAnswer( false );
		}
	}
} // of class.
