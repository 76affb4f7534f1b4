/*
 * Lazily builds a title-less Dialog from a layout and theme, sizes and dims its window, and
 * dismisses it when a bound view is clicked or when it is run as a Runnable. ensureDialog is
 * synchronized and builds the dialog once per Context. show calls ensureDialog and then
 * showDialog, which subclasses can override. setupDialog is the hook for window layout and returns
 * the view with viewId. Dismissal goes through onDismiss, which dismisses the dialog and forwards
 * to the optional dismiss listener. The cancel listener is attached only when a dialog is built,
 * so it must be set before the first show.
 */
package valrirel.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import valrirel.Copyright;

/**
 * Controls a Dialog lifecycle 
 */
@Copyright("Copyright (C) - Example Corp 2012")
public class DialogController implements DialogInterface.OnDismissListener, View.OnClickListener, Runnable
{
	private final int layoutResId;
	private final int viewId;
	private final int themeResId;
	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnCancelListener cancelListener;
	private Dialog dialog;
	private volatile boolean created;
	/**
	 * Subclasses can change these sizes before ensureDialog, which applies them through
	 * setupDialog.
	 */
	protected int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
	protected int dialogHeight = WindowManager.LayoutParams.MATCH_PARENT;
	protected float widthFraction = 0.90f;
	protected float dimAmount = 0.5f;
	public Context context;

	private static void setWindowBounds(final Dialog dialog, final int x, final int y, final int width, final int height)
	{
		final Window win = dialog.getWindow();
		final WindowManager.LayoutParams lp = win.getAttributes();
		lp.x = x;
		lp.y = y;
		lp.width = width;
		lp.height = height;
		win.setAttributes(lp);
	}

	/**
	 * For a display 1080 px wide with widthPad 40 and widthFraction 0.9, the width is (1080 - 40)
	 * * 0.9 = 936. The dialog is created first so its window exists.
	 */
	private void sizeDialog(final Context context, final int widthPad, final int heightPad, final float widthFraction, final float heightFraction)
	{
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final int width = (int)((dm.widthPixels - widthPad) * widthFraction);
		final int height = (int)((dm.heightPixels - heightPad) * heightFraction);
		this.ensureDialog(context);
		this.dialog.getWindow().setLayout(width, height);
	}

	private Context currentContext()
	{
		return this.context;
	}

	/**
	 * Set the onCancel listener
	 */
	public final void setCancelListener(final DialogInterface.OnCancelListener listener)
	{
		this.cancelListener = listener;
	}

	/**
	 * Dismiss the dialog
	 */
	public final void dismissDialog(final boolean immediate)
	{
		// This does nothing if no dialog has been built.
		if (this.dialog != null) {
			//dismiss without the window animation
			if (immediate) {
				// Setting window animations to 0 makes the dialog vanish at once instead of
				// animating out.
				this.dialog.getWindow().setWindowAnimations(0);
			}
			this.dialog.dismiss();
		}
	}

	/**
	 * Runnable implementation that dismisses the dialog
	 */
	@Override
	public void run()
	{
		// The controller can be posted to a Handler to close the dialog without its exit
		// animation.
		this.dismissDialog(true);
	}

	/**
	 * Set a listener to be invoked when the dialog is dismissed.
	 */
	private void setDismissListener(final DialogInterface.OnDismissListener listener)
	{
		this.dismissListener = listener;
	}

	private void bindClick(final View hit)
	{
		if (hit != null) {
			hit.setOnClickListener(this);
		}
	}

	/**
	 * Apply the alpha and dim amount to the dialog window
	 */
	protected void applyWindowParams(final Dialog dialog, final float alpha, final float dimAmount)
	{
		final Window window = dialog.getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		params.dimAmount = dimAmount;
		window.setAttributes(params);
	} 

	/**
	 * Setup the dialog before it is shown
	 */
	protected View setupDialog(final Dialog dialog)
	{
		dialog.getWindow().setLayout(this.dialogWidth, this.dialogHeight);
		this.applyWindowParams(dialog, 1f, this.dimAmount);
		return this.findRootView();
	}

	/**
	 * Find the root view for the dialog
	 */
	protected final View findRootView()
	{
		// A viewId of 0 or less, or a dialog not yet built, gives null.
		return ((this.viewId > 0) && (this.dialog != null)) ? this.dialog.findViewById(this.viewId) : null;
	}

	/**
	 * Bind a View in the dialog to fire dismiss
	 */
	protected final void bindClickById(final int id)
	{
		// The dialog must already exist; the found view then dismisses the dialog on click.
		final View hit = this.dialog.findViewById(id);
		if (hit != null) {
			hit.setOnClickListener(this);
		}
	}

	/**
	 * Dismiss the dialog
	 */
	protected void dismiss()
	{
		this.onDismiss(this.dialog);
	}

	/**
	 * OnClickListener implementation
	 */
	@Override
	public void onClick(final View v)
	{
		this.dismiss();
	}

	/**
	 * Call to show the dialog
	 */
	public final void show(final Context context)
	{
		if (this.ensureDialog(context)) {
			if (this.dialog != null) {
				this.showDialog(this.dialog);
			}
		}
	}

	/**
	 * Ensure the dialog is created and setup
	 */
	public final synchronized boolean ensureDialog(final Context context)
	{
		boolean result = false;
		try {
			// The dialog is rebuilt on first use or when a different Context instance is passed;
			// contexts are compared by identity.
			if (!this.created || (this.context != context)) {
				this.context = context;
				this.dialog = new Dialog(context, this.themeResId);
				// Android requires window features to be requested before setContentView adds
				// content.
				this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Registering this controller routes every dismissal through onDismiss and on to
				// the dismiss listener.
				this.dialog.setOnDismissListener(this);
		        if (this.cancelListener != null) {
		            this.dialog.setOnCancelListener(this.cancelListener);
		        }
				if (this.layoutResId > 0) {
					this.dialog.setContentView(this.layoutResId);
				}
				this.setupDialog(this.dialog);
				this.created = true;
			}	
			// The result is also true when a dialog already exists for this context.
			result = true;
		} catch (Throwable e) {
			// After any failure the dialog and context are cleared and false is returned, so show
			// does nothing.
			this.dialog = null;
			this.context = null;
		}
		return result;
	}

	/**
	 * OnDismissListener implementation
	 */
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		this.dismissDialog(false);
		if (this.dismissListener != null) {
			try {
				// Exceptions from the listener are swallowed so they do not propagate out of the
				// dismissal.
				this.dismissListener.onDismiss(dialog);
			} catch (Exception exc) {
			}
		}
	}

	/**
	 * Subclass method to actually trigger the dialog
	 */
	protected void showDialog(final Dialog dialog)
	{
		dialog.show();
	}

	/**
	 * Constructor
	 * @param layoutResId
	 * @param viewId
	 * @param themeId
	 */
	public DialogController(final int layoutResId, final int viewId, final int themeId)
	{
		// A layoutResId of 0 or less leaves the dialog without content, and a viewId of 0 or less
		// makes findRootView return null.
		this.layoutResId = layoutResId;
		this.viewId = viewId;
		this.themeResId = themeId;
	}
}
