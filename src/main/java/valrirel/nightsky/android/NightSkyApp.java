/*
 * Application entry point that initializes the NightSkyManager singleton, loading stored
 * preferences and creating the universe loader manager.
 */
package valrirel.nightsky.android;

import android.app.Application;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Studio 2012")
public class NightSkyApp extends Application {

   @Override
   public void onCreate() {
      super.onCreate();
      NightSkyManager.init(this);
   }

   @Override
   public void onTerminate() {
      super.onTerminate();
   }
}
