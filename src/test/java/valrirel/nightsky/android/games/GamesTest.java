/*
 * Drives the games through the real activities under Robolectric. Each test builds the start
 * screen and waits for the universe to load, then sets a level and groups. It starts the play
 * screen from the intent the start screen launched and runs the countdown by drawing it while
 * advancing the main looper. Rounds are then played by clicking buttons and widgets, or by calling
 * the planisphere panel's onEntrySelected. The checks cover the score text, the session Quiz, the
 * ScoreTable's penalties and bonuses, and the saved "scores" preference. The NightSkyManager
 * singleton is shared across tests, so clearScores resets its table after each one.
 */
package valrirel.nightsky.android.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valrirel.nightsky.android.NightSkyManager;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.lookup.LookupActivity;
import valrirel.nightsky.android.universe.Catalogue;
import valrirel.nightsky.android.universe.ConstellationGroup;
import valrirel.nightsky.android.widget.ConstellationWidget;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.quiz.Difficulty;
import valrirel.nightsky.quiz.Quiz;
import valrirel.nightsky.quiz.ScoreTable;
import valrirel.value.MutableInt;
import valrirel.value.ValueFactory;

/**
 * The games as the app runs them: NightSkyApp from the manifest, the start screen, then the play
 * screen it launches. The game clock and the countdown read System.currentTimeMillis; instrumenting
 * their packages puts them on Robolectric's clock, which idleFor moves. Nothing draws the window
 * here, so the tests draw the countdown and step the animations as the display would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"valrirel.time", "valrirel.android.widget"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {
	// The process-wide manager holds the session Quiz that newGame checks and the ScoreTable that
	// the rounds fill and that quitting saves.
	private final NightSkyManager manager = NightSkyManager.getInstance();
	// Set by start(), so later steps such as pausing it or using the Continue button act on the
	// start screen of the current test.
	private ActivityController<StartGamesActivity> starting;
	private StartGamesActivity start;
	// Set by play(), or directly when a test stops before the countdown ends; the pause test
	// drives its lifecycle.
	private ActivityController<PlayGamesActivity> game;

	/** The scores live in the process-wide manager, which outlives each test's application. */
	@After
	public void clearScores() {
		// A null result leaves nothing to reset.
		ScoreTable table = manager.loadScores(null);
		if (table != null)
			table.reset();
	}

	private static void idle(long millis) {
		// Moves the main looper's clock and runs every task that falls due; with the instrumented
		// packages, this also moves the game clock and the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Bitmap draw(View view) {
		// The bitmap takes the view's laid-out size, so the view must already have a nonzero width
		// and height, or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Runs a view's animation to its end as the display's frames would. */
	private static void endAnimation(View view) {
		Animation animation = view.getAnimation();
		Transformation transformation = new Transformation();
		// getTransformation returns true while the animation still has frames to run. Stepping 20
		// ms at a time until it returns false reaches the end, which fires the listeners that move
		// the game on.
		long time = AnimationUtils.currentAnimationTimeMillis();
		while (animation.getTransformation(time, transformation))
			time += 20;
	}

	private static SharedPreferences prefs() {
		// This is the same preferences file the app writes; mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MasterNightSky_preferences", 0);
	}

	private static <T extends View> T view(Class<T> type, View parent, int id) {
		// A view of another type fails here with ClassCastException, while a missing id passes
		// through as null.
		return type.cast(parent.findViewById(id));
	}

	private static Dialog dialog() {
		// The most recent dialog shown in this test, whether or not it is still showing.
		return ShadowDialog.getLatestDialog();
	}

	/** The start screen once the universe has arrived (its buttons show then). */
	private StartGamesActivity start() throws InterruptedException {
		starting = Robolectric.buildActivity(StartGamesActivity.class).setup();
		start = starting.get();
		View newGame = start.findViewById(R.id.button_start_new_game);
		// The universe arrives off the main thread, so each pass sleeps 10 ms of real time and
		// then runs whatever has been posted. Giving up after 500 passes, about 5 s, makes the
		// next assertion fail rather than hang.
		for (int i = 0; i < 500 && newGame.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertEquals(View.VISIBLE, newGame.getVisibility());
		return start;
	}

	/** Checks the level and exactly the given groups, then New game. */
	private Intent newGame(int level, int... groups) throws InterruptedException {
		start();
		start.findViewById(level).performClick();
		// Each of the four boxes is checked only if it appears in groups, so passing no groups
		// unchecks them all. For example, groups {zodiac, southern} leaves winter off, zodiac on,
		// southern on and deepsky off.
		for (int box : new int[] {R.id.checkbox_winter, R.id.checkbox_zodiac, R.id.checkbox_southern, R.id.checkbox_deepsky}) {
			boolean wanted = false;
			for (int group : groups)
				wanted |= group == box;
			view(CompoundButton.class, start.getWindow().getDecorView(), box).setChecked(wanted);
		}
		start.findViewById(R.id.button_start_new_game).performClick();
		// Takes the intent the New game button started, which play() then uses to build the play
		// screen.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(PlayGamesActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A new game through its countdown to the first round. */
	private PlayGamesActivity play(int level, int... groups) throws InterruptedException {
		game = Robolectric.buildActivity(PlayGamesActivity.class, newGame(level, groups)).setup();
		PlayGamesActivity play = game.get();
		View countdown = play.findViewById(R.id.countdownwidget_main);
		// The countdown moves on only when it is drawn, so each pass draws it once and advances 40
		// ms. The 100 passes allow up to 4 s of clock time.
		for (int i = 0; i < 100 && countdown.getVisibility() == View.VISIBLE; i++) {
			draw(countdown);
			idle(40);
		}
		assertEquals(View.GONE, countdown.getVisibility());
		assertTrue(play.running);
		return play;
	}

	private static BasePanel activePanel(PlayGamesActivity play) throws Exception {
		// activePanel is private, so reflection reads whichever round panel is showing.
		Field field = PlayGamesActivity.class.getDeclaredField("activePanel");
		field.setAccessible(true);
		return (BasePanel) field.get(play);
	}

	private static String score(PlayGamesActivity play) {
		return ((TextView) play.findViewById(R.id.textview_score)).getText().toString();
	}

	private static Set<Constellation> draws(Quiz quiz) {
		Set<Constellation> drawn = new HashSet<Constellation>();
		// drawEntry picks at random, so 2000 draws make it all but certain that every
		// constellation in the pool appears. The set then equals the pool, and any entry outside
		// it would show up as an extra.
		for (int i = 0; i < 2000; i++)
			drawn.add(quiz.drawEntry());
		return drawn;
	}

	@Test
	public void newGameTakesTheLevelAndTheCheckedGroups() throws Exception {
		newGame(R.id.radiobutton_level_difficult, R.id.checkbox_zodiac, R.id.checkbox_southern);
		Quiz quiz = manager.getSession();
		assertEquals(Difficulty.DIFFICULT, quiz.getDifficulty());
		// The expected pool is the union of the two checked groups.
		Set<Object> groups = new HashSet<Object>(ConstellationGroup.ZODIAC.getConstellations());
		groups.addAll(ConstellationGroup.SOUTHERN.getConstellations());
		assertEquals(groups, draws(quiz));
	}

	@Test
	public void newGameWithNoGroupCheckedPlaysWinter() throws Exception {
		// No groups are passed, so every box is unchecked, and the session still draws the winter
		// group.
		newGame(R.id.radiobutton_level_normal);
		Quiz quiz = manager.getSession();
		assertEquals(Difficulty.NORMAL, quiz.getDifficulty());
		assertEquals(new HashSet<Object>(ConstellationGroup.WINTER.getConstellations()), draws(quiz));
	}

	@Test
	public void startScreenKeepsTheLevelAndGroupsAcrossStarts() throws Exception {
		start();
		// the first start: Easy and one group
		assertTrue(view(CompoundButton.class, start.getWindow().getDecorView(), R.id.radiobutton_level_easy).isChecked());
		int checked = 0;
		for (int box : new int[] {R.id.checkbox_winter, R.id.checkbox_zodiac, R.id.checkbox_southern, R.id.checkbox_deepsky})
			checked += ((CompoundButton) start.findViewById(box)).isChecked() ? 1 : 0;
		assertEquals(1, checked);

		start.findViewById(R.id.radiobutton_level_difficult).performClick();
		((CompoundButton) start.findViewById(R.id.checkbox_winter)).setChecked(false);
		((CompoundButton) start.findViewById(R.id.checkbox_zodiac)).setChecked(false);
		((CompoundButton) start.findViewById(R.id.checkbox_southern)).setChecked(true);
		((CompoundButton) start.findViewById(R.id.checkbox_deepsky)).setChecked(true);
		// Pausing stores the choices, which the second start screen, built without waiting for the
		// universe, reads back.
		starting.pause();

		StartGamesActivity again = Robolectric.buildActivity(StartGamesActivity.class).setup().get();
		assertTrue(((CompoundButton) again.findViewById(R.id.radiobutton_level_difficult)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.checkbox_winter)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.checkbox_zodiac)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.checkbox_southern)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.checkbox_deepsky)).isChecked());
		assertEquals(Difficulty.DIFFICULT, again.difficultyLevel);
	}

	@Test
	public void buttonRoundNamesThePicturedConstellation() throws Exception {
		PlayGamesActivity play = play(R.id.radiobutton_level_easy, R.id.checkbox_zodiac);
		assertEquals(View.VISIBLE, play.findViewById(R.id.linearlayout_button_round).getVisibility());
		// The panel's universe is the same one the button names resolve against.
		Universe universe = activePanel(play).universe;
		ConstellationWidget picture = (ConstellationWidget) play.findViewById(R.id.constellationwidget_button_round);
		// A snapshot of the picture. Each button's constellation is then drawn into the same
		// widget and compared pixel for pixel, and only the true answer reproduces the snapshot.
		Bitmap shown = draw(picture);
		ViewGroup container = (ViewGroup) play.findViewById(R.id.container_button_round);
		Button right = null, wrong = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			Button button = (Button) container.getChildAt(i);
			Constellation named = universe.constellationByName(button.getText().toString());
			assertTrue(ConstellationGroup.ZODIAC.getConstellations().contains(named));
			picture.showConstellation(universe, named);
			if (draw(picture).sameAs(shown)) {
				// A second match would mean two buttons name the pictured constellation.
				assertNull(right);
				right = button;
			} else
				wrong = button;
		}
		assertNotNull(right);
		Constellation answer = universe.constellationByName(right.getText().toString());
		// Puts the answer back into the picture, which the loop had overwritten.
		picture.showConstellation(universe, answer);

		wrong.performClick();
		// A wrong button hides itself, and the same round stays open.
		assertEquals(View.INVISIBLE, wrong.getVisibility());
		assertEquals("000", score(play)); // -5, never below zero
		right.performClick();
		assertEquals("010", score(play));
		// the wrong click cost the answer a point; the late right one earns no bonus
		assertEquals(-1, ((MutableInt) manager.loadScores(null).penalties.get(answer)).intValue());
		wrong.performClick(); // the round is decided: no more clicks count
		assertEquals("010", score(play));

		endAnimation(right); // the blink ends, and the next panel comes 200 ms later
		idle(200);
		// The button round gives way to the widget round, showing the order in which the rounds
		// follow one another.
		assertEquals(View.INVISIBLE, play.findViewById(R.id.linearlayout_button_round).getVisibility());
		assertEquals(View.VISIBLE, play.findViewById(R.id.framelayout_widget_round).getVisibility());
	}

	@Test
	public void widgetRoundPicksTheWidgetShowingTheNamedOne() throws Exception {
		PlayGamesActivity play = play(R.id.radiobutton_level_easy, R.id.checkbox_winter);
		// nextRound moves straight to the next panel without answering.
		play.nextRound();
		assertEquals(View.VISIBLE, play.findViewById(R.id.framelayout_widget_round).getVisibility());
		Universe universe = activePanel(play).universe;
		String title = ((TextView) play.findViewById(R.id.textview_widget_round_title)).getText().toString();
		// The regex takes the name out of "Which one is X?". If the title had another form it
		// would stay whole, the lookup would return null, and the assertion would report the
		// title.
		Constellation named = universe.constellationByName(title.replaceAll("^Which one is (.*)\\?$", "$1"));
		assertNotNull(title, named);

		ViewGroup container = (ViewGroup) play.findViewById(R.id.container_widget_round);
		ConstellationWidget right = null;
		int i = 0;
		// Widgets are tried in order: each one is drawn, redrawn with the named constellation and
		// compared. A widget that differs is clicked as a wrong answer and must hide. When the
		// loop ends, i is one past the index of the right widget.
		for (; right == null; i++) {
			ConstellationWidget widget = (ConstellationWidget) container.getChildAt(i);
			Bitmap shown = draw(widget);
			widget.showConstellation(universe, named);
			if (draw(widget).sameAs(shown))
				right = widget;
			else {
				widget.performClick(); // not the named one: it goes
				assertEquals(View.INVISIBLE, widget.getVisibility());
			}
		}
		// If the right widget was the first child, no wrong one has been clicked yet, so child 1
		// is clicked to cover that case too.
		if (i == 1) {
			View wrong = container.getChildAt(1);
			wrong.performClick();
			assertEquals(View.INVISIBLE, wrong.getVisibility());
		}
		assertEquals("000", score(play));
		right.performClick();
		assertEquals("010", score(play));
		// Unlike a wrong one, the right widget stays visible while it blinks.
		assertEquals(View.VISIBLE, right.getVisibility());
		endAnimation(right);
		idle(200);
		assertEquals(View.VISIBLE, play.findViewById(R.id.planesphere_panel).getVisibility());
	}

	@Test
	public void planisphereRoundTakesTheNamedOneAndShowsItAfterThreeMisses() throws Exception {
		PlayGamesActivity play = play(R.id.radiobutton_level_easy, R.id.checkbox_winter);
		play.nextRound();
		play.nextRound();
		assertEquals(View.VISIBLE, play.findViewById(R.id.planesphere_panel).getVisibility());
		PlanesphereGamePanel panel = (PlanesphereGamePanel) activePanel(play);
		TextView hint = (TextView) play.findViewById(R.id.planesphere_game_hint);
		// The hint reads "Tap X", so cutting the prefix leaves the constellation's name.
		Constellation named = panel.universe.constellationByName(hint.getText().toString().substring("Tap ".length()));
		// Any constellation other than the named one will do: Orion, or Lyra when Orion is the one
		// named.
		Constellation other = panel.universe.constellationByName(named.name.equals("Orion") ? "Lyra" : "Orion");

		// the widget hands its taps to the panel
		panel.onEntrySelected(other);
		assertEquals("000", score(play));
		// The corner pixel of the hint shows the background that the miss set.
		assertEquals(0xFFC62828, draw(hint).getPixel(1, 1)); // red_button_blur_8_64
		panel.onEntrySelected(named);
		assertEquals("010", score(play));
		assertEquals(0xFF2E7D32, draw(hint).getPixel(1, 1)); // green_button_blur_8_64
		panel.onEntrySelected(named); // decided
		assertEquals("010", score(play));
		// After 500 ms the next round begins, and it is the button round again, so the rounds
		// cycle.
		idle(500);
		assertEquals(View.VISIBLE, play.findViewById(R.id.linearlayout_button_round).getVisibility());

		play.nextRound();
		play.nextRound();
		// Coming back round the cycle reuses the same panel instance.
		assertSame(panel, activePanel(play));
		named = panel.universe.constellationByName(hint.getText().toString().substring("Tap ".length()));
		other = panel.universe.constellationByName(named.name.equals("Orion") ? "Lyra" : "Orion");
		panel.onEntrySelected(other);
		panel.onEntrySelected(other);
		// The first two misses raise no toast.
		assertNull(ShadowToast.getLatestToast());
		panel.onEntrySelected(other);
		// The third miss brings up the please_wait toast, and the named constellation is shown for
		// the player.
		assertEquals(play.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
		panel.onEntrySelected(named); // shown, no longer scored
		// The score reads 000 after the misses and the shown answer.
		assertEquals("000", score(play));
		// The shown answer holds for about 2 s: at 1900 ms the panel is still active, and by 2000
		// ms the button round is back.
		idle(1900);
		assertSame(panel, activePanel(play));
		idle(100);
		assertEquals(View.VISIBLE, play.findViewById(R.id.linearlayout_button_round).getVisibility());
	}

	@Test
	public void pauseStopsTheClockUntilResumedAndQuitSavesAndEnds() throws Exception {
		PlayGamesActivity play = play(R.id.radiobutton_level_easy, R.id.checkbox_winter);
		play.findViewById(R.id.button_main_menu_pause).performClick();
		Dialog pause = dialog();
		assertTrue(pause.isShowing());
		// Pausing and resuming the activity leaves the dialog's pause in place.
		game.pause().resume(); // leaving and coming back keeps the dialog's pause
		assertTrue(pause.isShowing());
		// A game lasts about 120 s (see the time-out test), so 200 s of counted time would have
		// raised the game-over dialog. The latest dialog staying the pause dialog proves it did
		// not.
		idle(200000); // paused time does not count
		assertSame(pause, dialog());
		pause.findViewById(R.id.button_pause_dialog_positive).performClick();
		assertFalse(pause.isShowing());
		// Another 100 s of play still stays under the limit, which again shows the 200 s paused
		// did not count.
		idle(100000);
		assertSame(pause, dialog());

		// leaving the screen pauses without a dialog; coming back resumes
		game.pause();
		// Together with the 100 s above, this makes 200 s past the limit had it counted; no new
		// dialog appears.
		idle(100000);
		assertSame(pause, dialog());
		game.resume();
		assertFalse(pause.isShowing());

		// Back pauses a running game; the dialog's cancel resumes it
		play.onBackPressed();
		assertTrue(pause.isShowing());
		// Cancelling resumes the game; idle(10) runs the dismissal the cancel posts.
		pause.cancel();
		idle(10);
		assertFalse(pause.isShowing());

		play.findViewById(R.id.button_main_menu_pause).performClick();
		pause.findViewById(R.id.button_main_menu_quit).performClick();
		assertFalse(pause.isShowing());
		assertTrue(play.isFinishing());
		// Quitting writes the scores preference.
		assertTrue(prefs().getString("scores", "").length() > 0);
	}

	@Test
	public void backBeforeTheRoundStartsQuits() throws Exception {
		// No countdown has been run, so the round has not started, and Back finishes the screen at
		// once.
		game = Robolectric.buildActivity(PlayGamesActivity.class, newGame(R.id.radiobutton_level_easy)).setup();
		game.get().onBackPressed();
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void timeRunningOutEndsTheGameWhichCanStartAgain() throws Exception {
		PlayGamesActivity play = play(R.id.radiobutton_level_easy, R.id.checkbox_winter);
		// At 119 s the game is still on.
		idle(119000);
		assertNull(dialog());
		idle(1500); // the next refresh sees it
		Dialog over = dialog();
		assertTrue(over.isShowing());
		assertEquals(play.getString(R.string.gameover),
				((TextView) over.findViewById(R.id.textview_dialog_title)).getText().toString());
		assertFalse(play.running);

		// Try again restarts with score 000 and a full new game time, which runs out after the
		// same 120.5 s.
		over.findViewById(R.id.button_dialog_try_again).performClick();
		assertFalse(over.isShowing());
		assertTrue(play.running);
		assertEquals("000", score(play));
		idle(119000);
		assertFalse(over.isShowing());
		idle(1500);
		assertTrue(over.isShowing());
		over.findViewById(R.id.button_main_menu_quit).performClick();
		assertTrue(play.isFinishing());
	}

	@Test
	public void scoresAreSavedListedAndResetAfterConfirmation() throws Exception {
		PlayGamesActivity play = play(R.id.radiobutton_level_easy, R.id.checkbox_winter);
		PlanesphereGamePanel planesphere = null;
		// Rounds advance until the planisphere panel is active, so the test does not depend on
		// where it falls in the order.
		while (planesphere == null) {
			play.nextRound();
			if (activePanel(play) instanceof PlanesphereGamePanel)
				planesphere = (PlanesphereGamePanel) activePanel(play);
		}
		TextView hint = (TextView) play.findViewById(R.id.planesphere_game_hint);
		Universe universe = planesphere.universe;
		Constellation named = universe.constellationByName(hint.getText().toString().substring("Tap ".length()));
		// The named constellation chosen at the first try.
		planesphere.onEntrySelected(named);
		play.findViewById(R.id.button_main_menu_pause).performClick();
		dialog().findViewById(R.id.button_main_menu_quit).performClick();

		// saved: today's key, then per constellation "bonus,today's points" (Easy, first try: 1)
		List<String> saved = java.util.Arrays.asList(prefs().getString("scores", "").split(";", -1));
		// One field holds the key and one field follows per constellation. Splitting with -1 keeps
		// trailing empty fields, so N constellations give N + 1 fields.
		assertEquals(universe.constellations.size() + 1, saved.size());
		// The index is shifted by one to skip the leading key.
		assertEquals("0,1", saved.get(universe.constellations.indexOf(named) + 1));

		// The start screen left from play() is still there, and its Continue button opens the
		// scores dialog.
		start.findViewById(R.id.button_start_continue).performClick();
		Dialog scores = dialog();
		assertTrue(scores.isShowing());
		ListView list = (ListView) scores.findViewById(R.id.scores_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(named, list.getAdapter().getItem(0));
		// Clicking a row opens the lookup screen, with the constellation's name as its data.
		list.performItemClick(null, 0, 0);
		Intent lookup = shadowOf(start).getNextStartedActivity();
		assertEquals(LookupActivity.class.getName(), lookup.getComponent().getClassName());
		assertEquals(named.name, lookup.getDataString());

		scores.findViewById(R.id.scores_reset).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// Declining the confirmation leaves the list unchanged.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertEquals(1, list.getAdapter().getCount());
		scores.findViewById(R.id.scores_reset).performClick();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(0, list.getAdapter().getCount());
		// After the reset, only the leading digits of the key remain; stripping them and the
		// separators leaves nothing.
		assertEquals("", prefs().getString("scores", "").replaceAll("^[0-9]*", "").replace(";", ""));
		scores.findViewById(R.id.scores_close).performClick();
		assertFalse(scores.isShowing());
	}

	@Test
	public void aPenaltyWithoutABonusIsSavedAsAnEntryThatParses() {
		Universe universe = Catalogue.load();
		// A penalty is recorded with no bonus for the same constellation. The first field after
		// the key belongs to the first constellation and is written as "0,2", with the missing
		// bonus written as 0.
		manager.loadScores(universe).penalties.put(universe.constellations.get(0), ValueFactory.ofInt(2));
		manager.saveScores(universe);
		assertEquals("0,2", prefs().getString("scores", "").split(";")[1]);
	}

	@Test
	public void resetUnderTodayKeepsTheEarlierDaysScores() throws Exception {
		start();
		start.findViewById(R.id.button_start_continue).performClick();
		Dialog scores = dialog();
		ListView list = (ListView) scores.findViewById(R.id.scores_list);
		// A fresh table lists nothing.
		assertEquals(0, list.getAdapter().getCount());
		scores.findViewById(R.id.scores_close).performClick();

		// This is the same table the dialog lists, so changes made here show when the dialog is
		// opened again.
		ScoreTable table = manager.loadScores(null);
		// an earlier day's points for one, today's for another
		Constellation orion = (Constellation) ConstellationGroup.WINTER.getConstellations().get(0);
		Constellation lyra = (Constellation) ConstellationGroup.WINTER.getConstellations().get(1);
		// The bonus of 7 stands in for points from earlier days, while addScore adds today's
		// points for the other constellation.
		table.bonuses.put(orion, ValueFactory.ofInt(7));
		table.addScore(lyra, 2);
		// The list from the first opening is used again, since the dialog and its list are the
		// same objects when reopened.
		start.findViewById(R.id.button_start_continue).performClick();
		// Overall: bonus plus today's points, for every constellation with either
		assertEquals(2, list.getAdapter().getCount());
		scores.findViewById(R.id.scores_wins).performClick();
		assertEquals(1, list.getAdapter().getCount()); // Today: the other only
		assertEquals(lyra, list.getAdapter().getItem(0));
		// Resetting while Today is shown clears today's points: the penalties go, and the earlier
		// bonus of 7 stays.
		scores.findViewById(R.id.scores_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(7, ((MutableInt) table.bonuses.get(orion)).intValue());
		assertTrue(table.penalties.isEmpty());
		scores.findViewById(R.id.scores_losses).performClick();
		// The losses tab lists two entries again after the reset.
		assertEquals(2, list.getAdapter().getCount());
	}
}
