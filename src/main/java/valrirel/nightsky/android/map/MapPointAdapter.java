/*
 * Supplies the rows of a point-picker list or spinner: fixed points first (the two poles, then the
 * current location once addLocationItem is called), then the user's custom points, then an
 * optional "add location" row. Rows for custom points show edit and remove buttons whose tags hold
 * the point; their clicks come back through EditClickListener and ViewClickListener and go to the
 * PointSelectionListener. Names are kept unique across all rows, and custom points are saved as
 * one string by serialize and restored by loadItems.
 */
package valrirel.nightsky.android.map;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valrirel.Copyright;
import valrirel.android.ui.ViewUtils;
import valrirel.convert.Convert;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.widget.Projection;
import valrirel.nightsky.astronomy.Sexagesimal;

@Copyright(value = "Copyright (C) - Example Corp 2012")
public final class MapPointAdapter extends BaseAdapter {
    /**
     * May be null; onSelect and onRemove then do nothing.
     */
    PointSelectionListener listener;
    private final List<MapPoint> fixedItems = Lists.newArrayList();
    private final MapPoint addItem;
    /**
     * Made with the text constructor, so it is not custom and shows no edit or remove buttons; it
     * is only listed after addLocationItem.
     */
    private final MapPoint currentLocationItem;
    private final LayoutInflater inflater;
    private final int rowLayout;
    /**
     * Not final because loadItems replaces the whole list.
     */
    private List<MapPoint> customItems = Lists.newArrayList();
    /**
     * Stays 0 until useDropDownLayout is called; getDropDownView inflates whatever value it holds.
     */
    private int dropDownResource;
    private boolean showAddItem;

    private final View.OnClickListener removeClickListener = new ViewClickListener(this);
    private final View.OnClickListener editClickListener = new EditClickListener(this);

    public MapPointAdapter(final Context context) {
        final Resources resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rowLayout = R.layout.spinner_item;

        addItem = new MapPoint(resources.getString(R.string.add_location), Projection.ALT_AZM, null, null);
        currentLocationItem = new MapPoint(resources.getString(R.string.current_location), Projection.ALT_AZM, null, null);
        fixedItems.add(new MapPoint(resources.getString(R.string.north_pole), Projection.NORTHERN, "0", "90N"));
        fixedItems.add(new MapPoint(resources.getString(R.string.south_pole), Projection.SOUTHERN, "0", "90S"));
    }

    @Override
    public final int getCount() {
        return fixedItems.size() + customItems.size() + (showAddItem ? 1 : 0);
    }

    public final MapPoint getAddItem() {
        return addItem;
    }

    public final void addLocationItem() {
        // Appended after the poles, so with it the fixed part has three rows; calling this twice
        // lists the item twice.
        fixedItems.add(currentLocationItem);
    }

    public final MapPoint getCurrentLocationItem() {
        return currentLocationItem;
    }

    /**
     * Index order is fixed, then custom, then the add row. Example: 2 fixed and 3 custom with the
     * add row shown gives indexes 0–1 poles, 2–4 custom, 5 add row.
     */
    public final MapPoint getItemAt(final int i) {
        final int fixed = fixedItems.size();
        if (i < fixed) {
            return fixedItems.get(i);
        }
        else if (i < fixed + customItems.size()) {
            return customItems.get(i - fixed);
        }
        else {
            // Any index past the custom items gives the add row when it is shown, and null
            // otherwise.
            return showAddItem ? addItem : null;
        }
    }

