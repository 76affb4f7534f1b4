/*
 * Helpers for building styled text: appendSpans adds text with spans over exactly the added range,
 * and makeLinkClickable uses it to make a TextView's text clickable.
 */
package valrirel.android.text;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import valrirel.Copyright;

@Copyright("Copyright (C) - Example Corp 2012")
public final class SpannableUtils {
  /**
   * Appends the text to the builder, applying every span to the appended range
   */
  public static SpannableStringBuilder appendSpans(final SpannableStringBuilder builder, final CharSequence text, final CharacterStyle... spans) {
    // The start is read before appending, so spans cover only the new text. Appending "cde" to
    // "ab" gives the range 2 to 5.
    final int start = builder.length();
    final int len = text.length();
    
    builder.append(text);
    for (int i = 0; i < spans.length; i++) {
      // Flag 0 is passed, so no explicit span flags are set.
      builder.setSpan(spans[i], start, start + len, 0);
    }
    return builder;
  }

  /**
   * Copies the current text into a new builder with the span over all of it. The
   * LinkMovementMethod is needed for taps to reach the ClickableSpan.
   */
  private static void makeLinkClickable(final TextView textView, final ClickableSpan linkAction) {
    final SpannableStringBuilder builder = new SpannableStringBuilder();
    appendSpans(builder, textView.getText(), linkAction);
    textView.setLinksClickable(true);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setText(builder);
  }
}
