/*
 * Debug list screen that shows the app's activities by short label and launches the one tapped,
 * plus entries to view, clear or trigger a logged exception. refreshActivityList rebuilds both the
 * displayed names and a label-to-class-name map. It runs on create, on start and after each
 * exception action, so the view and clear entries appear only while a log file exists.
 * onListItemClick matches the fixed labels case-insensitively and otherwise looks the tapped label
 * up in the map. Any exception is reported to the logger, and the list is then refreshed.
 */
package valrirel.android.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valrirel.Copyright;
import valrirel.android.debug.ExceptionLogger;
import valrirel.android.packages.PackageUtils;
import valrirel.collections.ArrayUtils;
import valrirel.convert.Equalities;
import valrirel.convert.Strings;

/**
 * Test activity that provides a way to launch other activities as a debug
 * main activity
 */
@Copyright("Copyright (C) - Example Corp 2012")
public class MainLauncherActivity extends ListActivity
{
	private static final String CLEAR_EXCEPTION_LABEL = "Clear Exception";
	private static final String VIEW_EXCEPTION_LABEL = "View Exception";
	private static final String TEST_EXCEPTION_LABEL = "Test Exception";

	/**
	 * The order of options passed here (view, test, clear) must match the switch cases 0, 1 and 2;
	 * any other result falls to the activity branch.
	 */
	private static int indexOfOption(final String item, final String... options)
	{
		return ArrayUtils.indexOfWith(Equalities.ignoreCase(), item, options, 0);
	}
	private final Map<String, String> activityClassNames = new HashMap<String, String>();
	private ExceptionLogger exceptionHelper;

	private static String activityLabel(final String classFullName)
	{
		// The part after the last dot is taken and passed to removeSuffix with "Activity":
		// "a.b.SettingsActivity" yields "SettingsActivity" before that call.
		return Strings.removeSuffix(classFullName.substring(classFullName.lastIndexOf('.') + 1), "Activity");
	}

	private void refreshActivityList()
	{
		// This activity's own class is left out of the list.
		final String ignore = this.getClass().getName();
		this.activityClassNames.clear();
		final List<String> names = new ArrayList<String>();
		final List<String> activities = (List<String>) PackageUtils.getActivityNames(this); 
		for (final String activity : activities) {
			if (!ignore.equals(activity)) {
				final String name = activityLabel(activity);
				names.add(name);
				// Two activities with the same short label both appear, but the map keeps only the
				// class listed last.
				this.activityClassNames.put(name, activity);
			}
		}
		if ((this.exceptionHelper != null) && this.exceptionHelper.hasLogFile()) {
			names.add(CLEAR_EXCEPTION_LABEL);
			names.add(VIEW_EXCEPTION_LABEL);
		}
		// The test entry is always shown, so a log can be created from this screen.
		names.add(TEST_EXCEPTION_LABEL);
		this.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The logger is created before the first refresh because refresh reads it.
		this.exceptionHelper = new ExceptionLogger(this, null);
		this.refreshActivityList();
	}

	/**
	 * {@inheritDoc}
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id)
	{
		super.onListItemClick(list, view, position, id);
		try {
			final Object itemObject = list.getItemAtPosition(position);
			// The trimmed text is only used to match the fixed labels; the map lookup below uses
			// the untrimmed item.
			final String item = Strings.trimToNull(itemObject);
			switch (indexOfOption(item, VIEW_EXCEPTION_LABEL, TEST_EXCEPTION_LABEL, CLEAR_EXCEPTION_LABEL)){
				case 0://VIEW_EXCEPTION_LABEL
					new AlertDialog.Builder(this).setMessage(this.exceptionHelper.readLog()).setPositiveButton("OK", null).show();
					break;
				case 1://TEST_EXCEPTION_LABEL
					Throwable e = new Throwable("stacktrace");
					this.exceptionHelper.reportException(e);
					this.refreshActivityList();
					break;
				case 2://CLEAR_EXCEPTION_LABEL
					this.exceptionHelper.clearLog();
					this.refreshActivityList();
					break;
				default://an activity label from the map
					// A label missing from the map gives null, and Class.forName then throws; the
					// catch below reports that.
					final String classFullName = this.activityClassNames.get(itemObject);
					final Class<?> clazz = Class.forName(classFullName);
					final Intent launchIntent = new Intent(this, clazz);
					launchIntent.setAction(Intent.ACTION_MAIN);
					this.startActivity(launchIntent);
					break;
			}
		} catch (Exception exc) {
			this.exceptionHelper.reportException(exc);
			this.refreshActivityList();
		}
	}

	/**
	 * {@inheritDoc}
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// Refreshing on each start picks up logs written while another activity was in front.
		this.refreshActivityList();
	}
}
