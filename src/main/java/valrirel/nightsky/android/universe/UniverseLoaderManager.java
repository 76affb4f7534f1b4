/*
 * Shares one UniverseFileLoader among the UniverseLoaders of all screens. The first register
 * starts the file load with the application context. When the load completes, the Universe is
 * stored once and pushed to every registered loader, and loaders that arrive later receive it
 * through deliverTo. When the last loader unregisters, the stored Universe is cleared and the load
 * cancelled, so the next register loads it again.
 */
package valrirel.nightsky.android.universe;

import com.google.common.collect.Lists;
import app.atomic.AtomicReferences;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import valrirel.Copyright;
import valrirel.nightsky.astronomy.Universe;

@Copyright("Copyright (C) - Example Studio 2012")
public final class UniverseLoaderManager implements Loader.OnLoadCompleteListener {

  /**
   * compareAndSet from null means only the first non-null result is published, until unregister
   * clears it.
   */
  private final AtomicReference universeRef = AtomicReferences.create();
  private final List            listeners  = Lists.newArrayList();

  /**
   * The file load gets the application instead of a screen's context.
   */
  private Application application;
  private UniverseFileLoader  loader;


  public UniverseLoaderManager(final Application application) {
    this.application = application;
  }


  private synchronized void publishUniverse(final Universe universe) {
    // A null result from a failed read is dropped, so no listener is called.
    if (universe != null && universeRef.compareAndSet(null, universe))
      for (UniverseLoader listener : (List<UniverseLoader>) listeners)
        listener.deliverResult(universe);
  }


  public final UniverseLoader createLoader(final Context ownerContext, final LoaderManager loaderManager) {
    // For example, an owner of class MapActivity gets the tag "MapActivity".
    final String tag = ownerContext.getClass().getSimpleName();

    final UniverseLoader loader = new UniverseLoader(this, ownerContext, tag);
    // Uses id 0 on the screen's own LoaderManager; the framework then calls onCreateLoader, which
    // registers the loader here.
    loaderManager.initLoader(0, null, loader);
    return (loader);
  }


  @Override
  public final void onLoadComplete(final Loader loader, final Object result) {
    publishUniverse((Universe) result);
  }


  final synchronized void register(final UniverseLoader listener) {
    // A file loader is created only when none exists, so on the first register or the first after
    // everything unregistered.
    if (listeners.add(listener))
      if (loader == null) {
        loader = new UniverseFileLoader(application);
        loader.registerListener(0, this);
        loader.forceLoad();
      }
  }


  final synchronized void unregister(final UniverseLoader listener) {
    // Resets only when the list becomes empty; removing a loader that is not listed changes
    // nothing.
    if (listeners.remove(listener) && listeners.isEmpty()) {
      universeRef.set(null);

      if (loader != null) {
        loader.cancelLoad();
        loader = null;
      }
    }
  }


  /**
   * Delivers only when a Universe is already stored, and otherwise relies on publishUniverse.
   */
  final void deliverTo(final UniverseLoader listener) {
    final Universe universe = (Universe) universeRef.get();

    if (universe != null) {
      listener.deliverResult(universe);
    }
  }

}
