/*
 * Shows or hides the on-screen keyboard through the InputMethodManager system service. Any error
 * is swallowed and reported as a false return.
 */
package valrirel.android.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Corp 2012")
public final class KeyboardUtils {
  /**
   * Returns true whenever the service was found, even though the boolean that showSoftInput
   * returns is ignored. It returns false if the service is null or a call throws.
   */
  public static boolean showKeyboard(final Context context, final View target) {
    try {
      final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputManager != null) {
        inputManager.showSoftInput(target, 0);
        return true;
      }
    }
    catch (final Exception e) {
      // Ignore error, but return false
    }
    return false;
  }

  /**
   * A null view passes a null window token. If the service is missing, the null dereference is
   * caught by the Throwable handler and the method returns false.
   */
  public static boolean hideKeyboard(final Context context, final View sourceToken) {
    boolean success = false;
    try {
      final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(sourceToken == null ? null : sourceToken.getWindowToken(), 0);
      success = true;
    }
    catch (final Throwable e) {
      // Ignore error
    }
    return success;
  }
}
