package valrirel.io;

import java.io.Closeable;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import valrirel.Copyright;

/**
 * I/O utility methods.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Unconditionally close a Closeable, ignoring any exceptions on doing so. Returns null.
     */
    public static Closeable closeQuietly(final Closeable value) {
        // Null is ignored. Throwable is caught, so even errors from close are swallowed, and the
        // caller always gets null back to clear its reference.
        if (value != null) {
            try {
                value.close();
            } catch (final Throwable t) {
            }
        }
        return null;
    }

    /**
     * Wraps an input stream so that "close" calls on the wrapper do nothing.
     */
    private static FilterInputStream wrapInput(InputStream in) {
        return new NonClosingInputStream(in);
    }

    /**
     * Wraps an output stream so that "close" calls on the wrapper do nothing.
     */
    private static FilterOutputStream wrapOutput(OutputStream out) {
        return new NonClosingOutputStream(out);
    }

    /**
     * Unconditionally close multiple Closeable instances. Each is closed
     * independently, ignoring any exceptions on doing so.
     * 
     * @param args Closeables to release
     */
    private static void closeAll(Closeable... args) {
        // Each close runs on its own, so a failure in one never stops the later ones; null entries
        // are skipped.
        for (int i = 0; i < args.length; ++i) {
            closeQuietly(args[i]);
        }
    }
}
