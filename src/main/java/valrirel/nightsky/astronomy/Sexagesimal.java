/*
 * Holds an angle as degrees, minutes, seconds and a further remainder field, with a separate sign
 * flag, and converts it to and from text and decimal degrees. parseInto scans free-form text into
 * the fields. setDecimal and toDecimal convert through decimal degrees, and toString writes a
 * signed D°M'S" form.
 */
package valrirel.nightsky.astronomy;

import static java.lang.Character.isDigit;
import static java.lang.Character.isWhitespace;
import static java.lang.Character.toUpperCase;
import static java.lang.Math.abs;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class Sexagesimal
{
	public static final char DEGREE_SIGN = '°';
	
	public static final char ARCMINUTE = '\'';
	
	public static final char ARCSECOND = '\"';
	
	/**
	 * The sign is kept apart from degrees so that zero degrees can still be negative.
	 */
	private boolean negative;

	public int degrees;
	
	public int minutes;
	
	public int seconds;
	
	public int remainder;
	
	private String format(char notSign, char sign) 
	{
		final StringBuilder b = new StringBuilder();
		b.append(abs(degrees)).append(DEGREE_SIGN);
		b.append(minutes).append(ARCMINUTE);
		b.append(seconds).append(ARCSECOND);
		b.append(isNegative() ? sign : notSign);
		return b.toString();		
	}
	
	/**
	 * Null input yields an all-zero value; any parse failure, such as a second cardinal letter, is
	 * rethrown as a RuntimeException quoting the text.
	 */
	public static Sexagesimal parse(CharSequence s) {
		try {
			final Sexagesimal sxg = new Sexagesimal();
			if (s != null) {
				sxg.parseInto(s);
			}
			return sxg;
		} catch (Exception e) {
			throw new RuntimeException("invalid value '" + s + "'");
		}
	}
		
	private void setDms(int degrees, int minutes, int seconds)
	{
		this.negative = false;
		this.degrees = degrees;
		this.minutes = minutes;
		this.seconds = seconds;		
	}
	
	private int signedDegrees() {
		return isNegative() ? -abs(degrees) : degrees;
	}

	private String unsignedString()
	{
		final StringBuilder b = new StringBuilder();
		b.append(abs(degrees)).append(DEGREE_SIGN);
		b.append(minutes).append(ARCMINUTE);
		b.append(seconds).append(ARCSECOND);
		return b.toString();
	}

	/**
	 * Truncates at each step: -12.5125 gives negative, 12°, then 30.75 minutes so 30', then 45".
	 */
	public final void setDecimal(double value)
	{
		negative = value < 0.0;
		value = Math.abs(value);
		degrees = (int)value;
		double remainder = (value - degrees) * 60.0;
		minutes = (int)remainder;
		seconds = (int)((remainder - minutes) * 60.0);
	}

	public final void setDegrees(int degrees, boolean negative) 
	{
		this.degrees = degrees;
		this.negative = negative;
	}
		
	public final void copyFrom(Sexagesimal v) 
	{
		this.negative = v.negative;
		this.degrees = v.degrees;
		this.minutes = v.minutes;
		this.seconds = v.seconds;
		this.remainder = v.remainder;
	}

	public final boolean isNegative() {
		return negative || degrees < 0;
	}
	
	/**
	 * Negative 12°30'45" gives -(12+0.5+0.0125) = -12.5125; the remainder field plays no part.
	 */
	public final double toDecimal()
	{
		double value = abs(degrees) + minutes / 60.0 + seconds / 3600.0;
		return isNegative() ? -value : value;
	}
	
	public final void parseInto(CharSequence s)
	{
		negative = false;
		degrees = 0;
		minutes = 0;
		seconds = 0;
		remainder = 0;
	
		int value = 0;
		float fractional = 0.0f;
		
		int decimalPlaces = 0;
		boolean havePoint = false;
		char modifierLast = 0;
			
		boolean hDone = false;
		boolean mDone = false;
		boolean sDone = false;
		boolean nsDone = false;
		
		// Runs one step past the end with c as 0, which flushes the last pending group.
		for (int i = 0, r = s.length(); i <= r; i++)
		{
			char c = 0;
			if (i < r) {
				c = s.charAt(i);
			}
			if (isWhitespace(c)) 
			{
				// Other whitespace is always skipped; a space is skipped unless digits are
				// pending, and then it closes the group.
				if (c == ' ') {
					/* a space ends a group only when digits are pending */
					if (decimalPlaces == 0) {
						continue;
					}
				} else {
			    	continue;
				}
			}
			else if (isDigit(c)) {
				if (havePoint) {
					// decimalPlaces also marks pending digits: 0 means none, 1 an integer part,
					// and 10, 100 and so on the divisor of the latest fraction digit.
					if (decimalPlaces == 0) {
						decimalPlaces = 10;
					} else {
						decimalPlaces *= 10;
					}
					fractional += (float)(c - '0') / (float)decimalPlaces;
					continue;
				} else {
					value = (value * 10) + (c - '0');
					decimalPlaces = 1;
					continue;
				}
			}					
			switch (c)
			{
				case '-':
					// Each '-' and each W or S toggles the sign, so two of them cancel.
					negative = !negative;
					continue;
				case 'n':
				case 'N':
				case 's':
				case 'S':
				case 'e':
				case 'E':
				case 'w':
				case 'W':
					if (modifierLast != 0) {
						throw new RuntimeException("invalid sexagesimal - cannot have >1 cardinal direction");
					}
					modifierLast = toUpperCase(c);
					if (modifierLast == 'W' || modifierLast == 'S') {
						negative = !negative;
					}
					// With no pending digits the letter only sets the direction; after digits, as
					// in 45N, it also closes the group.
					if (decimalPlaces == 0) {
						havePoint = false;
						continue;
					}
					break;
				case ' ':
				case ',':
				case 0:
				case '°':
				case '\'':
				case ':':
				case '\"':		
				case '/':
				case '.':
					break;
				default:
					continue;
			}
			// end of a group: store the pending value in the next free field
			if (!hDone)
			{
				degrees = value;
				hDone = true;
			}
			else
			{
				// A fraction after a point fills the next field in sixtieths: "12.5" stores 12
				// degrees, then 0.5 × 60 = 30 minutes.
				if (havePoint) {
					value = (int)(fractional * 60.0f);
				}
				if (!mDone)
				{
					minutes = value;
					mDone = true;
				}
				else if (!sDone)
				{
					seconds = value;
					sDone = true;
				}
				else if (!nsDone)
				{
					remainder = value;
					nsDone = true;
				}
			}
			value = 0;
			fractional = 0.0f;
			decimalPlaces = 0;
			// Besides closing the current group, a point makes the following digits a fraction.
			if (c == '.') {
				havePoint = true;
				continue;
			}
			havePoint = false;
		} 
	}

	public final String toString() 
	{
		final StringBuilder b = new StringBuilder();
		if (isNegative()) {
			b.append('-');
		}
		b.append(abs(degrees)).append(DEGREE_SIGN);
		b.append(minutes).append(ARCMINUTE);
		b.append(seconds).append(ARCSECOND);
		return b.toString();				
	}
}
