/*
 * Bounds start at 64 and 256. step(300) raises the upper bound one level to 512, step(200) leaves
 * it there, and select(40000) jumps straight to 65536.
 */
package valrirel.envelope;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StepLevelsTest {
    @Test
    public void startsBetween64And256AndStepsOneLevel() {
        StepLevels levels = StepLevels.create();
        assertEquals(256f, levels.upper, 0f);
        assertEquals(64f, levels.lower, 0f);
        levels.step(300f);
        assertEquals(512f, levels.upper, 0f);
        levels.step(200f);
        assertEquals(512f, levels.upper, 0f);
        levels.select(40000f);
        assertEquals(65536f, levels.upper, 0f);
    }
}
