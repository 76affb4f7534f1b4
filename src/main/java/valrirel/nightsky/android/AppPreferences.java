/*
 * Keeps the app's display choices (theme, screen orientation and language) both in memory and in a
 * SharedPreferences store, and applies them to an activity. load must run first: it keeps the
 * store and seeds three atomic references from the stored strings, which the getters and applyAll
 * read from then on. Each change method updates its reference, persists the value and then
 * requests a different orientation, so the activity restarts through a configuration change and
 * applyAll reapplies everything. applyAll returns false when it had to request a new fixed
 * orientation, telling the caller to skip setting up the activity.
 */
package valrirel.nightsky.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.Adapter;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import valrirel.Copyright;
import valrirel.android.ui.ThemeAttributes;
import valrirel.android.platform.Platform;
import valrirel.android.platform.compat.EditorCompat;
import valrirel.android.debug.ConstantNameLookup;
import valrirel.convert.Equalities;
import valrirel.nightsky.R;
import valrirel.nightsky.android.theme.Language;
import valrirel.nightsky.android.theme.ScreenOrientation;
import valrirel.nightsky.android.theme.Theme;

@Copyright("Copyright (C) - Example Studio 2012")
public final class AppPreferences {
   public static final String mapModeKey = "mapMode";
   public static final String mapDetailKey = "mapDetail";
   public static final String mapMagnitudeKey = "mapMagnitude";
   public static final String mapHazeKey = "mapHaze";
   public static final String mapZoomModeKey = "mapZoomMode";
   public static final String mapOrientationAngleKey = "mapOrientationAngle";
   public static final String mapShowHelpKey = "mapShowHelp";
   public static final String feedbackEmailKey = "feedbackEmail";
   public static final String feedbackMessageKey = "feedbackMessage";
   public static final String compassModeKey = "compassMode";
   public static final String lookupConstellationKey = "lookupConstellation";
   public static final String lookupDetailKey = "lookupDetail";
   public static final String lookupMagnitudeKey = "lookupMagnitude";
   public static final String learnModeKey = "learnMode";
   public static final String locationsKey = "locations";
   public static final String difficultyKey = "difficulty";
   public static final String constellationsKey = "constellations";
   public static final String scoresKey = "scores";
   private static final String themeKey = "theme";
   private static final String orientationKey = "orientation";
   private static final String languageKey = "language";
   /**
    * Hold the stored strings (an orientation label, a theme label and a language code), or null
    * when none is saved; the raw types mean every read needs a cast to String.
    */
   private final AtomicReference orientationRef = new AtomicReference();
   private final AtomicReference themeRef = new AtomicReference();
   private final AtomicReference languageRef = new AtomicReference();
   /**
    * Set by load; edit, getPreferences and the change methods dereference it, so calling them
    * before load fails.
    */
   private SharedPreferences preferences;
   private EditorCompat saver;


   /**
    * Returns the position of the first adapter item whose String.valueOf form equals the stored
    * string, e.g. a stored "2" against items [1, 2, 3] gives 1; a missing key or no match gives
    * -1.
    */
   public static int indexOfPreference(String key, SharedPreferences preferences, Adapter adapter) {
      String value = preferences.getString(key, null);
      if(value != null) {
         int count = adapter.getCount();

         for(int index = 0; index < count; ++index) {
            if(Equalities.equal(value, String.valueOf(adapter.getItem(index)))) {
               return index;
            }
         }
      }

      return -1;
   }

   public static void putViewId(String key, SharedPreferences.Editor editor, View view) {
      if(view == null) {
         editor.remove(key);
      } else {
         editor.putInt(key, view.getId());
      }
   }

   /**
    * Stores the value's toString form; a null value and a null toString result both remove the key
    * instead.
    */
   public static void putValue(String key, SharedPreferences.Editor editor, Object value) {
      String text = null;
      if(value != null) {
         text = value.toString();
      }

      if(text == null) {
         editor.remove(key);
      } else {
         editor.putString(key, text);
      }
   }

   /**
    * Builds the style name from the base ("AppTheme" when null) plus "_" and the theme label, e.g.
    * a theme labelled "Red" gives "AppTheme_Red", while a null or unresolved theme name gives
    * plain "AppTheme". The style is looked up by that name among the R.style constants and set
    * only when the activity's current theme name differs; returns true only when setTheme was
    * called.
    */
   private static boolean applyThemeChoice(Activity activity, String baseName, String themeName) {
      boolean applied = false;
      Theme theme = null;
      if(themeName != null) {
         theme = Theme.fromName(themeName);
      }

      String styleName = new StringBuilder().append(baseName == null ? "AppTheme" : baseName).append(theme != null ? "_" + theme.label() : "").toString();
      String currentName = ThemeAttributes.getThemeString(activity.getTheme());
      if(!Equalities.equal(currentName, styleName)) {
         Integer styleId = ConstantNameLookup.getConstantValue(R.style.class, styleName);
         if(styleId != null) {
            activity.setTheme(styleId.intValue());
            applied = true;
         }
      }

      return applied;
   }

