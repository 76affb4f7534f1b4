package valrirel.nightsky.android.games;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.events.DialogListener;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.ui.ViewUtils;
import valrirel.android.widget.CountdownWidget;
import valrirel.android.widget.TimeOutWidget;
import valrirel.time.PausableClock;
import valrirel.nightsky.android.BaseActivity;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.universe.UniverseListener;

/**
 * Base class for the game and quiz activities.  These activities have UI components across all games and
 * so this is factored into an abstract class.
 * <p>
 * Each game session has a time limit of two minutes, shown by a timeout widget, and a countdown is shown
 * before the session starts to give users a chance to prepare.
 * <p>
 * When the user decides to quit the game session, the activity is finished.
 */
@Copyright("Copyright (C) - Example Studio 2012")
public abstract class BaseGamesActivity extends BaseActivity implements UniverseListener
{
	CountdownWidget countdownWidget;
	private TextView scoreText;
	private int score;
	private long roundStartTime;
	private TimeOutWidget timeOutWidget;
	protected View mainView, gameView;
	private volatile boolean uiHidden;
	volatile boolean running;
	/** Set when the last pause showed the pause dialog, whose buttons then resume the game. */
	private boolean pausedByDialog;

	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	private final long timeLimit = 2 * 60 * 1000L;
	/**
	 * The score and timer are refreshed every 500 ms, so twice a second while a round runs.
	 */
	private final long refreshDelay = 500;
	private final Runnable refreshTask = new RefreshRunnable( this );

	private final PausableClock clock = new PausableClock();
	private final Runnable timeoutTask = new TimeoutRunnable( this );
	private final MessageDialog messageDialog = new MessageDialog( helper );
	private final PauseDialog pauseDialog = new PauseDialog( helper );

	/** Sets up all of the common components within the game.  */
	protected final void setupViews( Activity activity, View mainView, View gameView )
	{
		this.mainView = mainView;
		this.gameView = gameView;
		scoreText = ViewUtils.findViewAs( TextView.class, mainView, R.id.textview_score );
		timeOutWidget = ViewUtils.findViewAs( TimeOutWidget.class, mainView, R.id.timeoutwidget_main );
		countdownWidget = ViewUtils.findViewAs( CountdownWidget.class, activity, R.id.countdownwidget_main );

		ViewUtils.findClickableView( helper, activity, R.id.button_main_menu_pause );
		pauseDialog.setCancelListener( DialogListener.of( helper, R.id.button_pause_dialog_negative ) );
		messageDialog.setCancelListener( DialogListener.of( helper, R.id.button_dialog_exit ) );
		pauseDialog.setListener( this );
		messageDialog.setListener( this );
	}

	/** Supports the {@link #onBackPressed()} functionality. */
	private void quitGame()
	{
		// The activity is always finished in the finally block, even when stopping the countdown
		// or a dialog throws.
		try
		{
			countdownWidget.stop();
			pauseDialog.dismissDialog( false );
			messageDialog.dismissDialog( false );
			onRoundQuit();
		} finally
		{
			finish();
		}
	}

	/** Updates the timeout widget and reports whether the time limit has not been reached yet. */
	private boolean hasTimeLeft()
	{
		// Elapsed time on the game clock, which startRound resets and marks as roundStartTime.
		final long currentTime = clock.now() - roundStartTime;
		try
		{
			// Widget failures are swallowed so the time check below still returns a result.
			timeOutWidget.setElapsedMillis( currentTime );
		} catch( Throwable ex )
		{
			// ignored
		}
		// At 119999 ms there is time left; at 120000 ms the round is over.
		return currentTime < timeLimit;
	}

	/** Hides the score and timer, and starts the countdown; the round starts when it ends. */
	private void hideOverlays()
	{
		// Set first so resumeRound never starts the countdown a second time.
		uiHidden = true;
		if( scoreText != null )
			scoreText.setVisibility( View.INVISIBLE );

		if( timeOutWidget != null )
			timeOutWidget.setVisibility( View.INVISIBLE );

		// When the countdown ends it runs timeoutTask, which starts the round.
		if( countdownWidget != null )
			countdownWidget.start( timeoutTask );

		if( mainView != null )
			mainView.requestLayout();
	}

	/** Starts a round: shows the score and timer, and restarts the game clock. */
	final void startRound()
	{
		// Set before refresh, which returns early unless a round is running.
		running = true;
		scoreText.setVisibility( View.VISIBLE );
		timeOutWidget.setVisibility( View.VISIBLE );
		// The clock is reset before the start time is read, so elapsed time begins at zero.
		clock.reset();
		roundStartTime = clock.now();
		score = 0;

		refresh();
		onRoundStarted();
	}

