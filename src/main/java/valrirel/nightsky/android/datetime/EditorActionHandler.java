/*
 * Hands the text field's contents to the owning editor's parseInput when the keyboard's Go action
 * fires.
 */
package valrirel.nightsky.android.datetime;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {

  final ValueEditor owner;


  EditorActionHandler(final ValueEditor owner) {
    this.owner = owner;
  }


  @Override
  public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
    boolean result = false;

    // Any other action returns false, so the system's default handling still runs.
    if (actionId == EditorInfo.IME_ACTION_GO) {
      owner.parseInput(owner.input.getText());
      result = true;
    }

    return result;
  }

}
