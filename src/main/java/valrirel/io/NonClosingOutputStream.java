/*
 * Wraps an output stream so close() neither flushes nor closes the underlying stream, which stays
 * open.
 */
package valrirel.io;

import java.io.FilterOutputStream;
import java.io.OutputStream;

final class NonClosingOutputStream extends FilterOutputStream {
    NonClosingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public final void close() {
        // do nothing
    }
}
