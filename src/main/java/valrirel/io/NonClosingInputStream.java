/*
 * Wraps an input stream so closing the wrapper leaves the underlying stream open for other users.
 */
package valrirel.io;

import java.io.FilterInputStream;
import java.io.InputStream;

final class NonClosingInputStream extends FilterInputStream {
    NonClosingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final void close() {
        // do nothing
    }
}