	/** Starts the countdown the first time, otherwise resumes the countdown or the running round. */
	private void resumeRound()
	{
		// There are three states: the first resume starts the countdown, a countdown in progress
		// is resumed, and a running round resumes its clock.
		if( !uiHidden )
			hideOverlays();
		else if( !running )
			countdownWidget.resume();
		else
		{
			clock.resume();
			// The refresh loop stops while paused, so it has to be restarted here.
			refresh();
		}
	}

	/** Stops the game and show the user a dialog indicating tht this was the last round for the timing session. */
	private void showTimeUp()
	{
		// Once this is false, the next refresh returns without rescheduling.
		running = false;
		messageDialog.showMessage( this, getString( R.string.gameover ) );
	}

	/**
	 * Pauses the game clock and the countdown, and shows the pause dialog if asked to.
	 */
	private void pauseRound( boolean withDialog )
	{
		// A second pause does nothing, so the pause dialog is never shown twice.
		if( clock.isPaused() )
			return;
		clock.pause();
		pausedByDialog = withDialog;
		// The countdown is only paused before the round starts; after that, pausing the clock
		// freezes the round.
		if( !running && countdownWidget != null )
			countdownWidget.pause();
		if( withDialog )
			pauseDialog.showDialog( this );
	}

	/** Tracks what is happening with the game clock. */
	private boolean isClockPaused()
	{
		// Returns true when the clock is paused.
		return clock.isPaused();
	}

	/** Reports whether the main quiz/game is running at this point in time. */
	private boolean isRunning()
	{
		return running;
	}

	/** Updates the game score: negative values are taken as penalties, and positive values credit the score. */
	protected final void addScore( int delta )
	{
		try
		{
			// The score never drops below zero: 3 - 5 gives 0.
			score = Math.max( 0, score + delta );
			// Padded to three digits: 7 shows as "007", and 1234 stays "1234".
			scoreText.setText( String.format( "%03d", score ) );
		} catch( Throwable ex )
		{
			// ignored
		}
	}

	/** Allows derived classes to be notified that the round has started.  */
	protected void onRoundStarted()
	{
	}

	protected void onRoundQuit()
	{
	}

	/** Refreshes the score and the timer, ends the game when the time is up and schedules the next refresh. */
	protected final void refresh()
	{
		// A zero delta redraws the score text without changing the score.
		addScore( 0 );
		// The loop ends while stopped or paused; resumeRound restarts it.
		if( !running || clock.isPaused() )
			return;

// Can the game continue?
		if( !hasTimeLeft() )
			showTimeUp();

		// Removing first keeps at most one refresh pending.
		gameView.removeCallbacks( refreshTask );
		gameView.postDelayed( refreshTask, refreshDelay );
	}

	/** Stops the countdown and starts the round if it is not running yet. */
	private void onCountdownFinished()
	{
		countdownWidget.stop();
		if( !running )
		{
			System.gc();
			startRound();
		}
	}

	/** Responds to the user's request to pause/quit the game. */
	@Override
	public final Object onEvent( EventSource source, EventType id, Object... args )
	{
		// Buttons in both dialogs and in the menu all route here by view id.
		switch( source.id )
		{
		// Both pause dialog buttons resume the game. The negative id is also the pause dialog's
		// cancel id.
		case R.id.button_pause_dialog_negative:
		case R.id.button_pause_dialog_positive:
			pauseDialog.dismissDialog( false );
			pausedByDialog = false;
			resumeRound();
			break;

		// Try again starts a fresh round, which resets the clock and the score.
		case R.id.button_dialog_try_again:
			messageDialog.dismissDialog( false );
			startRound();
			break;

		case R.id.button_dialog_exit:
		case R.id.button_main_menu_quit:
			quitGame();
			break;

		case R.id.button_main_menu_pause:
			pauseRound( true );
			break;

		} // of switch
		return null;

	}

	/** Pauses a running game when the hardware back button is pressed, otherwise quits. */
	@Override
	public void onBackPressed()
	{
		if( isRunning() )
		{
			// While running, back pauses once; if the clock is already paused it does nothing.
			if( !isClockPaused() )
				pauseRound( true );
		}
		else
			quitGame();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The game pauses without a dialog when the activity leaves the foreground.
		pauseRound( false );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The first resume starts the countdown. Behind the pause dialog the game stays paused.
		if( !pausedByDialog )
			resumeRound();
	}
} // of class.
