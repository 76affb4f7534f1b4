/*
 * Shows only the child preferences whose keys are in a chosen set, while key lookup still reaches
 * every child. setKeys replaces the set and calls notifyHierarchyChanged, which marks the filtered
 * cache stale. The next getPreferenceCount or getPreference call rebuilds the filtered array from
 * the superclass's full child list, keeping child order. findPreference ignores the filter and
 * searches nested groups depth-first.
 */
package valrirel.android.prefs;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valrirel.Copyright;
import valrirel.android.debug.LayoutIds;

/**
 * A preference group that only exposes the child {@link Preference} instances
 * whose keys are in the current key set.
 * <br>{@link #findPreference(CharSequence)} still searches all children.
 */
@Copyright("Copyright (C) - Example Corp 2012")
public class PreferenceTabs extends PreferenceGroup
{
	/**
	 * Keys are matched exactly and case-sensitively, and duplicate keys passed to setKeys collapse
	 * into one entry.
	 */
	private final Set<String> keys = new HashSet<String>();
	private Preference[] cachedPreferences;
	private boolean cacheValid;
	
	private void filterPreferences()
	{
		final List<Preference> array = new ArrayList<Preference>();
		// The super calls are required because the overridden count and getter would call back
		// into this method while the cache is still invalid.
		final int count = super.getPreferenceCount();
		for (int i=0; i<count; ++i) {
			final Preference preference = super.getPreference(i);
			if (this.keys.contains(preference.getKey())) {
				array.add(preference);
			}
		}
		// Child order is kept: children keyed a, b, c with the key set {c, a} give [a, c].
		this.cachedPreferences = array.toArray(new Preference[0]);
		this.cacheValid = true;
	}

	public void setKeys(final String... keys)
	{
		this.keys.clear();
		// A null argument leaves the set empty, which hides every child.
		if (keys != null) {
			Collections.addAll(this.keys, keys);
		}
		this.notifyHierarchyChanged();
	}

	/**
	 * {@inheritDoc}
	 * @see android.preference.PreferenceGroup#findPreference(java.lang.CharSequence)
	 */
	@Override
	public Preference findPreference(final CharSequence key)
	{
		// This walks the unfiltered children, so hidden preferences can still be found; the first
		// match in child order wins, and each group is searched before its later siblings.
		final int count = super.getPreferenceCount();
		for (int i=0; i<count; ++i) {
			final Preference preference = super.getPreference(i);
			final String prefKey = preference.getKey();
			if ((prefKey != null) && prefKey.equals(key)) {
				return preference;
			}
			if (preference instanceof PreferenceGroup) {
				final PreferenceGroup group = (PreferenceGroup)preference;
				final Preference result = group.findPreference(key);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 * @see android.preference.PreferenceGroup#getPreference(int)
	 */
	@Override
	public Preference getPreference(final int index)
	{
		if (!this.cacheValid) {
			this.filterPreferences();
		}
		// An index past the end of the filtered array returns null instead of throwing.
		return (((this.cachedPreferences != null) && (index < this.cachedPreferences.length))
				? this.cachedPreferences[index]
				: null);
	}

	/**
	 * {@inheritDoc}
	 * @see android.preference.PreferenceGroup#getPreferenceCount()
	 */
	@Override
	public int getPreferenceCount()
	{
		if (!this.cacheValid) {
			this.filterPreferences();
		}
		return ((this.cachedPreferences != null) ? this.cachedPreferences.length : 0);
	}

	/**
	 * {@inheritDoc}
	 * @see android.preference.PreferenceGroup#notifyHierarchyChanged()
	 */
	@Override
	protected void notifyHierarchyChanged()
	{
		// The flag is cleared before the super call, so any child reads that the call leads to
		// rebuild from the current keys rather than from the stale array.
		this.cacheValid = false;
		super.notifyHierarchyChanged();
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public PreferenceTabs(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PreferenceTabs(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		this.setLayoutResource(LayoutIds.preferenceTabs);
	}
}
