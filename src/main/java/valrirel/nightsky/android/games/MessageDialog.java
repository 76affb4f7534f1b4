package valrirel.nightsky.android.games;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import valrirel.Copyright;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventDispatcher;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.R;

/**
 * Dialog showing a message, with buttons to quit or to play again.
 */
@Copyright("Copyright (C) - Example Studio 2010")
public final class MessageDialog extends DialogController
{
	private TextView messageText;
	private EventDispatcher listener;

	public MessageDialog( EventDispatcher listener )
	{
		// The exit button id is also the cancel id the activity registers in setupViews.
		super( R.layout.dialog_message, R.id.button_dialog_exit, R.style.MaterialDialog );
		this.listener = listener;
	}

	/** {@inheritDoc} */
	@Override
	protected final View setupDialog( Dialog dialog )
	{
		View dialogView = super.setupDialog( dialog );
		messageText = ViewUtils.findViewAs( TextView.class, dialog, R.id.textview_dialog_title );
		// The quit and try-again buttons dispatch to the listener, which handles their ids in
		// onEvent.
		ViewUtils.findClickableView( listener, dialogView, R.id.button_main_menu_quit );
		ViewUtils.findClickableView( listener, dialogView, R.id.button_dialog_try_again );
		return dialogView;
	}

	/** Routes the dialog's button clicks to the owner's onEvent. */
	final void setListener( EventCallback owner )
	{
		this.listener = MultiEventHandler.withTag( owner );
	}

	/** Redisplays the message dialog with the appropriate message content. */
	public final void showMessage( Context context, String message )
	{
		// The dialog is created first because messageText is only assigned in setupDialog.
		ensureDialog( context );
		if( messageText != null )
			messageText.setText( message == null ? "" : message );
		show( context );
	}
} // of class.
