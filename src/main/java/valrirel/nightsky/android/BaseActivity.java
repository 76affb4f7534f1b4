/*
 * Common base for the app's activities that applies the shared AppPreferences before any content
 * is built. onCreate is final: it fetches the preferences from NightSkyManager and, only when
 * applyAll returns true, updates paint metrics, lets the subclass build itself through
 * applyToActivity and then passes the stored SharedPreferences to onLoadPreferences. Every onPause
 * hands an editor to onEditPreferences and commits it.
 */
package valrirel.nightsky.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import valrirel.Copyright;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.nightsky.android.theme.PaintStyles;

@Copyright("Copyright (C) - Example Studio 2012")
public abstract class BaseActivity extends FragmentActivity implements EventCallback {
   protected final NightSkyManager manager;
   protected final MultiEventHandler helper;
   protected AppPreferences prefs;


   public BaseActivity() {
      this.getClass();
      this.manager = NightSkyManager.getInstance();
      this.helper = MultiEventHandler.withTag(this);
   }

   private void applySavedPreferences() {
      try {
         // Failures in the subclass hook are swallowed so a bad stored value does not stop
         // onCreate.
         this.onLoadPreferences(this.prefs.getPreferences());
      } catch (Throwable e) {
      }

   }

   protected abstract void applyToActivity(Activity activity);

   @Override
   public Object onEvent(EventSource source, EventType type, Object ... args) {
      return null;
   }

   protected void onEditPreferences(SharedPreferences.Editor editor) {}

   protected void onLoadPreferences(SharedPreferences preferences) {}

   protected final void initDisplay() {
      this.manager.createUniverseLoader(this, this.getSupportLoaderManager());
   }

   protected final void savePreferences() {
      try {
         SharedPreferences.Editor editor = this.prefs.edit();
         this.onEditPreferences(editor);
         this.prefs.commitEditor(editor);
      } catch (Throwable e) {
      }

   }

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.prefs = this.manager.getPreferences();
      if(this.prefs.applyAll(this)) {
         PaintStyles.updateMetrics(this.getWindowManager().getDefaultDisplay());
         this.applyToActivity(this);
         this.applySavedPreferences();
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Runs even when onCreate skipped setup, so onEditPreferences must cope with an activity
      // whose views were never built.
      this.savePreferences();
   }
}
