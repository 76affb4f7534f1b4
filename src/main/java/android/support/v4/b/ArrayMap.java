package android.support.v4.b;

/**
 * The class whose monitor guards SimpleArrayMap's static array caches.
 */
final class ArrayMap {
}
