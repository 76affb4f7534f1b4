/*
 * Checks the conversion helpers: typed casts that yield null instead of throwing, numbers from
 * numbers and from trimmed text, string utilities, enum lookup by exact name, and comparisons that
 * put null first.
 */
package valrirel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConvertTest {
    @Test
    public void castGivesTheTypedValueOrNull() {
        String text = Convert.cast("abc", String.class);
        assertEquals("abc", text);
        assertNull(Convert.cast(3, String.class));
        assertNull(Convert.cast(null, String.class));
        // A boxed Integer is not an instance of int.class, so a primitive target gives null.
        // primitiveToWrapper maps a primitive to its wrapper and any other class to null.
        assertNull(Convert.cast(3, int.class));
        assertSame(Integer.class, Convert.primitiveToWrapper(int.class));
        assertNull(Convert.primitiveToWrapper(String.class));
    }

    @Test
    public void numbersComeFromNumbersAndTrimmedText() {
        assertEquals(Integer.valueOf(42), Convert.toInteger(" 42 "));
        // Numbers are truncated to an int, so 3.9 becomes 3, while text must be an integer
        // literal.
        assertEquals(Integer.valueOf(3), Convert.toInteger(3.9));
        assertNull(Convert.toInteger("3.9"));
        assertNull(Convert.toInteger(null));
        // BigDecimal.equals also compares scale, so 4.56 must come back with scale 2, as if built
        // from the double's decimal text, and 7L with scale 0.
        assertEquals(new BigDecimal("4.56"), Convert.toBigDecimal(4.56));
        assertEquals(new BigDecimal("7"), Convert.toBigDecimal(7L));
        assertNull(Convert.toBigDecimal("seven"));
        assertNull(Convert.toBigInteger("1.5"));
        BigInteger big = new BigInteger("12345678901234567890");
        assertEquals(new BigDecimal(big), Convert.toBigDecimal(big));
        // Converting a BigDecimal to a BigInteger drops the .5 fraction.
        assertEquals(big, Convert.toBigInteger(new BigDecimal("12345678901234567890.5")));
    }

    @Test
    public void stringsAndFinders() {
        assertEquals("(a, 1, null)", Strings.toArgString("a", 1, null));
        assertEquals("()", Strings.toArgString());
        assertEquals("sky", Strings.removeSuffix("sky.db", ".db"));
        assertEquals("sky", Strings.removeSuffix("sky", ".db"));
        // Blank text comes back as an empty string; only null gives null.
        assertEquals("", Strings.trimToNull("   "));
        assertNull(Strings.trimToNull(null));
        assertFalse(Strings.isNotBlank(" "));
        assertTrue(Strings.isNotBlank(" x "));
        TimeUnit found = Finders.findEnum("SECONDS", TimeUnit.values());
        assertSame(TimeUnit.SECONDS, found);
        // Enum names are matched case-sensitively.
        assertNull(Finders.findEnum("seconds", TimeUnit.values()));
    }

    @Test
    public void comparisonsPutNullsFirst() {
        assertTrue(Comparators.compareNatural(null, "a") < 0);
        assertEquals(0, Comparators.compareIgnoreCase("Orion", "oRION"));
        assertTrue(Comparators.compareComparable("Lyra", "Orion") < 0);
        // This equality ignores both case and surrounding spaces.
        assertTrue(Equalities.ignoreCase().areEqual(" Vega", "vega "));
        assertFalse(Equalities.standard().areEqual("Vega", "vega"));
    }
}
