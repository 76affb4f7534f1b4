/*
 * Keeps a lower and upper bound taken from a fixed ladder of power-of-two levels and moves them as
 * values arrive. create starts at index 3; select jumps to the first level above a value, step
 * moves one rung when a value leaves the band, and both go through setIndex.
 */
package valrirel.envelope;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Studio 2012")
public final class StepLevels {
    
    
    
    public static StepLevels create() {
        float[] levels = new float[12];
        
        // Twelve levels from 2^5 = 32 up to 2^16 = 65536.
        for (int i = 0, p = 5; i < levels.length; i++, p++) {
            levels[i] = (float) Math.pow(2.0, p);
        }
        
        StepLevels stepLevels = new StepLevels(levels);
        stepLevels.setIndex(3);
        return stepLevels;
    }
    
    public float upper;
    
    public float lower;
    
    private int index;
    
    private final float[] levels;
    
    private StepLevels(float[] levels) {
        this.levels = levels;
    }
    
    public void setIndex(int i) {
        // Clamping to at least 2 keeps index - 2 in range, so lower always sits two rungs below
        // upper; index 3 gives upper 256 and lower 64.
        i = IntMath.clamp(i, 2, levels.length - 1);
        
        if (i != index) {
            index = i;
            upper = levels[index];
            // -2 for the lower
            lower = levels[index - 2];
        }
    }
    
    private float getUpper() {
        return upper;
    }
    
    private float getLower() {
        return lower;
    }
    
    public final void select(float d) {
        
        // Search starts at 2, so select(100) lands on 128, with lower 32.
        for (int i = 2; i < levels.length; i++) {
            if (levels[i] > d) {
                setIndex(i);
                return;
            }
        }
        
        setIndex(levels.length - 1);
    }
    
    public final void step(float d) {
        if (d > upper) {
            setIndex(index + 1);
        }
        else if (d < lower) {
            setIndex(index - 1);
        }
    }
}
