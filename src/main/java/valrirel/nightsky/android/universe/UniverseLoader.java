/*
 * Serves as both the Loader and its LoaderCallbacks, so a screen's LoaderManager drives it while
 * the real file load lives in UniverseLoaderManager. Creation registers it with the manager, which
 * starts the shared load if needed. Registering a load listener picks up any Universe that has
 * already loaded. Results reach the screen through UniverseListener.
 */
package valrirel.nightsky.android.universe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import valrirel.convert.Convert;
import valrirel.nightsky.astronomy.Universe;

/**
 * Per-screen handle on the manager's shared load; tag is the owner's class name.
 */
public final class UniverseLoader extends Loader implements LoaderManager.LoaderCallbacks {
  private final UniverseListener     listener;
  private final UniverseLoaderManager manager;

  final String tag;


  UniverseLoader(final UniverseLoaderManager manager, final Context context, final String tag) {
    super(context);
    this.listener = Convert.cast(context, UniverseListener.class);
    this.manager  = manager;
    this.tag      = tag;
  }


  private void deliverUniverse(final Universe universe) {
    // Does nothing when the owner context gave no listener.
    if (listener != null)
      listener.onUniverseLoaded(universe);
  }


  @Override
  public final Loader onCreateLoader(final int id, final Bundle args) {
    // Returning this object makes the framework use it as the Loader.
    manager.register(this);
    return (this);
  }


  @Override
  public final void registerListener(final int id, final Loader.OnLoadCompleteListener listener) {
    super.registerListener(id, listener);
    // Catches up on a Universe loaded before this registration, delivering it through
    // deliverResult.
    manager.deliverTo(this);
  }


  @Override
  public final void onLoadFinished(final Loader loader, final Object result) {
    deliverUniverse((Universe) result);
  }


  @Override
  public final void onLoaderReset(final Loader loader) {
    // When the last loader unregisters, the manager drops the Universe and cancels the load.
    manager.unregister(this);
  }

}
