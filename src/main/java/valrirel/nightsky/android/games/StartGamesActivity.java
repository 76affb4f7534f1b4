/*
 * Drives the start menu. applyToActivity finds the difficulty radio group, tags each radio button
 * with its Difficulty and maps the four constellation groups to their checkboxes, while the
 * continue and new-game buttons stay hidden until onUniverseLoaded has set up the groups and
 * scores. Pressing new game starts a quiz session, fills its pool from every checked group, falls
 * back to the winter group when nothing was added, and launches the play screen. Preferences keep
 * the checked radio button id and a semicolon-joined list of the checked boxes' tags.
 * onLoadPreferences relies on the views found in applyToActivity.
 */
package valrirel.nightsky.android.games;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import valrirel.Copyright;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.ui.IntentLauncher;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.BaseActivity;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.universe.ConstellationGroup;
import valrirel.nightsky.android.universe.UniverseListener;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.quiz.Difficulty;
import valrirel.nightsky.quiz.Quiz;

/**
 * Activity collects default preferences from the device to support the selection of the difficulty
 * and the type of constellation that is to be eligible for use in the quiz.
 */
@Copyright("Copyright (C) - Example Studio 2012")
public class StartGamesActivity extends BaseActivity implements UniverseListener
{
// ---------------- Members: ---------------------------------------------
	private View continueButton, newGameButton;
	/**
	 * Stays null until onUniverseLoaded runs; both button handlers pass it on.
	 */
	private Universe universe;
	/**
	 * Maps each ConstellationGroup to its checkbox. A group whose checkbox was not found maps to
	 * null, and applySelection skips it.
	 */
	private final Map starButtons = Maps.newHashMap();
	/**
	 * The same checkboxes as a list, in the map's iteration order, used by both preference loops.
	 */
	private final List toggles = Lists.newArrayList();

	private RadioGroup difficultyGroup;
	/**
	 * The checked radio button's view id as stored under "difficulty"; 0 means none was saved.
	 */
	int difficulty;
	Difficulty difficultyLevel;
	private ConstellationListDialog scoresDialog = new ConstellationListDialog();
// ---------------- Methods: ---------------------------------------------

	/** Adds the group's constellations to the quiz pool when the group's checkbox is checked. */
	private void applySelection( final Quiz quiz, ConstellationGroup group )
	{
		final CompoundButton button = (CompoundButton) starButtons.get( group );
		if( button == null || !button.isChecked() )
			return;
		quiz.fillPool( group.getConstellations() );
	}

	/** {@inheritDoc} */
	@Override
	protected final void applyToActivity( Activity activity )
	{
		activity.setContentView( R.layout.start_menu );
		continueButton = ViewUtils.findClickableView( helper, activity, R.id.button_start_continue );
		newGameButton = ViewUtils.findClickableView( helper, activity, R.id.button_start_new_game );
		// Both buttons stay hidden until onUniverseLoaded shows them, so neither can be pressed
		// before a universe exists.
		ViewUtils.setVisibilityOfAll( View.INVISIBLE, new View[] { continueButton, newGameButton } );

		difficultyGroup = ViewUtils.findViewAs( RadioGroup.class, activity, R.id.radiogroup_options );
		if( difficultyGroup != null )
			difficultyGroup.setOnCheckedChangeListener( new DifficultyCheckedListener( this ) );

		activity.findViewById( R.id.radiobutton_level_easy ).setTag( Difficulty.EASY );
		activity.findViewById( R.id.radiobutton_level_normal ).setTag( Difficulty.NORMAL );
		activity.findViewById( R.id.radiobutton_level_difficult ).setTag( Difficulty.DIFFICULT );
		starButtons.put( ConstellationGroup.WINTER, ViewUtils.findViewAs( CompoundButton.class, activity, R.id.checkbox_winter ) );
		starButtons.put( ConstellationGroup.ZODIAC, ViewUtils.findViewAs( CompoundButton.class, activity, R.id.checkbox_zodiac ) );
		starButtons.put( ConstellationGroup.SOUTHERN, ViewUtils.findViewAs( CompoundButton.class, activity, R.id.checkbox_southern ) );
		starButtons.put( ConstellationGroup.MISCELLANEOUS, ViewUtils.findViewAs( CompoundButton.class, activity, R.id.checkbox_deepsky ) );
		toggles.addAll( starButtons.values() );

		scoresDialog.ensureDialog( this );
		initDisplay();
	}

