/*
 * Keeps the date and time shown on the map screen in one Calendar, which DateEditor and TimeEditor
 * both read and change. In "now" mode (useCurrentTime) each update reloads that calendar from the
 * current local time. A step from a button or a parsed entry ends that mode and unticks the now
 * checkbox. update is the one place that redraws both editors and passes the time in milliseconds
 * to the activity.
 */
package valrirel.nightsky.android.datetime;

import android.app.Activity;
import android.widget.Checkable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import valrirel.Copyright;
import valrirel.android.debug.ToastHelper;
import valrirel.android.events.EventCallback;
import valrirel.android.events.EventSource;
import valrirel.android.events.EventType;
import valrirel.android.events.MultiEventHandler;
import valrirel.android.ui.ViewUtils;
import valrirel.time.Clocks;
import valrirel.time.DateUtil;
import valrirel.nightsky.R;
import valrirel.nightsky.android.map.MapActivity;

@Copyright("Copyright (C) - Example Studio 2012")
public final class DateTimePanel implements EventCallback {
  public final MultiEventHandler helper  = MultiEventHandler.withTag(this);
  /**
   * The editors reach this field directly through package access. In now mode every update
   * overwrites it, so an edit must leave that mode first.
   */
  final Calendar calendar = Calendar.getInstance();

  public boolean useCurrentTime = true;

  public final DateEditor  dateEditor;
  public final TimeEditor  timeEditor;
  /**
   * Set in bindViews and null before that.
   */
  public Checkable         nowCheckbox;
  final MapActivity activity;


  public DateTimePanel(final MapActivity activity) {
    final Locale    locale      = Locale.getDefault();
    
    this.activity   = activity;
    // Parsing accepts only the same pattern each editor displays, in the default locale.
    this.dateEditor = new DateEditor(this, locale, createFormats(locale, "d MMM yyyy"));
    this.timeEditor = new TimeEditor(this, locale, createFormats(locale, "HH:mm"));
  }


  /**
   * update runs first, so the editors hold current values by the time they appear.
   */
  private void setFieldsVisible(final int visible) {
    update();
    dateEditor.setVisible(visible);
    timeEditor.setVisible(visible);
  }


  private void bindViews(final Activity root) {
    dateEditor.bind(root.findViewById(R.id.date_panel));
    timeEditor.bind(root.findViewById(R.id.time_panel));
    // Binding through helper sends checkbox clicks to onEvent.
    nowCheckbox = ViewUtils.findBoundViewAs(Checkable.class, helper, root, R.id.now_checkbox);
    update();
  }


  /**
   * Tries each format in order. The first one that parses sets the calendar and ends the loop, and
   * an exception from any format just moves on to the next. With no match, or an empty array, it
   * returns false and leaves the calendar alone. Input is trimmed first, so " 5 Mar 2012 " is read
   * as "5 Mar 2012"; DateFormat.parse may leave trailing text unread.
   */
  static boolean parseDate(final Calendar calendar, final DateFormat[] dateFormats, final String candidate) {
    int        count   = dateFormats.length;
    String     date    = candidate.trim();
    boolean       success = false;

    for (int i = 0; i < count; i++) {
      try {
        final Date parsed = dateFormats[i].parse(date);
        calendar.setTime(parsed);
        success = true;
        break;
      } catch (Exception e) {}
    }

    return success;
  }


  private void applyDate(final CharSequence dateText, final DateFormat[] dateFormats) {
    final Calendar temp = Clocks.getLocal();

    if (parseDate(temp, dateFormats, String.valueOf(dateText))) {
      final int dateInt = DateUtil.toDateInt(temp);
      DateUtil.setDate(calendar, dateInt);
      nowCheckbox.setChecked(false);
      useCurrentTime = false;
      update();
    } else {
      ToastHelper.showToast(activity, "invalid date", 2000);
    }

    Clocks.releaseLocal(temp);
  }


  /**
   * Creates one SimpleDateFormat per pattern, in the order given.
   */
  private static DateFormat[] createFormats(final Locale locale, final String...formats) {
    DateFormat[] dateFormats = new DateFormat[formats.length];

    for (int i = 0; i < formats.length; i++)
      dateFormats[i] = new SimpleDateFormat(formats[i], locale);
    
    return (dateFormats);
  }


  private void useNow() {
    useCurrentTime = true;

    if (nowCheckbox != null)
      nowCheckbox.setChecked(true);

    update();
  }


  /**
   * Only the time of day from the parsed value is copied, through a time integer.
   */
  private void applyTime(final CharSequence timeText, final DateFormat[] timeFormats) {
    final Calendar temp = Clocks.getLocal();

    if (parseDate(temp, timeFormats, String.valueOf(timeText))) {
      final int timeInt = DateUtil.toTimeInt(temp);
      DateUtil.setTime(calendar, timeInt);
      nowCheckbox.setChecked(false);
      useCurrentTime = false;
      update();
    } else {
      ToastHelper.showToast(activity, "invalid time", 2000);
    }

    Clocks.releaseLocal(temp);
  }


  /**
   * In edit mode the calendar does not move on its own, so a redraw is needed only in now mode.
   */
  private void refreshIfCurrent() {
    if (useCurrentTime)
      update();
  }


  private Calendar getCalendar() {
    return (calendar);
  }


  /**
   * Reads the box's state instead of toggling, so the mode always follows the box. Unticking keeps
   * the time last written by update, which freezes the display at that moment.
   */
  private void syncWithCheckbox() {
    if (nowCheckbox != null) {
      if (nowCheckbox.isChecked()) {
        useCurrentTime = true;
        update();
      } else {
        useCurrentTime = false;
      }
    }
  }


  @Override
  public final Object onEvent(final EventSource source, final EventType event, final Object...args) {
    switch (source.id) {
      case R.id.now_checkbox:
        syncWithCheckbox();
        break;
    }

    return null;
  }


  public final void update() {
    final long time;

    if (useCurrentTime) 
      time = DateUtil.localNow();
    else
      time = calendar.getTimeInMillis();

    // Writing the current time back means that leaving now mode later starts from the last time
    // shown.
    if (useCurrentTime)
      calendar.setTimeInMillis(time);

    // Both editors redraw from calendar, so this must come after calendar is set.
    dateEditor.focusInput();
    timeEditor.focusInput();

    if (activity != null)
      activity.setTime(time);
  }


  public final void addToCalendar(final int field, final int delta) {
    // In now mode the current time is loaded first, so a step counts from the present rather than
    // from an older value. Calendar.add carries into larger fields: one day after Jan 31 is Feb 1,
    // and one month after Jan 31 is the last day of February.
    if (useCurrentTime) {
      calendar.setTimeInMillis(DateUtil.localNow());
      useCurrentTime = false;
    }

    if (nowCheckbox != null)
      nowCheckbox.setChecked(false);

    calendar.add(field, delta);
    update();
  }

}