    @Override
    public final Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        return bindView(position, convertView, parent, rowLayout);
    }

    @Override
    public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return bindView(position, convertView, parent, dropDownResource);
    }

    private View bindView(final int position, final View convertView, final ViewGroup parent, final int layout) {
        // A recycled row is reused only if the same layout made it; getView and getDropDownView
        // pass different layouts.
        final View view = (convertView == null) ? inflater.inflate(layout, parent, false) : convertView;

        final MapPoint item = getItemAt(position);

        ViewUtils.findViewAs(TextView.class, view, android.R.id.text1).setText(item.name);

        final View edit = view.findViewById(R.id.edit_point);
        final View remove = view.findViewById(R.id.remove_point);

        // Layouts without these buttons simply skip them.
        if (edit != null) {
            // INVISIBLE keeps the buttons' space, so rows with and without buttons line up.
            edit.setVisibility(item.custom ? View.VISIBLE : View.INVISIBLE);
            edit.setOnClickListener(editClickListener);
            // The tag is set on every bind, so a recycled row's buttons point at the point now
            // shown in it.
            edit.setTag(item);
        }

        if (remove != null) {
            remove.setVisibility(item.custom ? View.VISIBLE : View.INVISIBLE);
            remove.setOnClickListener(removeClickListener);
            remove.setTag(item);
        }
        return view;
    }

    void onSelect(final View view) {
        if (listener != null) {
            listener.onPointSelected(Convert.cast(view.getTag(), MapPoint.class));
        }
    }

    void onRemove(final View view) {
        if (listener != null) {
            listener.onPointRemoved(Convert.cast(view.getTag(), MapPoint.class));
        }
    }

    /**
     * Throws RuntimeException on a duplicate name; PointEditDialog catches it and marks the name
     * field as invalid.
     */
    public final MapPoint addCustomItem(final String name, final Sexagesimal altitude, final Sexagesimal azimuth) {
        if (containsName(name)) {
            throw new RuntimeException("name already exists");
        }

        // Copies: the given angles belong to the entry the point is made from (the current location
        // or the add row), which later fixes and edits change in place.
        final MapPoint location = new MapPoint(name, Sexagesimal.parse(altitude.toString()), Sexagesimal.parse(azimuth.toString()));
        customItems.add(location);
        notifyDataSetChanged();
        return location;
    }

    /**
     * Checks every row, so a name matches the poles, the current location item if listed, and the
     * add row's label if shown.
     */
    private boolean containsName(final String name) {
        boolean contains = false;
        final int n = getCount();
        for (int i = 0; i < n; i++) {
            final MapPoint item = getItemAt(i);
            if (name.equals(item.name)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * The new point shares the old one's angle objects. It is appended before the old one is
     * removed, so a renamed point moves to the end of the custom rows.
     */
    public final MapPoint renameItem(final MapPoint location, final String name) {
        // Renaming a point to its own current name also throws, because that name is already
        // listed.
        if (containsName(name)) {
            throw new RuntimeException("name already exists");
        }

        final MapPoint newLocation = new MapPoint(name, location.getAltitude(), location.getAzimuth());
        customItems.add(newLocation);
        customItems.remove(location);
        notifyDataSetChanged();
        return newLocation;
    }

    /**
     * Replaces all custom points without the uniqueness check; entries that do not match the
     * pattern are dropped. An empty string splits into one empty entry that does not match, giving
     * no custom points.
     */
    public final void loadItems(final String values) {
        final List<MapPoint> loaded = Lists.newArrayList();

        // Greedy groups: group 1 runs to the last '=', group 2 from there to the last 'x'.
        final Pattern pattern = Pattern.compile("(.*)=(.*)x(.*)");
        for (final String change : values.split(separator)) {

            final Matcher matcher = pattern.matcher(change);
            if (matcher.matches()) {
                final String name = matcher.group(1);
                final Sexagesimal altitude = Sexagesimal.parse(matcher.group(2));
                final Sexagesimal azimuth = Sexagesimal.parse(matcher.group(3));
                loaded.add(new MapPoint(name, altitude, azimuth));
            }
        }
        customItems = loaded;
        notifyDataSetChanged();
    }

    public final void setListener(PointSelectionListener listener) {
        this.listener = listener;
    }

    public final void removeItem(MapPoint point) {
        if (customItems.remove(point)) {
            notifyDataSetChanged();
        }
    }

    /**
     * A control character, so it is unlikely to appear inside a name or an angle string.
     */
    private static final String separator = "\001";

    /**
     * Adds the smallest free numeric suffix. Example: if "Home" and "Home-1" exist, it returns
     * "Home-2"; a free name comes back unchanged.
     */
    public final String uniqueName(String name) {
        String unique = name;
        if (containsName(name)) {
            int i = 1;
            while (true) {
                unique = name + "-" + i;
                if (containsName(unique)) {
                    i++;
                    continue;
                }
                break;
            }
        }
        return unique;
    }

    /**
     * Writes only custom points, joined by the separator in list order, in the form loadItems
     * reads back.
     */
    public final String serialize() {
        final StringBuilder buffer = new StringBuilder(80);
        for (int i = 0, size = customItems.size(); i < size; i++) {
            if (i > 0) buffer.append(separator);
            buffer.append(customItems.get(i));
        }
        return buffer.toString();
    }

    public final void useDropDownLayout() {
        dropDownResource = R.layout.spinner_dropdown_item;
    }

    /**
     * Returns the add row's index, which is always the last row. Example: 2 fixed and 1 custom
     * give a count of 4, so it returns 3; a second call just returns the index again.
     */
    public final int showAddItemRow() {
        if (!showAddItem) {
            showAddItem = true;
            notifyDataSetChanged();
        }
        return getCount() - 1;
    }
}
