/*
 * Edits a sexagesimal coordinate shown in one text field as degrees, minutes, seconds and a
 * hemisphere symbol. The plus and minus buttons step the selected field. adjustField carries
 * overflow between the fields and passes the signed parts to the subclass through onValueChanged.
 * parseInput sends typed text down the same path. updateSelection rebuilds the text and highlights
 * the selected field. setCoordinate and notifyListener both redraw, but the listener hears only of
 * user changes.
 */
package valrirel.nightsky.android.datetime;

import android.view.View;

import valrirel.Copyright;
import valrirel.android.debug.ToastHelper;
import valrirel.android.keyboard.KeyboardUtils;
import valrirel.nightsky.astronomy.Sexagesimal;

@Copyright("Copyright (C) - Example Studios 2012")
public abstract class CoordinateEditor extends ValueEditor {
	/**
	 * The editor's own instance: setCoordinate copies into it rather than replacing it.
	 */
	private final Sexagesimal coordinate = new Sexagesimal();
	private final char positiveSymbol;
	private final char negativeSymbol;
	private ChangeListener listener;
	
	
	public CoordinateEditor(final char positiveSymbol, final char negativeSymbol) {
		super(4);
		this.positiveSymbol = positiveSymbol;
		this.negativeSymbol = negativeSymbol;
	}
	
	
	public final Sexagesimal getCoordinate() {
		return coordinate;
	}
	
	
	@Override
	protected final void updateSelection(final int selectedField) {
		this.selectedField = selectedField;
		final Sexagesimal coordinate = this.coordinate;
		final char positiveSymbol = this.positiveSymbol;
		final char negativeSymbol = this.negativeSymbol;
		final StringBuilder stringBuilder = new StringBuilder();
		// Degrees are written as a magnitude because the sign is shown by the trailing symbol, so
		// -12°30'5" with 'S' reads 12°30'5"S. The parts are not zero-padded, so field bounds are
		// found with indexOf below.
		final String coordinateStr = stringBuilder.append(Math.abs(coordinate.degrees)).append('\u00b0').append(coordinate.minutes).append('\'').append(coordinate.seconds).append('"').append(coordinate.isNegative() ? negativeSymbol : positiveSymbol).toString();
		
		int startIndex = 0;
		int endIndex = 0;
		int visibility = View.VISIBLE;
		// The delay is 100 for degrees and 10 for minutes and seconds.
		int repeatInterval = 100;
		// 1 = degrees, 2 = minutes, 3 = seconds
		switch (selectedField) {
		// Field 0 or an unknown field hides both buttons and leaves an empty selection at 0.
		default:
			visibility = View.INVISIBLE;
			break;
		
		case 1:
			startIndex = 0;
			endIndex = coordinateStr.indexOf('\u00b0');
			break;
		
		case 2:
			startIndex = coordinateStr.indexOf('\u00b0') + 1;
			endIndex = coordinateStr.indexOf('\'');
			repeatInterval = 10;
			break;
		
		case 3:
			startIndex = coordinateStr.indexOf('\'') + 1;
			endIndex = coordinateStr.indexOf('\"');
			repeatInterval = 10;
			break;
		}
		
		input.setText(coordinateStr);
		input.setSelection(startIndex, endIndex);
		if (selectedField != 0) {
			input.requestFocus();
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
		final Sexagesimal coordinate = this.coordinate;
		boolean positive = !coordinate.isNegative();
		// The sign lives in isNegative, so stored degrees are made signed here. The flag alone
		// carries the sign when degrees are 0.
		int degrees = coordinate.isNegative() ? -Math.abs(coordinate.degrees) : coordinate.degrees;
		int minutes = coordinate.minutes;
		int seconds = coordinate.seconds;
		switch (deltaField) {
		case 1:
			degrees += delta;
			// Only a degrees step re-derives the sign, and a result of 0 counts as positive.
			positive = degrees >= 0;
			break;
		
		case 2:
			minutes += delta;
			break;
		
		case 3:
			seconds += delta;
			break;
		}
		
		// A single carry of 60 is applied, so one step of seconds can wrap only once.
		if (seconds < 0) {
			seconds += 60;
			minutes--;
		} else if (seconds >= 60) {
			seconds -= 60;
			minutes++;
		}
		
		// Below zero minutes borrow from degrees. At 0° positive the sign flips instead, so
		// 0°0'30" minus one minute gives 59 minutes, negative, 0 degrees.
		if (minutes < 0) {
			minutes += 60;
			if (degrees == 0 && positive) {
				positive = false;
			} else {
				degrees--;
			}
		} else if (minutes >= 60) {
			minutes -= 60;
			if (degrees == 0 && !positive) {
				positive = true;
			} else {
				degrees++;
			}
		}
		
		// The subclass gets signed degrees and a separate negative flag, since an int cannot hold
		// -0.
		onValueChanged(this.coordinate, degrees, minutes, seconds, !positive);
	}
	
	
	@Override
	protected final void parseInput(final CharSequence input) {
		final Sexagesimal parsed;
		try {
			parsed = Sexagesimal.parse(this.input.getText());
		} catch (RuntimeException e) {
			// A malformed entry is refused as the date and time editors refuse theirs.
			ToastHelper.showToast(context, "invalid coordinate", 2000);
			// Redrawing puts the stored coordinate's text back over the rejected entry.
			updateSelection(selectedField);
			return;
		}
		// A typed value is held in range as a step is; onValueChanged tells the listener.
		onValueChanged(coordinate, parsed.isNegative() ? -Math.abs(parsed.degrees) : parsed.degrees, parsed.minutes, parsed.seconds, parsed.isNegative());
	}
	
	
	/**
	 * Receives the new parts before they are stored. The coordinate passed is this editor's own
	 * instance.
	 */
	protected abstract void onValueChanged(final Sexagesimal coordinate, final int degrees, final int minutes, final int seconds, final boolean negative);
	
	
	public final void setCoordinate(final Sexagesimal coordinate) {
		this.coordinate.copyFrom(coordinate);
		// Passing false redraws the field without calling the listener.
		notifyListener(false);
	}
	
	
	public final void setListener(final ChangeListener listener) {
		this.listener = listener;
	}
	
	
	protected final void notifyListener(final boolean userChanged) {
		// This always redraws, and the listener is called only when userChanged is true and one is
		// set.
		updateSelection(selectedField);
		
		if (userChanged && listener != null) {
			listener.onChanged(userChanged);
		}
	}
}
