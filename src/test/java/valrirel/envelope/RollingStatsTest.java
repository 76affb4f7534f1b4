/*
 * Samples 3 and 4, added at times 250 and 260, must average to exactly 3.5 at time 300, so the
 * mean is not cut to an integer.
 */
package valrirel.envelope;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RollingStatsTest {
    @Test
    public void averageKeepsItsFraction() {
        RollingStats stats = new RollingStats(100);
        stats.addSample(250, 3);
        stats.addSample(260, 4);
        assertEquals(3.5f, stats.averageSince(300), 0f);
    }
}
