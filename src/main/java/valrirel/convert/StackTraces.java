package valrirel.convert;

import valrirel.Copyright;

/**
 * Utility methods for inspecting the calling code and the environment.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class StackTraces {
    private StackTraces() {
    }

    /**
     * Gets "class:line" information about the caller of this method, going up
     * the given number of further stack frames. Returns "?" if unavailable.
     */
    public static String callerLocation(int up) {
        String unknown = "?";
        try {
            Throwable t = new Throwable();
            StackTraceElement[] arr = t.getStackTrace();
            // Index 0 is this method, so 1 + up reaches the caller, or callers further up when up
            // > 0. An index past the end throws and gives "?"; the JVM may also leave frames out.
            StackTraceElement e = arr[1 + up];
            return e.getClassName() + ':' + e.getLineNumber();
        } catch (Exception e) {
            return unknown;
        }
    }

    /**
     * Gets the environment property for the given key, or a
     * default if the property is not found.
     *
     * @param key environment to look up from System.getenv()
     * @param def Default value to return either if the env property
     * does not exist or the call to getEnv() fails
     * @return retrieved string if possible, otherwise the
     * argument as the default value
     */
    private static String envOrDefault(String key, String def) {
        try {
            String value = System.getenv(key);
            // An empty value counts as missing, as does any failure such as a SecurityException.
            if (value != null && value.length() > 0) {
                def = value;
            }
        } catch (Throwable t) {
        }
        return def;
    }
}
