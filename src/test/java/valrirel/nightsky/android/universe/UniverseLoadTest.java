/*
 * Checks the catalogue load in two ways. The first goes through the shared loader manager, whose
 * result must reach a listening activity on the main thread. The second calls the file loader
 * directly and then fills the constellation groups from its result. The first test polls the main
 * looper while the background load runs, then checks the constellation count and order, lookup by
 * name and by abbreviation, and the overlay star ids. The second needs no activity, because
 * loadInBackground returns its result on the test thread.
 */
package valrirel.nightsky.android.universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.ConstellationCode;
import valrirel.nightsky.astronomy.Universe;

/**
 * A plain Application is used, so none of the app's own startup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniverseLoadTest {
    /** A screen as BaseActivity.initDisplay makes it: it hands its LoaderManager to the shared load. */
    public static class ListeningActivity extends FragmentActivity implements UniverseListener {
        Universe universe;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Passing the activity as listener, together with its support LoaderManager, ties the
            // load to this activity; onUniverseLoaded is called when the load completes.
            new UniverseLoaderManager(getApplication()).createLoader(this, getSupportLoaderManager());
        }

        @Override
        public void onUniverseLoaded(Universe universe) {
            this.universe = universe;
        }
    }

    @Test
    public void universeFromTheAssetReachesTheListeningScreen() throws InterruptedException {
        ListeningActivity activity = Robolectric.setupActivity(ListeningActivity.class);
        // Up to 500 rounds of a real 10 ms sleep followed by an idle, because the result needs
        // both the worker thread to finish and the main looper to deliver it.
        for (int i = 0; i < 500 && activity.universe == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Universe universe = activity.universe;
        assertNotNull(universe);
        // One constellation per ConstellationCode value; the list follows ordinal order, which the
        // assertSame below checks for Orion.
        assertEquals(ConstellationCode.values().length, universe.constellations.size());
        Constellation orion = universe.constellationByName("Orion");
        assertSame(orion, universe.constellations.get(ConstellationCode.ORION.ordinal()));
        for (Object each : universe.constellations) {
            Constellation constellation = (Constellation) each;
            // More than one star and at least one edge is the least a figure with lines needs.
            assertTrue(constellation + " has no stars or figure",
                    constellation.getPrimaryStars().size() > 1 && constellation.getPrimaryEdges().size() > 0);
        }
        // from the constellation info XML
        assertSame(orion, universe.constellationLookup.get("Ori"));
        assertEquals("orion.html", orion.displayName);
        for (Object id : orion.overlay.getIds()) {
            // Overlay ids index universe.stars, and each indexed star must be one of Orion's
            // primary stars.
            assertTrue(orion.getPrimaryStars().contains(universe.stars.get((Integer) id)));
        }
    }

    @Test
    public void groupsAreFilledByCodeFromTheUniverse() {
        Application application = RuntimeEnvironment.getApplication();
        // Loaded on the test thread, so the result is ready without any looper idling.
        Universe universe = (Universe) new UniverseFileLoader(application).loadInBackground();
        // initGroups must run before any group's list is read; the groups are static constants, so
        // the lists they hold stay filled for the rest of the process.
        ConstellationGroup.initGroups(application, universe);
        List zodiac = ConstellationGroup.ZODIAC.getConstellations();
        assertEquals(12, zodiac.size());
        // The zodiac list has a fixed order from Aries to Pisces, compared through toString.
        assertEquals("Aries", zodiac.get(0).toString());
        assertEquals("Pisces", zodiac.get(11).toString());
        Constellation cassiopeia = universe.constellationByName("Cassiopeia");
        // One constellation may belong to several groups, as Cassiopeia does here.
        assertTrue(ConstellationGroup.WINTER.getConstellations().contains(cassiopeia));
        assertTrue(ConstellationGroup.CIRCUMPOLAR.getConstellations().contains(cassiopeia));
    }
}
