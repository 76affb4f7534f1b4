/*
 * Turns a piece of text into a tap target that moves its editor's selection to the next field and
 * wraps around after the last one.
 */
package valrirel.nightsky.android.datetime;

import android.text.style.ClickableSpan;
import android.view.View;

final class CycleLinkSpan extends ClickableSpan {

  final ValueEditor owner;


  CycleLinkSpan(final ValueEditor owner) {
    this.owner = owner;
  }


  @Override
  public final void onClick(final View widget) {
    owner.input.requestFocus();
    // The modulo wraps the index, so with 4 fields a tap on field 3 goes back to field 0.
    owner.updateSelection((owner.selectedField + 1) % owner.fieldCount);
  }

}
