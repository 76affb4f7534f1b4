package android.support.v4.b;

import java.util.Arrays;

/**
 * Shared empty arrays and the binary search that the array map l uses.
 */
final class c {
    static final int[] a = new int[0];
    static final Object[] c = new Object[0];

    /** Index of value among the first size entries, or the complement of its insertion point. */
    static int a(int[] array, int size, int value) {
        return Arrays.binarySearch(array, 0, size, value);
    }
}
