/*
 * Pins down Sexagesimal parsing and formatting: unsigned degree, minute and second fields with a
 * separate negative flag, conversion to and from decimal degrees, and compass letters that set or
 * clear the sign.
 */
package valrirel.nightsky.astronomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SexagesimalTest {
    @Test
    public void parsesAndFormatsDegreesMinutesSeconds() {
        Sexagesimal angle = Sexagesimal.parse("-12°5'30\"");
        assertEquals(12, angle.degrees);
        assertEquals(5, angle.minutes);
        assertEquals(30, angle.seconds);
        assertTrue(angle.isNegative());
        // 12 + 5/60 + 30/3600 = 12.091667, negated by the flag.
        assertEquals(-12.091667, angle.toDecimal(), 1e-6);
        assertEquals("-12°5'30\"", angle.toString());
        // a sign carried by the degrees alone reads back the same
        angle.setDegrees(-90, false);
        // setDegrees leaves minutes and seconds at 5 and 30, so the text parses back to -(90 +
        // 0.091667).
        assertEquals(-90.091667, Sexagesimal.parse(angle.toString()).toDecimal(), 1e-6);
    }

    @Test
    public void refusesASecondCardinalDirection() {
        try {
            Sexagesimal.parse("12°30' N E");
            fail();
        } catch (RuntimeException expected) {
            // The message quotes the whole input string.
            assertEquals("invalid value '12°30' N E'", expected.getMessage());
        }
    }

    @Test
    public void cardinalLettersMinusSignsAndDecimalFractions() {
        Sexagesimal angle = new Sexagesimal();
        angle.parseInto("33 52 S");
        assertEquals(33, angle.degrees);
        assertEquals(52, angle.minutes);
        assertTrue(angle.isNegative());
        // A minus sign together with W leaves the angle non-negative.
        angle.parseInto("-10 W");
        assertFalse(angle.isNegative());
        // The fractional .5 degree becomes 30 minutes.
        angle.parseInto("151.5 E");
        assertEquals(151, angle.degrees);
        assertEquals(30, angle.minutes);
        assertFalse(angle.isNegative());
    }

    @Test
    public void decimalValueIsTruncatedIntoFields() {
        Sexagesimal angle = new Sexagesimal();
        // 0.12966 × 60 = 7.7796 gives 7 minutes, and 0.7796 × 60 = 46.776 is cut to 46 seconds,
        // not rounded to 47.
        angle.setDecimal(-10.12966);
        assertEquals(10, angle.degrees);
        assertEquals(7, angle.minutes);
        assertEquals(46, angle.seconds);
        assertTrue(angle.isNegative());
        assertEquals("-10°7'46\"", angle.toString());
    }
}
