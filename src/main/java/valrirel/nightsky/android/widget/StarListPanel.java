/*
 * Fills an expandable list with a catalog's constellations and relays taps on them to a
 * SelectionListener. bind must run first: it finds the list, the radio group and two buttons in a
 * frame, and wires up their listeners. setCatalog and setFilter then call refreshList, which
 * rebuilds the adapter from whichever source the checked radio button picks. Radio changes rebuild
 * the list through RadioChangeListener, and child taps reach notifySelected through
 * ChildClickListener. The two buttons expand or collapse every group through onEvent.
 */
package valrirel.nightsky.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Set;

import valrirel.Copyright;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.ui.ViewUtils;
import valrirel.android.widget.Space;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.universe.ConstellationGroup;
import valrirel.nightsky.astronomy.Constellation;
import valrirel.nightsky.astronomy.Universe;

/**
 * Panel listing the constellations of a catalog in an expandable list. The checked radio button
 * chooses the source of the entries; an optional filter decides which entries are marked.
 */
@Copyright(value = "Copyright (C) - Example Software 2012")
public final class StarListPanel implements EventCallback {
    /**
     * Registered with the two buttons in bind, so their clicks come back to onEvent.
     */
    private final MultiEventHandler binder = MultiEventHandler.withTag(this);
    final SelectionListener listener;
    /**
     * Package-visible so that ChildClickListener can read entries and record selections. It is
     * created in bind only when the list view is found.
     */
    ExpandableChoiceAdapter adapter;
    private Context context;
    private ExpandableListView starList;
    private TextView emptyText;
    private RadioGroup filterGroup;
    private View expandButton;
    private View collapseButton;
    private Universe catalog;
    /**
     * The constellations to mark; null marks every entry.
     */
    private List filter;

    public StarListPanel(final SelectionListener selection) {
        listener = selection;
    }

    private static View createSpacer(final Context context) {
        final Space space = new Space(context);
        final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
        space.setLayoutParams(params);
        return space;
    }

    /**
     * Needs bind to have found the radio group, the list and both buttons, and does nothing while
     * no catalog is set. Southern, circumpolar, zodiac and winter each pick a predefined group.
     * "All" uses the catalog's name lookup. Greek and any other id list every catalog
     * constellation under its first letter.
     */
    void refreshList() {
        if (catalog != null) {
            ConstellationGroup group = null;
            boolean useAll = false;
            switch (filterGroup.getCheckedRadioButtonId()) {
                case R.id.radioSourceSouthern:
                    group = ConstellationGroup.SOUTHERN;
                    break;
                case R.id.radioSourceCircumpolar:
                    group = ConstellationGroup.CIRCUMPOLAR;
                    break;
                case R.id.radioSourceZodiac:
                    group = ConstellationGroup.ZODIAC;
                    break;
                case R.id.radioSourceAll:
                    useAll = true;
                    break;
                case R.id.radioSourceWinter:
                    group = ConstellationGroup.WINTER;
                    break;
                case R.id.radioSourceGreek:
                default:
                    break;
            }

            adapter.clearAll();
            if (useAll) {
                // The lookup map's keys become the display names, all under one empty header.
                for (final Map.Entry e : (Set<Map.Entry>) catalog.constellationLookup.entrySet()) {
                    final String name = (String) e.getKey();
                    final Constellation constellation = (Constellation) e.getValue();
                    adapter.addEntry("", name, constellation, matchesFilter(constellation));
                }
            } else if (group == null) {
                for (final Constellation constellation : catalog.constellations) {
                    // The header is the name's first character. An empty name would throw
                    // StringIndexOutOfBoundsException.
                    final String firstLetter = constellation.name.substring(0, 1);
                    adapter.addEntry(firstLetter, constellation.name,
                                constellation, matchesFilter(constellation));
                }
            } else {
                for (final Constellation constellation : (List<Constellation>) group.getConstellations()) {
                    adapter.addEntry("", constellation.name, constellation, matchesFilter(constellation));
                }
            }

            starList.setAdapter(adapter);
            // True only in the first-letter mode. The other modes put every entry under an empty
            // header, are shown compact and fully expanded, and hide the buttons while keeping
            // their layout space.
            final boolean collapsed = group == null && !useAll;
            if (collapsed) {
                // Entries grouped by first letter: show the expand and collapse buttons.
                adapter.setCompact(false);
                expandButton.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.VISIBLE);
            } else {
                adapter.setCompact(true);
                setAllExpanded(true);
                expandButton.setVisibility(View.INVISIBLE);
                collapseButton.setVisibility(View.INVISIBLE);
            }
            adapter.sortAll();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Covers the groups the adapter has at the moment of the call, so call it only after the
     * adapter is filled.
     */
    private void setAllExpanded(final boolean value) {
        final int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (value) {
                starList.expandGroup(i);
            } else {
                starList.collapseGroup(i);
            }
        }
    }

    private boolean matchesFilter(final Constellation constellation) {
        // Membership uses List.contains, so matching relies on Constellation's equals.
        return filter == null || filter.contains(constellation);
    }

    void notifySelected(final Constellation entry) {
        if (listener != null) {
            // A null listener makes a selection do nothing.
            listener.onEntrySelected(entry);
        }
    }

    @Override
    public final Object onEvent(final EventSource source, final EventType type,
            final Object... data) {
        // btnRecentlyUsed expands every group and btnFavourites collapses every group. Other
        // sources are ignored, and the method always returns null.
        switch (source.id) {
            case R.id.btnRecentlyUsed:
                setAllExpanded(true);
                break;
            case R.id.btnFavourites:
                setAllExpanded(false);
                break;
            default:
                break;
        }
        return null;
    }

    public final void bind(final Context c, final View frame) {
        // Stores the context that setCatalog needs to initialise the constellation groups, so bind
        // should run before setCatalog.
        context = c;
        // Bind all buttons.
        expandButton = ViewUtils.findClickableView(binder, frame, R.id.btnRecentlyUsed);
        collapseButton = ViewUtils.findClickableView(binder, frame, R.id.btnFavourites);
        filterGroup = ViewUtils.findViewAs(RadioGroup.class, frame, R.id.radioSourceGroup);
        if (filterGroup != null) {
            filterGroup.setOnCheckedChangeListener(new RadioChangeListener(this));
        }
        starList = ViewUtils.findViewAs(ExpandableListView.class, frame, R.id.expandStarList);
        if (starList != null) {
            adapter = new ExpandableChoiceAdapter(c);
            // The empty-text view is looked up only together with the list and is used without a
            // null check, so the frame must contain it.
            emptyText = ViewUtils.findViewAs(TextView.class, frame, R.id.txtNoMatchFound);
            emptyText.setVisibility(View.INVISIBLE);
            starList.setEmptyView(emptyText);
            // Spacers 10 pixels high pad the top and bottom of the list. They are added here,
            // before refreshList sets the adapter.
            starList.addHeaderView(createSpacer(c));
            starList.addFooterView(createSpacer(c));
            starList.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
            starList.setOnChildClickListener(new ChildClickListener(this));
        }
    }

    public final void setFilter(final List currentFilters) {
        filter = currentFilters;
        // Rebuilds at once, marking entries against the new list.
        refreshList();
    }

    public final void setCatalog(final Universe universe) {
        catalog = universe;
        if (context != null) {
            // Groups are initialised only when bind has supplied a context. refreshList's group
            // modes read them.
            ConstellationGroup.initGroups(context, catalog);
        }
        if (starList != null) {
            refreshList();
            // Expands every group after the rebuild, including in the first-letter mode, which
            // refreshList does not expand itself.
            setAllExpanded(true);
        }
    }
}
