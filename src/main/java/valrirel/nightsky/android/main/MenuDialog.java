/*
 * Full-width slide-up menu with no background dim. Each bound click forwards the view's id to the
 * owner's handleMenuItem and then closes the menu. The menu button's own id matches no case there,
 * so tapping it only closes the menu. setOwner both records the activity and shows the menu.
 */
package valrirel.nightsky.android.main;

import android.app.Dialog;
import android.view.View;

import valrirel.Copyright;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.R;

@Copyright("Copyright (C) - Example Studio 2012")
public final class MenuDialog extends DialogController implements EventCallback {
	private MultiEventHandler viewFinder = MultiEventHandler.withTag(MenuDialog.this);
	private MainActivity owner;
	
	public MenuDialog() {
		super(R.layout.main_menu, R.id.btnMenu, R.style.MenuSlideUpDialog);
		// Zero dim leaves the screen behind the menu undarkened; a width fraction of 1.0 spans the
		// full width.
		this.dimAmount = 0.0f;
		this.widthFraction = 1.0f;
	}
	
	@Override
	protected final View setupDialog(Dialog dialog) {
		View content = super.setupDialog(dialog);
		ViewUtils.findClickableView(viewFinder, content, R.id.btnMenu);
		ViewUtils.findClickableView(viewFinder, content, R.id.menuMoreApps);
		ViewUtils.findClickableView(viewFinder, content, R.id.menuFeedback);
		ViewUtils.findClickableView(viewFinder, content, R.id.menuAbout);
		return content;
	}
	
	@Override
	public final Object onEvent(EventSource sender, EventType type, Object... args) {
		MainActivity activity = owner;
		if (activity != null) {
			activity.handleMenuItem(sender.id);
			dismissDialog(true);
		}
		return null;
	}
	
	/**
	 * This is the only place the menu is shown; MainActivity calls it each time the options menu
	 * is requested.
	 */
	public final void setOwner(MainActivity context) {
		owner = context;
		show(owner);
	}
}
