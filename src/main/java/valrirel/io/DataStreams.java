package valrirel.io;

import com.google.common.base.Charsets;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import valrirel.Copyright;

/**
 * Utility which reads and writes strings from and to data input / output streams.
 */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class DataStreams {
    private DataStreams() {
    }

    /**
     * Reads a null-terminated string from a data input, up to 128 bytes.
     * End of input also ends the string.
     * 
     * @param input source to pull bytes from
     * @return string with the data
     */
    public static String readString(DataInput input) throws IOException {
        // Up to 128 non-zero bytes are accepted; a 129th byte before the terminator throws.
        final int limit = 128;
        final byte[] buf = new byte[limit];
        int size = 0;

        try {
            // The zero terminator is consumed but not stored. EOFException ends the loop quietly,
            // so truncated input returns what was read and empty input returns an empty string.
            for (byte b; (b = input.readByte()) != 0;) {
                if (size >= limit) {
                    throw new RuntimeException("input string exceeded size limit");
                }
                buf[size++] = b;
            }
        } catch (EOFException e) {
        }

        return new String(buf, 0, size, Charsets.UTF_8.name());
    }

    /**
     * Writes a string followed by a null byte to a data output.
     * 
     * @param output target for string data
     * @param str string to write
     */
    public static void writeString(DataOutput output, String str) throws IOException {
        // For readString to read it back, the encoded bytes must hold no zero byte and number at
        // most 128.
        output.write(str.getBytes(Charsets.UTF_8));
        output.writeByte(0);
    }

    /**
     * Reads the given number of bytes from an input and checks whether they match a signature.
     * 
     * @param input source to read data from
     * @param match byte signature to match
     * @return true when the data matches; otherwise an exception is thrown
     */
    private static boolean checkCookie(DataInput input, byte[] match) throws IOException {
        final byte[] buf = new byte[match.length];
        // readFully throws EOFException when fewer than match.length bytes remain.
        input.readFully(buf);
        if (!Arrays.equals(buf, match)) {
            throw new RuntimeException("invalid cookie - " + new String(buf, Charsets.UTF_8));
        }
        return true;
    }
}
