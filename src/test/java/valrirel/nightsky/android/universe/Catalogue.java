/*
 * Loads the star catalogue for tests by calling the file loader's loadInBackground directly on the
 * current thread.
 */
package valrirel.nightsky.android.universe;

import org.robolectric.RuntimeEnvironment;

import valrirel.nightsky.astronomy.Universe;

/** Test helper: the star catalogue read from assets/db/universe.db by the app's own loader, on the calling thread. */
public final class Catalogue {
	public static Universe load() {
		return (Universe) new UniverseFileLoader(RuntimeEnvironment.getApplication()).loadInBackground();
	}
}
