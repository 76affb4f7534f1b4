/*
 * Drives the constellation list panel inside a Robolectric activity. Before each test the panel is
 * bound to the inflated layout and given the loaded catalogue, and the main looper is drained so
 * queued list work has run. Tests then switch the source radio buttons, press the two header
 * buttons or call setFilter. They check the adapter's groups and children, the checked and enabled
 * state of rows, and the constellations the panel passed to its listener, which here only collects
 * them in told.
 */
package valrirel.nightsky.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrirel.nightsky.android.R;
import valrirel.nightsky.android.universe.Catalogue;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;

/** The constellation list (layout star_list_panel) of the lookup screen and the map's picker. */
@RunWith(RobolectricTestRunner.class)
public class StarListPanelTest {
	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final Universe universe = Catalogue.load();
	/**
	 * Every constellation the panel reports through its listener is appended here, so its size
	 * counts the clicks that reached the listener.
	 */
	private final List<Constellation> told = new ArrayList<>();
	private final StarListPanel panel = new StarListPanel(told::add);
	private ExpandableListView list;

	@Before
	public void bind() {
		activity.setContentView(R.layout.star_list_panel);
		// The panel is bound to the content root before it gets the catalogue; idling the looper
		// afterwards lets posted view work finish before any test reads the list.
		panel.bind(activity, activity.findViewById(android.R.id.content));
		list = activity.findViewById(R.id.expandStarList);
		panel.setCatalog(universe);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads names from the adapter rather than from views, so rows that are not laid out on screen
	 * still count.
	 */
	private List<String> children(int group) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < panel.adapter.getChildrenCount(group); i++) {
			names.add((String) panel.adapter.getChild(group, i));
		}
		return names;
	}

	/**
	 * A click can post work to the main looper; idling it makes the panel's response visible to
	 * the next assertion.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Converts a group/child pair to a flat list position, then subtracts the first visible
	 * position to index the on-screen children; getChildAt gives null if that row is not currently
	 * laid out.
	 */
	private View childView(int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	@Test
	public void theListGroupsByLetterOrByTheCheckedGroupAndAChildClickTellsTheListener() {
		assertEquals("A", panel.adapter.getGroup(0));
		assertEquals(List.of("Andromeda", "Antlia", "Apus", "Aquarius", "Aquila", "Ara", "Aries", "Auriga"), children(0));
		assertEquals("V", panel.adapter.getGroup(panel.adapter.getGroupCount() - 1));

		// With the zodiac source the list becomes a single group of twelve names in alphabetical
		// order.
		click(R.id.radioSourceZodiac);
		assertEquals(1, panel.adapter.getGroupCount());
		assertEquals(List.of("Aquarius", "Aries", "Cancer", "Capricornus", "Gemini", "Leo", "Libra", "Pisces",
				"Sagittarius", "Scorpius", "Taurus", "Virgo"), children(0));

		// Child 2 of that group is Cancer, the third name listed above.
		View cancer = childView(0, 2);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
		list.performItemClick(cancer, flat, 2);
		assertEquals(List.of(universe.constellationByName("Cancer")), told);
		assertTrue(((CheckedTextView) cancer).isChecked());

		click(R.id.radioSourceAll);
		View row = childView(0, 1);
		list.performItemClick(row, list.getPositionForView(row), 1);
		list.scrollListBy(400); // the checked row's view scrolls off and comes back for a row further down
		// A recycled view must not keep the check mark of the row it showed before.
		assertFalse(((CheckedTextView) row).isChecked());
		int at = list.getPositionForView(row);
		// This is the third listener call: Cancer, then child 1 of the All list, then the row now
		// under the recycled view, so told holds three entries.
		list.performItemClick(row, at, at);
		assertEquals(3, told.size());
		assertTrue(((CheckedTextView) row).isChecked());
	}

	@Test
	public void entriesOutsideTheFilterAreShownDisabled() {
		// Only Orion passes the filter. The loop finds the O group, whose first child Octans is
		// rendered disabled while Orion, child 2, stays enabled. A null convertView makes the
		// adapter build fresh views.
		panel.setFilter(List.of(universe.constellationByName("Orion")));
		int o = 0;
		while (!"O".equals(panel.adapter.getGroup(o))) {
			o++;
		}
		assertEquals(List.of("Octans", "Ophiuchus", "Orion"), children(o));
		assertFalse(panel.adapter.getChildView(o, 0, false, null, list).isEnabled());
		assertTrue(panel.adapter.getChildView(o, 2, false, null, list).isEnabled());
	}

	@Test
	public void theButtonsCollapseAndExpandTheLetterGroupsAndHideForAGroupList() {
		// Judging by the asserts, btnFavourites collapses the letter groups and btnRecentlyUsed
		// expands them again. With the southern source there is one group, the button is hidden,
		// and group 0 stays expanded.
		click(R.id.btnFavourites);
		assertFalse(list.isGroupExpanded(0));
		click(R.id.btnRecentlyUsed);
		assertTrue(list.isGroupExpanded(0));
		click(R.id.radioSourceSouthern);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnFavourites).getVisibility());
		assertTrue(list.isGroupExpanded(0));
		assertTrue(children(0).contains("Crux"));
	}

	@Test
	public void allListsEveryLookupName() {
		click(R.id.radioSourceAll);
		List<String> names = children(0);
		// The All source lists every key of constellationLookup, so abbreviations such as Ori
		// appear beside full names.
		assertEquals(universe.constellationLookup.size(), names.size());
		assertTrue(names.containsAll(List.of("Ori", "Orion", "UMa", "Ursa Major")));
	}
}
