/*
 * Process-wide singleton holding the app's AppPreferences, the universe loader manager, one quiz
 * session and its score table. init must run once, from NightSkyApp, before preferences are read
 * or createUniverseLoader is called. Scores live in a single preferences string under "scores":
 * loadScores parses it on its first call with a universe, startSession builds its only Quiz on
 * that table, and saveScores writes the table back in the same positional format, one entry per
 * constellation in the universe's order.
 */
package valrirel.nightsky.android;

import com.google.common.collect.Lists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.LoaderManager;
import android.util.DisplayMetrics;

import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import valrirel.Copyright;
import valrirel.value.MutableInt;
import valrirel.value.ValueFactory;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;
import valrirel.nightsky.android.universe.UniverseLoaderManager;
import valrirel.nightsky.quiz.Difficulty;
import valrirel.nightsky.quiz.Quiz;
import valrirel.nightsky.quiz.ScoreTable;
import valrirel.time.Clocks;
import valrirel.time.DateUtil;

@Copyright("Copyright (C) - Example Studio 2012")
public final class NightSkyManager {
   public static final String feedbackUrl = "https://feedback.example/feedback/send_feedback.jsp";
   private static final String preferencesName = "MasterNightSky_preferences";
   private static final NightSkyManager INSTANCE = new NightSkyManager();
   private final AppPreferences preferences = new AppPreferences();
   private UniverseLoaderManager universeLoaderManager;
   private Quiz session;
   private ScoreTable scores;
   private DisplayMetrics displayMetrics;


   private NightSkyManager() {}

   /**
    * Ratio of vertical to horizontal density, e.g. ydpi 320 over xdpi 160 gives 2.0; the metrics
    * are captured from the first activity passed and reused afterwards.
    */
   private float computeAspectRatio(Activity activity) {
      if(this.displayMetrics == null) {
         DisplayMetrics metrics = new DisplayMetrics();
         activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
         this.displayMetrics = metrics;
      }

      DisplayMetrics metrics = this.displayMetrics;
      return metrics.ydpi / metrics.xdpi;
   }

   public static NightSkyManager getInstance() {
      return INSTANCE;
   }

   public static void init(Application application) {
      INSTANCE.preferences.load(application.getSharedPreferences(preferencesName, Context.MODE_PRIVATE));
      INSTANCE.universeLoaderManager = new UniverseLoaderManager(application);
   }

   private DisplayMetrics getDisplayMetrics(Activity activity) {
      if(this.displayMetrics == null) {
         DisplayMetrics metrics = new DisplayMetrics();
         activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
         this.displayMetrics = metrics;
      }

      return this.displayMetrics;
   }

   @SuppressLint({"DefaultLocale"})
   private static String formatToday() {
      Calendar calendar = Clocks.getLocal();
      calendar.setTimeInMillis(DateUtil.localNow());
      String today = String.format("%tY%<tm%<td", calendar);
      Clocks.releaseLocal(calendar);
      return today;
   }

   /**
    * The Quiz is created only on the first call, so later calls keep its score table and only
    * replace the difficulty and reset the pool; synchronized so two callers cannot create two
    * sessions.
    */
   public final synchronized Quiz startSession(Universe universe, Difficulty difficulty) {
      if(this.session == null) {
         this.session = new Quiz(this.loadScores(universe));
      }

      Quiz session = this.session;
      session.difficulty = difficulty;
      session.pool.reset();
      return this.session;
   }

   /**
    * Parses the stored string only when no table exists yet. With three constellations, "K;3;;2,1"
    * gives the first a bonus of 3 and penalty 0, skips the second, and gives the third bonus 2 and
    * penalty 1. split drops trailing empty entries, so the list can be shorter than the
    * constellations; the resulting index error is caught after every real entry was read, keeping
    * those pairs. A null universe loads nothing and returns the current table, possibly null.
    */
   public final ScoreTable loadScores(Universe universe) {
      if(universe != null) {
         if(this.scores == null) {
            this.scores = new ScoreTable();
            String saved = this.preferences.getPreferences().getString("scores", null);
            if(saved != null) {
               ScoreTable table = this.scores;
               String today = formatToday();
               List constellations = universe.constellations;

               try {
                  List entries = Lists.newArrayList();
                  Collections.addAll(entries, saved.split(";"));
                  table.reset();
                  table.key = (String)entries.get(0);
                  Iterator iterator = constellations.iterator();
                  int index = 1;

                  while(iterator.hasNext()) {
                     Constellation constellation = (Constellation)iterator.next();
                     int next = index + 1;
                     String entry = (String)entries.get(index);
                     if(entry.length() > 0) {
                        int comma = entry.indexOf(44);
                        // Text before the comma is the bonus and after it the penalty; an entry
                        // with no comma is a bonus with penalty 0.
                        int bonus = Integer.parseInt(comma < 0 ? entry : entry.substring(0, comma));
                        int penalty = 0;
                        if(comma >= 0) {
                           penalty = Integer.parseInt(entry.substring(comma + 1));
                        }

                        table.penalties.put(constellation, ValueFactory.ofInt(penalty));
                        table.bonuses.put(constellation, ValueFactory.ofInt(bonus));
                     }

                     index = next;
                  }

                  table.setKey(today);
               } catch (Throwable e) {
               }
            }
         }

         // Runs on every call with a universe, whether or not parsing happened or succeeded, so
         // the table carries today's key.
         this.scores.setKey(formatToday());
      }

      return this.scores;
   }

   public final void createUniverseLoader(Context context, LoaderManager loaderManager) {
      universeLoaderManager.createLoader(context, loaderManager);
   }

   public final AppPreferences getPreferences() {
      return this.preferences;
   }

   /**
    * Writes the format that loadScores reads: today's key, then for each constellation ';' plus
    * the bonus if set, plus ",penalty" only when the penalty is non-zero (after a bonus of 0 when
    * none is set, so the entry still parses). The table is used
    * directly, so loadScores must have created it.
    */
   public final void saveScores(Universe universe) {
      if(universe != null) {
         ScoreTable table = this.scores;
         String today = formatToday();
         List constellations = universe.constellations;
         StringBuilder builder = new StringBuilder();
         table.setKey(today);
         builder.append(today);

         // Entries are positional, so this loop must visit constellations in the same order
         // loadScores did.
         for(Iterator iterator = constellations.iterator(); iterator.hasNext(); ) {
            Constellation constellation = (Constellation)iterator.next();
            MutableInt bonus = (MutableInt)table.bonuses.get(constellation);
            MutableInt penalty = (MutableInt)table.penalties.get(constellation);
            builder.append(";");
            if(bonus != null) {
               builder.append(bonus.intValue());
            }

            // A zero penalty is left out because loadScores defaults a missing penalty to 0; a
            // constellation with neither value leaves an empty entry, which loadScores skips.
            if(penalty != null && penalty.intValue() != 0) {
               builder.append(bonus != null ? "," : "0,").append(penalty.intValue());
            }
         }

         String saved = builder.toString();
         SharedPreferences.Editor editor = this.preferences.edit();
         editor.putString("scores", saved);
         this.preferences.commitEditor(editor);
      }
   }

   public final Quiz getSession() {
      return this.session;
   }
}
