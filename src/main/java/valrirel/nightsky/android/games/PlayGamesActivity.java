package valrirel.nightsky.android.games;

import com.google.common.collect.Lists;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import java.util.List;

import valrirel.Copyright;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.R;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.quiz.Quiz;

/**
 * Activity for the quiz play screen, which cycles through the quiz panels.
 * @see valrirel.nightsky.android.games.BaseGamesActivity
 */
@Copyright("Copyright (C) - Example Studio 2012")
public class PlayGamesActivity extends BaseGamesActivity implements Animation.AnimationListener
{
	private int nextIndex;
	private BasePanel activePanel;

	private Universe universe;
	private final List panels = Lists.newArrayList();
	private final Runnable advanceTask = new ActivityRefreshTask( this );

	@Override
	public final void onUniverseLoaded( Universe universe )
	{
		this.universe = universe;
		// Each panel is given the loaded universe.
		for( BasePanel panel : ( List<BasePanel> ) panels )
		{
			panel.setSession( universe );
		}

// Start the next round if the game is already running:
		if( running )
			nextRound();
	}

	/** Lays out the play screen and creates the quiz panels. */
	@Override
	protected final void applyToActivity( Activity activity )
	{
		activity.setContentView( R.layout.playgames_menu );

		final View menu = ViewUtils.findViewAs( View.class, activity, R.id.linearlayout_global_header );
		setupViews( activity, menu, menu );
		// Panels are shown in the order they are added here.
		panels.add( new ButtonRoundPanel( this ) );
		panels.add( new WidgetRoundPanel( this ) );
		panels.add( new PlanesphereGamePanel( this ) );
		initDisplay();
	}

	@Override
	public void onAnimationStart( Animation animation )
	{
	}

	@Override
	public void onAnimationEnd( Animation animation )
	{
		// After the correct-answer animation, the next round waits 200 ms.
		postAdvance( 200 );
	}

	@Override
	public void onAnimationRepeat( Animation animation )
	{
	}

	/** Returns the next quiz panel, cycling through the panels in turn. */
	private BasePanel nextPanel()
	{
		// Cycles through the panels: with three of them, nextIndex 0, 1, 2, 3 gives panels 0, 1,
		// 2, 0.
		return (BasePanel) panels.get( nextIndex++  % panels.size() );
	}

	/** Starts the next round after a short delay. */
	public final void postAdvance( int delayMillis )
	{
		gameView.postDelayed( advanceTask, delayMillis );
	}

	/** Adds to the score for a correct answer, or takes a penalty for a wrong one. */
	protected final void scoreAnswer( boolean correctAnswer )
	{
		addScore( correctAnswer ? 10 : -5 );
	}

	/** Commences the next round, for the appropriate quiz panel. */
	protected final void nextRound()
	{
		if( activePanel != null )
			activePanel.hide();

		// No quiz is shown until a universe has been loaded.
		if( universe != null )
		{
			Quiz quiz = manager.getSession();
			BasePanel panel = nextPanel();
			panel.showRound( quiz );
			activePanel = panel;
		}
	}

	@Override
	protected final void onRoundStarted()
	{
		nextRound();
	}

	/** Clears the resources bound to the quiz panels. */
	@Override
	protected final void onRoundQuit()
	{
		manager.saveScores( universe );
	}
} // of class.
