package android.support.v4.util;

/**
 * The class whose monitor guards SimpleArrayMap's static array caches.
 */
final class ArrayMap {
}
