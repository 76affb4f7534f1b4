/*
 * Zero-length arrays that empty maps share, and the sorted int search their lookups use.
 */
package android.support.v4.util;

import java.util.Arrays;

/**
 * Shared empty arrays and the binary search that SimpleArrayMap uses.
 */
final class ContainerHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /** Index of value among the first size entries, or the complement of its insertion point. */
    static int binarySearch(int[] array, int size, int value) {
        // Only the first size slots are searched, since spare room follows the entries.
        return Arrays.binarySearch(array, 0, size, value);
    }
}