   /**
    * For a stored portrait or landscape choice that differs from the current configuration, writes
    * the new value into the configuration, requests that fixed orientation and returns true. A
    * matching fixed orientation returns false with nothing requested.
    */
   private boolean applyOrientation(Configuration configuration, Activity activity, String orientationName) {
      boolean changed = true;
      ScreenOrientation orientation = ScreenOrientation.fromName(orientationName);
      switch(orientation) {
      case PORTRAIT:
         if(Configuration.ORIENTATION_PORTRAIT != configuration.orientation) {
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return changed;
         }
         break;
      case LANDSCAPE:
         if(Configuration.ORIENTATION_LANDSCAPE != configuration.orientation) {
            configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return changed;
         }
         break;
      default:
         // Any other orientation lets rotation follow the sensor and still reports no change, so
         // applyAll lets the activity continue.
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
         break;
      }

      return false;
   }

   /**
    * Parses a tag such as "en-US" into language "en" and country "US"; parts after the second are
    * ignored. Returns true after replacing the configuration locale, false when the tag is null,
    * already matches, or parsing throws: a tag of just "-" splits to an empty array and the caught
    * index error yields false.
    */
   private static boolean applyLocale(Configuration configuration, String languageTag) {
      boolean changed = false;
      if(languageTag != null) {
         try {
            String[] parts = languageTag.split("-");
            String language = parts[0];
            String country = null;
            if(parts.length > 1) {
               country = parts[1];
            }

            // A tag without a country compares only the language, so "fr" leaves a current fr-CA
            // locale untouched.
            if(configuration.locale == null || !Equalities.equal(language, configuration.locale.getLanguage()) || country != null && !Equalities.equal(country, configuration.locale.getCountry())) {
               if(country == null) {
                  configuration.locale = new Locale(language);
               } else {
                  configuration.locale = new Locale(language, country);
               }

               changed = true;
            }
         } catch (Throwable e) {
         }
      }

      return changed;
   }

   // Switches the requested orientation away from the current configuration.
   private static void applyRequestedOrientation(Activity activity) {
      switch(valrirel.android.ui.ScreenOrientation.getConfigOrientation()) {
      case Configuration.ORIENTATION_PORTRAIT:
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         break;
      case Configuration.ORIENTATION_LANDSCAPE:
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         break;
      default:
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         break;
      }
   }

   /**
    * Clears the three choices from the store only; the atomic references keep their values until
    * load reads the store again.
    */
   private AppPreferences resetPreferences() {
      SharedPreferences.Editor editor = this.edit();
      editor.remove("theme");
      editor.remove("orientation");
      editor.remove("language");
      EditorCompat.applyOrCommit(editor);
      return this;
   }

   protected final SharedPreferences getPreferences() {
      return this.preferences;
   }

   /**
    * The reference is set before persisting so getters see the new code at once; the orientation
    * request comes last so the restarted activity finds the new value in applyAll.
    */
   public final void changeLanguage(Activity activity, Language language) {
      SharedPreferences.Editor editor = this.edit();
      this.languageRef.set(language.getCode());
      editor.putString("language", language.getCode());
      EditorCompat.applyOrCommit(editor);
      applyRequestedOrientation(activity);
   }

   public final void changeOrientation(Activity activity, ScreenOrientation orientation) {
      SharedPreferences.Editor editor = this.edit();
      this.orientationRef.set(orientation.label());
      editor.putString("orientation", orientation.label());
      EditorCompat.applyOrCommit(editor);
      applyRequestedOrientation(activity);
   }

   public final void changeTheme(Activity activity, Theme theme) {
      SharedPreferences.Editor editor = this.edit();
      this.themeRef.set(theme.label());
      editor.putString("theme", theme.label());
      EditorCompat.applyOrCommit(editor);
      applyRequestedOrientation(activity);
   }

   protected final void commitEditor(SharedPreferences.Editor editor) {
      EditorCompat.applyOrCommit(editor);
   }

   /**
    * A later call replaces the store and rereads all three choices from it.
    */
   public final void load(SharedPreferences preferences) {
      this.preferences = preferences;
      this.orientationRef.set(preferences.getString("orientation", null));
      this.themeRef.set(preferences.getString("theme", null));
      this.languageRef.set(preferences.getString("language", null));
      this.saver = Platform.createEditorCompat();
   }

   /**
    * Applies orientation, then theme, then locale to the activity's live configuration. The
    * resources are updated when the locale or theme changed, which also carries any orientation
    * written into the configuration. Returns false only when a new fixed orientation was
    * requested, so BaseActivity skips building its content.
    */
   public final boolean applyAll(Activity activity) {
      boolean proceed = true;
      Resources resources = activity.getResources();
      Configuration configuration = resources.getConfiguration();
      boolean orientationChanged = this.applyOrientation(configuration, activity, (String)this.orientationRef.get());
      boolean themeChanged = applyThemeChoice(activity, null, (String)this.themeRef.get());
      // applyLocale sits on the left of || so it runs even when the theme already changed.
      if(applyLocale(configuration, (String)this.languageRef.get()) || themeChanged) {
         resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }

      if(orientationChanged) {
         proceed = false;
      }

      return proceed;
   }

   protected final SharedPreferences.Editor edit() {
      return this.preferences.edit();
   }

   public final ScreenOrientation getOrientation() {
      return ScreenOrientation.fromName((String)this.orientationRef.get());
   }

   public final Theme getTheme() {
      return Theme.fromName((String)this.themeRef.get());
   }
}
