/*
 * Edits the date part of the calendar that it shares with DateTimePanel, split into four fields: 0
 * means no field is chosen, then day, month and year. The text is always drawn from panel.calendar
 * as "d MMM yyyy". Choosing a field highlights its slice of that text and shows the plus and minus
 * buttons, whose steps go through adjustField to panel.addToCalendar. Text the user types and
 * submits with the Go action reaches parseInput, which tries the given formats in turn and copies
 * only the date into the panel calendar.
 */
package valrirel.nightsky.android.datetime;

import android.view.View;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import valrirel.Copyright;
import valrirel.android.debug.ToastHelper;
import valrirel.android.keyboard.KeyboardUtils;
import valrirel.time.Clocks;
import valrirel.time.DateUtil;

@Copyright("Copyright (C) - Example Studio 2012")
public final class DateEditor extends ValueEditor {
  private final DateFormat[] formats;
  private final DateFormat   dateFormat;
  private final DateTimePanel   panel;


  public DateEditor(final DateTimePanel panel, final Locale locale, final DateFormat[] formats) {
    // Field 0 selects nothing and hides the step buttons; fields 1 to 3 are day, month and year.
    super(4);
    this.panel      = panel;
    // This display pattern is fixed, while the formats array is used only to parse typed text.
    this.dateFormat = new SimpleDateFormat("d MMM yyyy", locale);
    this.formats    = formats;
  }


  private String formatCurrent() {
    return (dateFormat.format(panel.calendar.getTime()));
  }


  /**
   * The panel's update calls this after each change, so the text and the highlight follow the
   * calendar.
   */
  public final void focusInput() {
    if (input != null)
      input.setText(formatCurrent());

    updateSelection(selectedField);
  }


  @Override
  protected final void updateSelection(final int field) {
    int start       = 0;
    int end         = 0;
    int repeatDelay = 100;
    int visibility  = View.VISIBLE;
    selectedField   = field;

    // The field bounds come from the two spaces. For "5 Mar 2012" the day is [0,1), the month
    // [2,5) and the year [6,10).
    final String text = formatCurrent();

    switch (selectedField) {
      case 1: // Day
        end = text.indexOf(' ');
        break;
      case 2: // Month
        start         = text.indexOf(' ') + 1;
        end           = text.lastIndexOf(' ');
        // Month and year buttons repeat with a delay of 10 instead of the day's 100.
        repeatDelay = 10;
        break;
      case 3: // Year
        start         = text.lastIndexOf(' ') + 1;
        end           = text.length();
        repeatDelay = 10;
        break;
      default:
        // Field 0 leaves start and end at 0, so nothing is highlighted and both buttons are
        // hidden.
        visibility = View.INVISIBLE;
        break;
    }

    if (input != null) {
      // The cursor is hidden while a field is shown as a highlight; startEditing turns it back on
      // when the user taps the input.
      input.setCursorVisible(false);
      input.setText(text);
      input.setSelection(start, end);

      if (selectedField != 0)
        input.requestFocus();
      }

      if (plusButton != null) {
        plusButton.setVisibility(visibility);
        plusButton.setRepeatDelay(repeatDelay);
      }

      if (minusButton != null) {
        minusButton.setVisibility(visibility);
        minusButton.setRepeatDelay(repeatDelay);
      }

      KeyboardUtils.hideKeyboard(context, input);
    }


  @Override
  protected final void adjustField(final int field, final int delta) {
    // Field 0 is not matched here, so a step has no effect while no field is chosen.
    switch (field) {
      case 1:
        panel.addToCalendar(Calendar.DAY_OF_MONTH, delta);
        break;
      case 2:
        panel.addToCalendar(Calendar.MONTH, delta);
        break;
      case 3:
        panel.addToCalendar(Calendar.YEAR, delta);
        break;
    }
  }


  @Override
  protected final void parseInput(final CharSequence text) {
    // A scratch calendar is used so a failed parse leaves panel.calendar untouched; it is released
    // on both branches.
    final Calendar temp = Clocks.getLocal();

    if (DateTimePanel.parseDate(temp, formats, String.valueOf(text))) {
      // The parsed value is carried over as a date integer, not as a full instant.
      final int dateInt = DateUtil.toDateInt(temp);
      DateUtil.setDate(panel.calendar, dateInt);
      // A typed date leaves "now" mode, so update shows the entered date instead of the clock.
      panel.nowCheckbox.setChecked(false);
      panel.useCurrentTime = false;
      panel.update();
    } else {
      ToastHelper.showToast(panel.activity, "invalid date", 2000);
    }

    Clocks.releaseLocal(temp);
  }

}
