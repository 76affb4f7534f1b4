package valrirel.convert;

/**
 * Holds sentinel values.
 */
public final class Sentinels {
    /**
     * The class holds only the static sentinel; this constructor blocks instances.
     */
    private Sentinels() {
    }

    /** Default sentinel instance, as a String. */
    public static final Object DEFAULT = "DEFAULT";
}
