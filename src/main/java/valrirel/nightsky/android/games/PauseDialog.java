package valrirel.nightsky.android.games;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import valrirel.Copyright;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventDispatcher;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.ui.DialogController;
import valrirel.android.ui.ViewUtils;
import valrirel.nightsky.android.R;

/**
 * Dialog shown while the game is paused, with buttons to resume or to quit the game.
 */
@Copyright("Copyright (C) - Example Studio 2010")
public final class PauseDialog extends DialogController
{
	private EventDispatcher listener;

	public PauseDialog( EventDispatcher listener )
	{
		// Cancelling uses the negative button id, so it resumes the game just as the resume button
		// does.
		super( R.layout.dialog_pause, R.id.button_pause_dialog_negative, R.style.MaterialDialog );
		this.listener = listener;
	}

	/** {@inheritDoc} */
	@Override
	protected final View setupDialog( Dialog dialog )
	{
		View dialogView = super.setupDialog( dialog );
		// The resume and quit buttons dispatch to the listener, which handles their ids in
		// onEvent.
		ViewUtils.findClickableView( listener, dialogView, R.id.button_pause_dialog_positive );
		ViewUtils.findClickableView( listener, dialogView, R.id.button_main_menu_quit );
		return dialogView;
	}

	/** Routes the dialog's button clicks to the owner's onEvent. */
	final void setListener( EventCallback owner )
	{
		this.listener = MultiEventHandler.withTag( owner );
	}

	/** Shows the pause dialog. */
	public final void showDialog( Context context )
	{
		show( context );
	}
} // of class.
