/*
 * Edits the hour and minute of the calendar held by a shared DateTimePanel. The time is shown as
 * HH:mm in a text field with the selected field highlighted. Button steps go through
 * panel.addToCalendar. Typed text is parsed with the supplied formats into a borrowed scratch
 * calendar. Its time is then copied onto the panel and the panel's now checkbox and useCurrentTime
 * flag are cleared before the panel redraws.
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

@Copyright("Copyright (C) - Example Studios 2012")
public final class TimeEditor extends ValueEditor {
	private final DateTimePanel panel;
	private final DateFormat timeFormat;
	private final DateFormat[] formats;
	
	
	public TimeEditor(final DateTimePanel panel, final Locale locale, final DateFormat[] formats) {
		super(3);
		this.panel = panel;
		// A fixed two-digit 24-hour pattern, so hours span 0 to 2 and minutes 3 to 5.
		this.timeFormat = new SimpleDateFormat("HH:mm", locale);
		this.formats = formats;
	}
	
	
	private String formatTime() {
		return timeFormat.format(panel.calendar.getTime());
	}
	
	
	public final void focusInput() {
		if (input != null) {
			input.setText(formatTime());
		}
		updateSelection(selectedField);
	}
	
	
	@Override
	protected final void updateSelection(final int selectedField) {
		this.selectedField = selectedField;
		
		int startIndex = 0;
		int endIndex = 0;
		int visibility = View.VISIBLE;
		int repeatInterval = 100;
		final String timeStr = formatTime();
		// 1 = hours, 2 = minutes
		switch (this.selectedField) {
		// Field 0 or an unknown field hides the buttons and selects nothing.
		default:
			visibility = View.INVISIBLE;
			break;
		
		case 1:
			startIndex = 0;
			endIndex = timeStr.indexOf(':');
			break;
		
		case 2:
			startIndex = timeStr.indexOf(':') + 1;
			endIndex = timeStr.length();
			repeatInterval = 10;
			break;
		}
		
		if (input != null) {
			// The cursor is hidden so only the field selection shows.
			input.setCursorVisible(false);
			input.setText(timeStr);
			input.setSelection(startIndex, endIndex);
			if (this.selectedField != 0) {
				input.requestFocus();
			}
		}
		if (plusButton != null) {
			plusButton.setVisibility(visibility);
			plusButton.setRepeatDelay(repeatInterval);
		}
		if (minusButton != null) {
			minusButton.setVisibility(visibility);
			minusButton.setRepeatDelay(repeatInterval);
		}
		
		KeyboardUtils.hideKeyboard(context, input);
	}
	
	
	@Override
	protected final void adjustField(final int deltaField, final int delta) {
		final DateTimePanel panel = this.panel;
		switch (deltaField) {
		case 1:
			panel.addToCalendar(Calendar.HOUR, delta);
			break;
		
		case 2:
			panel.addToCalendar(Calendar.MINUTE, delta);
			break;
		}
	}
	
	
	@Override
	protected final void parseInput(final CharSequence input) {
		final DateTimePanel panel = this.panel;
		final DateFormat[] formats = this.formats;
		// A calendar borrowed from Clocks is used so the panel's calendar is untouched if parsing
		// fails. It is released on both paths below.
		final Calendar calendar = Clocks.getLocal();
		if (DateTimePanel.parseDate(calendar, formats, String.valueOf(input))) {
			// The parsed time reaches the panel's calendar only through DateUtil's int form.
			final int timeInt = DateUtil.toTimeInt(calendar);
			DateUtil.setTime(panel.calendar, timeInt);
			panel.nowCheckbox.setChecked(false);
			panel.useCurrentTime = false;
			panel.update();
		} else {
			// On failure the panel is left unchanged.
			ToastHelper.showToast(panel.activity, "invalid time", 2000);
		}
		Clocks.releaseLocal(calendar);
	}
}
