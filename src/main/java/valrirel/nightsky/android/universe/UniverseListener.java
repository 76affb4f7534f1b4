/*
 * Callback for a screen that wants the loaded Universe; UniverseLoader calls it with the shared
 * instance.
 */
package valrirel.nightsky.android.universe;

import valrirel.nightsky.astronomy.Universe;

public interface UniverseListener {

  void onUniverseLoaded(final Universe universe);

}
