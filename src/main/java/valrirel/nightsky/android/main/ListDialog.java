/*
 * Shows every Language value in a list dialog. A tap goes through ListItemClickListener, which
 * hands the chosen language to the SelectionListener and closes the dialog.
 */
package valrirel.nightsky.android.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import valrirel.Copyright;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.R;
import valrirel.nightsky.android.theme.Language;

@Copyright("Copyright (C) - Example Studio 2012")
public final class ListDialog extends DialogController {
	
	/**
	 * Package-private so ListItemClickListener can index it; adapter positions follow this array's
	 * order.
	 */
	Language[] items = Language.values();
	SelectionListener listener;
	private ListView itemList;
	
	public ListDialog(SelectionListener listener) {
		super(R.layout.list_dialog, R.id.listDialog, R.style.ActionBarAlertDialog);
		this.listener = listener;
	}
	
	@Override
	protected final View setupDialog(Dialog dialog) {
		View content = super.setupDialog(dialog);
		itemList = ViewUtils.findViewAs(ListView.class, content, R.id.listView);
		if (itemList != null) {
			Context context = dialog.getContext();
			android.widget.ArrayAdapter<Language> listItems =
				new android.widget.ArrayAdapter<Language>(context, android.R.layout.simple_list_item_1, items);
			itemList.setAdapter(listItems);
			// Each dialog setup installs a new listener that is tied to this instance.
			itemList.setOnItemClickListener(new ListItemClickListener(ListDialog.this));
		}
		return content;
	}

	public final void open(Activity context) {
		super.show(context);
	}
}
