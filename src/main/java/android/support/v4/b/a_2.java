package android.support.v4.b;

/**
 * The class whose monitor guards l's static array caches.
 */
final class a_2 {
}
