package valrirel.envelope;

import valrirel.Copyright;

/**
 * Integer math utility class.
 */
@Copyright("Copyright (C) - Sample Studio 2012")
public final class IntMath {
    
    public static final int KILO = 1024; 
    public static final int MEGA = KILO * KILO;
    /**
     * 1024^3 = 1073741824 still fits in an int; one more factor of 1024 would overflow.
     */
    public static final int GIGA = KILO * MEGA;
    
    public static int ceilDiv(int a, int b) {
        // Rounds up when a >= 0 and b > 0, so 7 and 2 give 4. a + b - 1 must not exceed
        // Integer.MAX_VALUE.
        return (a + b - 1) / b;
    }

    public static int lerpInt(int a, int b, float t) {
        // The cast truncates toward zero, so lerpInt(0, 10, 0.25) gives 2, not 3.
        return (int) (a + (b - a) * t);
    }
    
    public static int ratioLerpInt(int v0, int v1, float num, float den) {
        // Truncates the same way. A den of 0 gives an infinite or NaN float, which the cast turns
        // into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        return (int) ((v1 - v0) * num / den + v0);
    }

    /**
     * Clamps an int between two ranges.
     * @param v the value to clamp
     * @param lower the minimum the value can be
     * @param upper the maximum upper bound the value can be
     * @return the value between the upper and lower bounds
     */
    public static int clamp(int v, int lower, int upper) {
        // Expects lower <= upper.
        return v > lower ? v < upper ? v : upper : lower;
    }
    
    /**
     * Clamps a long between two ranges.
     * @param v the value to clamp
     * @param lower the minimum the value can be
     * @param upper the maximum upper bound the value can be
     * @return the value between the upper and lower bounds
     */
    private static long clampLong(long v, long lower, long upper) {
        return (v > lower) ? ((v < upper) ? v : upper) : lower;
    }

    private static int min(int ... a) {
        int m = a[0];

        for (int i = 1; i < a.length; ++i) {
            if (a[i] < m) {
                m = a[i];
            }
        }

        return m;
    }


    private static int max(int ... a) {
        int m = a[0];

        for (int i = 1; i < a.length; ++i) {
            if (a[i] > m) {
                m = a[i];
            }
        }

        return m;
    }

    /**
     * Minimum of three values.
     */
    private static int minOfThree(int a, int b, int c) {
        if (a < b) {
            if (a < c) {
                return a;
            }
        }
        else if (b < c) {
            return b;
        }

        return c;
    }

    /**
     * Maximum of three values
     */
    
    public static int maxOfThree(int a, int b, int c) {
        if (a > b) {
            if (a > c) {
                return a;
            }
        }
        else if (b > c) {
            return b;
        }

        return c;
    }

    /**
     * Returns the sum of all ints passed in. If no ints are passed 0 is 
     * returned. 
     */
    public static int sum(int... numbers) {
        // A sum past Integer.MAX_VALUE wraps, and a null array gives 0.
        int sum = 0;

        if (numbers != null) {
            for (int i = 0; i < numbers.length; ++i) {
                sum += numbers[i];
            }
        }

        return sum;
    }
    
    /**
     * Spread out an integer {@code distributeValue} across an array. Each
     * value in the array receives a whole share, then the remaining count is
     * distributed one by one across the array.
     * 
     * @param valueArray
     * @param distributeValue
     */
    private static void spread(int[] valueArray, int distributeValue) {
        int sliceAmount = distributeValue / valueArray.length;
        
        if (sliceAmount != 0) {
            for (int i = 0; i < valueArray.length; i++) {
                valueArray[i] += sliceAmount;
            }
            
            distributeValue = distributeValue - (sliceAmount * valueArray.length);
        }
        
        if (distributeValue > 0) {
            while(--distributeValue >= 0) {
                valueArray[distributeValue % valueArray.length]++;
            }
        }
        else if (distributeValue < 0) {
            while(++distributeValue <= 0) {
                valueArray[-distributeValue % valueArray.length]--;
            }
        }
    }
    
    /**
     * Integer division.
     * 
     * @param num
     * @param den
     * @return
     */
    private static int divide(int num, int den) {
        // Truncates toward zero, so -7 and 2 give -3. A den of 0 throws ArithmeticException.
        return num / den;
    }

}
