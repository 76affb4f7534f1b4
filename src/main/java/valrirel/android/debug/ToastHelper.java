package valrirel.android.debug;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import valrirel.Copyright;

/**
 * Shows toasts at the center of the screen, cancelling the previous one.
 */
@Copyright("Copyright (C) - Example Vendor Co 2012")
public final class ToastHelper {

	/**
	 * Most recently shown toast. may be null.
	 */
	private static Toast currentToast;

	public static Toast showToast(Context context, int msgId, int dur) {
		Toast theToast = null;
		try {
			// Cancelling first stops toasts from queuing behind one another.
			cancelCurrent();
			theToast = Toast.makeText(context, msgId, lengthOf(dur));
			theToast.setGravity(Gravity.CENTER, /* xOffset */0, /* yOffset */0);
			theToast.show();
			currentToast = theToast;
		} catch (Throwable exp) {
			theToast = null;
		}
		return theToast;
	}

	public static Toast showToast(Context context, String msg, int dur) {
		Toast theToast = null;
		try {
			cancelCurrent();
			theToast = Toast.makeText(context, msg, lengthOf(dur));
			theToast.setGravity(Gravity.CENTER, /* xOffset */0, /* yOffset */0);
			theToast.show();
			currentToast = theToast;
		} catch (Throwable exp) {
			theToast = null;
		}
		return theToast;
	}

	/**
	 * Callers give the duration in milliseconds; Toast takes LENGTH_SHORT (2 s) or LENGTH_LONG
	 * (3.5 s).
	 */
	private static int lengthOf(int durationMillis) {
		return durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}

	/**
	 * Always returns null, so callers can write t = cancelToast(t).
	 */
	private static Toast cancelToast(Toast toast) {
		try {
			if (toast != null)
				toast.cancel();
		} catch (Throwable e) {
		}
		return null;
	}

	public static void cancelCurrent() {
		// currentToast is never cleared, so cancel may reach an already finished toast.
		if (currentToast != null) {
			currentToast.cancel();
		}
	}
}
