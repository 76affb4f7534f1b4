package valrirel.nightsky.android.widget;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valrirel.Copyright;
import valrirel.collections.MultiMapUtils;
import valrirel.convert.Convert;
import valrirel.nightsky.android.R;
import valrirel.nightsky.astronomy.Constellation;

/**
 * An {@link android.widget.ExpandableListAdapter}.
 */
 @Copyright(value = "Copyright (C) - Northwind Labs 2012")
public final class ExpandableChoiceAdapter extends BaseExpandableListAdapter {

  /** The lists of entries by group and sub-group. */
  
  private final List/*<String>*/ groups = Lists.newArrayList();
  
  /** The mappings of group to sub-group. */
  
  private final Map/*<String,List<String>>*/ children = Maps.newHashMap();
  
  /** The mappings of sub-group to entry. */
  
  private final Map/*<String,Constellation>*/ entries = Maps.newHashMap();
  
  /** The entries for which choice is to be disabled. */
  
  private final Set/*<String>*/ disabled = Sets.newHashSet();
  
  /** The compact display flag. */
  
  private boolean compact;
  
  /** The currently selected sub-group view. */
  
  private Checkable selectedView;
  
  /** The index of the currently selected sub-group. */
  
  private int selectedChild = -1;
  
  /** The index of the currently selected group. */
  
  private int selectedGroup = -1;
    
  /** The layout inflator. */
  
  private final LayoutInflater inflater;
  
  /** The resource identifier of the layout to use for top-level group views. */
  
  private final int groupLayout;
  
  /** The resource identifier of the layout to use for second-level child views. */
  
  private final int childLayout;
  
  /**
   * Constructor for ExpandableChoiceAdapter
   * @param context The application {@link Context}
   */
  
  public ExpandableChoiceAdapter(final Context context) {
    
    // The inflater and both row layouts are fixed here. Every row view this adapter creates comes
    // from these two layouts.
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.groupLayout = R.layout.spinner_list_item;
    this.childLayout = R.layout.spinner_child;
    
  }
  
  /**
   * Returns the group entry at the specified position.
   * @param index The index for the entry
   * @return The selected entry, else <code>null</code> if not found
   */
  
  private String groupAt(final int index) {
    
    String entry = null;
    if (index >= 0 && index < this.groups.size()) {
      entry = (String)this.groups.get(index);
    }
    return entry;
  }
    
  /**
   * Returns the child entry at the specified position.
   * @param group The index for the group 
   * @param child The index for the corresponding child
   * @return The selected entry, else <code>null</code> if not found
   */
  
