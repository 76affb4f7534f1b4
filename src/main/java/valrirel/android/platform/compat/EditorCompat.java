package valrirel.android.platform.compat;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import valrirel.Copyright;

/**
 * Platform-Compatible interface for Shared Preference Editors
 */
@Copyright("Copyright (C) - Example Corp 2012")
public final class EditorCompat {
  public EditorCompat() {
    // Doesn't do anything
  }

  /**
   * Saves the editor's changes with apply(), falling back to commit() where
   * apply() is not available
   *
   * @param editor
   *          Shared Preference Editor to finish
   */
  @SuppressLint("NewApi")
  public static void applyOrCommit(final SharedPreferences.Editor editor) {
    // apply() saves in the background, while commit() saves synchronously. The boolean result of
    // commit() is dropped, so a failed commit goes unreported. NewApi is suppressed because the
    // two catches cover editors without apply().
    try {
      editor.apply();
    }
    catch (final NoSuchMethodError e) {
      // apply() not available - Use commit()
      editor.commit();
    }
    catch (final AbstractMethodError e) {
      // apply() not implemented - Use commit()
      editor.commit();
    }
  }
}