	@Override
	public final void onUniverseLoaded( Universe universe )
	{
		// The groups are initialised from the universe before the buttons appear, because
		// applySelection reads their constellations.
		ConstellationGroup.initGroups( this, universe );
		this.universe = universe;
		manager.loadScores( universe );
		ViewUtils.setVisibilityOfAll( View.VISIBLE, new View[] { continueButton, newGameButton } );
	}

	/** {@inheritDoc} */
	@Override
	public final Object onEvent( EventSource source, EventType id, Object... args )
	{
		switch( source.id )
		{
		case R.id.button_start_continue:
			scoresDialog.open( this, universe );
			break;

		case R.id.button_start_new_game:
			// The session is built from the loaded universe and difficultyLevel before the checked
			// groups fill its pool.
			final Quiz quiz = this.manager.startSession( universe, difficultyLevel );
			applySelection( quiz, ConstellationGroup.WINTER );
			applySelection( quiz, ConstellationGroup.ZODIAC );
			applySelection( quiz, ConstellationGroup.SOUTHERN );
			applySelection( quiz, ConstellationGroup.MISCELLANEOUS );
			// If no checked group added anything, the winter group's constellations fill the pool
			// so it does not stay empty.
			if( quiz.pool.isEmpty() )
			{
				quiz.fillPool( ConstellationGroup.WINTER.getConstellations() );
			}
			IntentLauncher.launchActivity( this, PlayGamesActivity.class );
			break;

		} // of switch

		return null;
	}

	/** Loads the current difficulty and the checked groups as the user has stored in their preferences. */
	@Override
	protected final void onLoadPreferences( SharedPreferences settings )
	{
		boolean found = false;

		// A stored id is checked directly; when none is stored, the easy button is checked.
		difficulty = settings.getInt( "difficulty", 0 );
		if( difficulty != 0 )
			difficultyGroup.check( difficulty );
		else
			difficultyGroup.check( R.id.radiobutton_level_easy );

		final String savedGroups = settings.getString( "constellations", "" );
		final Iterator i = toggles.iterator();
		while( i.hasNext() )
		{
			final CompoundButton button = (CompoundButton) i.next();
			// A tag counts as saved when its text occurs anywhere in the saved string. This is a
			// substring test rather than an exact match against the semicolon-separated entries,
			// and String.valueOf turns a null tag into "null".
			final boolean isSaved = ( savedGroups.indexOf( String.valueOf( button.getTag() ) ) >= 0 );
			// found records whether any checkbox matched. If none did, the first toggle in list
			// order is checked so that at least one group is selected.
			found |= isSaved;
			button.setChecked( isSaved );
		}

// check the first group by default:
		if( !found )
			( (CompoundButton) toggles.get( 0 ) ).setChecked( true );
	}

	/** Saves the current difficulty and the checked groups as the user has stored in their preferences. */
	@Override
	protected final void onEditPreferences( SharedPreferences.Editor settings )
	{
		final StringBuilder sb = new StringBuilder();
		final Iterator i = toggles.iterator();
		while( i.hasNext() )
		{
			final CompoundButton button = (CompoundButton) i.next();
			// Each checked box adds its tag and a semicolon, so two checked boxes tagged A and B
			// save "A;B;", and no checked boxes save an empty string.
			if( button.isChecked() )
				sb.append( String.valueOf( button.getTag() ) ).append( ";" );
		}
		settings.putString( "constellations", sb.toString() );
		// The radio button id is saved as it is, so onLoadPreferences can pass it straight back to
		// check.
		settings.putInt( "difficulty", difficulty );
	}
} // of class.