  private String childAt(final int group, final int child) {
    
    // A group index out of range gives a null key. An unknown group, or a child index out of
    // range, gives null.
    String entry = null;
    String groupName = groupAt(group);
    List childList = (List)this.children.get(groupName);
    if (childList != null && (child >= 0 && child < childList.size())) {
      entry = (String)childList.get(child);
    }
    return entry;
    
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChild(int, int)
   */
  
  public Object getChild(int groupPosition, int childPosition) {
    
    // This returns the child label String, not its Constellation. Use entryAt for the entry.
    return childAt(groupPosition, childPosition);
  }
  
  /**
   * Returns the selected entry.
   * @param group The index for the group 
   * @param child The index for the corresponding child
   * @return The selected entry
   */
  
  public Constellation entryAt(final int group, final int child) {
    
    String key = childAt(group, child);
    // Entries are keyed by child label alone. If two groups hold the same label, they share one
    // entry, and the last addEntry for that label wins.
    return (Constellation) this.entries.get(key);
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildId(int, int)
   */
  
  public long getChildId(int groupPosition, int childPosition) {
    
    // Ids are plain positions, which matches hasStableIds returning false.
    return childPosition;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
   */
  
  public View getChildView(int groupPosition,
      int childPosition,
      boolean isLastChild,
      View convertView,
      ViewGroup parent) {
    
    // Reuse the recycled view if it is a checked text view, else inflate a new one...
    
    CheckedTextView view = Convert.cast(convertView, CheckedTextView.class);
    // The childLayout root must be a CheckedTextView, because the inflated view is cast to one.
    if (view == null) {
      view = (CheckedTextView)this.inflater.inflate(this.childLayout, parent, false);
    }
    // A recycled view may still carry another row's checked state, so every row is set explicitly.
    // The selected row's view is remembered so that select() can uncheck it later.
    if (groupPosition == this.selectedGroup && childPosition == this.selectedChild) {
      this.selectedView = view;
      this.selectedView.setChecked(true);
    } else {
      view.setChecked(false);
    }
    String child = childAt(groupPosition, childPosition);
    view.setText(child);
    // Disabling is by label, so a disabled label is greyed in every group where it appears.
    boolean isEnabled = !this.disabled.contains(child);
    view.setEnabled(isEnabled);
    return view;
  }
  
  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
   */
  
  public int getChildrenCount(int groupPosition) {
    
    int count = 0;
    // An unknown group or an out-of-range index counts as zero children.
    String parent = groupAt(groupPosition);
    List children = (List)this.children.get(parent);
    if (children != null) {
      count = children.size();
    }
    return count;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroup(int)
   */
  
  public Object getGroup(int groupPosition) {
    
    return groupAt(groupPosition);
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroupCount()
   */
  
  public int getGroupCount() {
    
    return this.groups.size();
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroupId(int)
   */
  
  public long getGroupId(int groupPosition) {
    
    return groupPosition;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
   */
  
  public View getGroupView(int groupPosition,
      boolean isExpanded,
      View convertView,
      ViewGroup parent) {
    
    // Reuse the recycled view if it is a text view, else inflate a new one...
      
    TextView view = Convert.cast(convertView, TextView.class);
    // The groupLayout root must be a TextView.
    if (view == null) {
      view = (TextView)this.inflater.inflate(this.groupLayout, parent, false);
    }
    String text = groupAt(groupPosition);
    view.setText(text);
    // Compact mode collapses group header rows to zero height. Otherwise the 1000-pixel cap is the
    // limit.
    if (this.compact) {
      view.setMaxHeight(0);
    } else {
      view.setMaxHeight(1000);
    }
    return view;
  }
  
  /**
   * Clear all entries.
   */
  
  public final void clearAll() {
    
    // The compact flag and selectedView are kept. A later select() with a different view still
    // unchecks the old one.
    this.groups.clear();
    this.children.clear();
    this.entries.clear();
    this.disabled.clear();
    this.selectedGroup = -1;
    this.selectedChild = -1;
    
  }
  
  /**
   * Sets the selected view.
   * @param group The selected group
   * @param child The selected child
   * @param view The view to select
   */
  
  public final void select(final int group, final int child, final Checkable view) {
    
    // The old view is unchecked when the view changes, and the given view is always checked, as
    // a recycled view may have been unchecked for another row. A null view unchecks the old one
    // and records the indices without checking anything. The indices are always stored so that
    // getChildView re-checks the row when it is rebuilt.
    if (view != this.selectedView) {
      if (this.selectedView != null) {
        this.selectedView.setChecked(false);
      }
      this.selectedView = view;
    }
    if (this.selectedView != null) {
      this.selectedView.setChecked(true);
    }
    this.selectedGroup = group;
    this.selectedChild = child;
    
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#hasStableIds()
   */
  
  public boolean hasStableIds() {
    
    return false;
  }

  /* (non-Javadoc)
   * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
   */
  
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    
    return true;
  }
  
  /**
   * Returns true if empty.
   * @return Boolean is empty flag
   */
  
  public boolean isEmpty() {
    
    // Emptiness is judged by the entry map, not by the group list.
    return this.entries.isEmpty();
  }
  
  /**
   * Inserts a key/value pair into the list corresponding to the specified key,
   * or if a mapping for the specified key is not found, creates a new list
   * containing the specified values.
   * @param key The key
   * @param child The sub-group for the specified key
   * @param entry The entry for the primary key
   * @param enable The enabled entry flag
   */
  
  public final void addEntry(final String key, final String child, final Constellation entry, final boolean enable) {
    
    MultiMapUtils.putMultiValue(this.children, key, child);
    this.entries.put(child, entry);
    // Groups keep first-insertion order until sortAll. A repeated key adds no second group.
    if (!this.groups.contains(key)) {
      this.groups.add(key);
    }
    // Passing enable=true never re-enables a label that was disabled earlier. Only clearAll
    // removes it.
    if (!enable) {
      this.disabled.add(child);
    }

  }
  
  /**
   * Assigns the compact display style.
   * @param compact The compact style flag
   */
  
  public final void setCompact(final boolean compact) {
    
    this.compact = compact;
  }
  
  /**
   * Sort the groups and their sub-group lists into order.
   */
  
  public final void sortAll() {
    
    // Groups and each child list are sorted in natural String order. The stored selection indices
    // are not remapped, so they now point at whatever sits at those positions.
    Collections.sort(this.groups);
    for (final Iterator groupIter = this.children.values().iterator(); groupIter.hasNext(); ) {
      List childList = (List)groupIter.next();
      Collections.sort(childList);
    }
  }
  
}
