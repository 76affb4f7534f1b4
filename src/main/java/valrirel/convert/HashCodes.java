package valrirel.convert;

import valrirel.Copyright;

/**
 * Utility methods for generating hash codes on the fly.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class HashCodes {
    private HashCodes() {
    }

    /**
     * Combines the hash code from a partial chain onto the hash of
     * a new object. Standard algorithm producing the base case as
     * "combine(1, value)"
     *
     * @param hash Total hash code thus far
     * @param o object to combine
     * @return partial hash code during chained generation
     */
    private static int combine(int hash, Object o) {
        int h = (o == null) ? 0 : o.hashCode();
        // Same scheme as java.util.Arrays.hashCode: null counts as 0 and each step multiplies by
        // 31, so combine(1, null) is 31.
        return 31 * hash + h;
    }

    /**
     * Produces a hash code for the given variable argument list.
     *
     * @param args values to combine
     * @return combined hash code
     */
    public static int hashOf(Object... args) {
        int hash = 1;
        // A null or empty argument array yields 1, the base case.
        if (args != null) {
            for (int i = 0; i < args.length; ++i) {
                Object o = args[i];
                int h = (o == null) ? 0 : o.hashCode();
                hash = 31 * hash + h;
            }
        }
        return hash;
    }
}
