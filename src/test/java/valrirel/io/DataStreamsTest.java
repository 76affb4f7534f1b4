/*
 * Round-trips strings through DataStreams over in-memory Data streams, and checks the length limit
 * on reading.
 */
package valrirel.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class DataStreamsTest {
    @Test
    public void tagsRoundTripAndEndOfDataReadsEmpty() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        DataStreams.writeString(out, "/star-data/1.0");
        DataStreams.writeString(out, "");
        byte[] written = bytes.toByteArray();
        // Fourteen characters plus an empty string take 16 bytes, so each string costs one byte
        // beyond its characters.
        assertEquals(16, written.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(written));
        assertEquals("/star-data/1.0", DataStreams.readString(in));
        assertEquals("", DataStreams.readString(in));
        // A read past the end of the data yields an empty string instead of throwing.
        assertEquals("", DataStreams.readString(in));
    }

    @Test
    public void refusesTagsOverTheLimit() throws IOException {
        byte[] tag = new byte[129];
        Arrays.fill(tag, (byte) 'x');
        try {
            DataStreams.readString(new DataInputStream(new ByteArrayInputStream(tag)));
            fail();
        } catch (RuntimeException expected) {
            // 129 bytes with nothing to end the string exceed the limit, while exactly 128 bytes
            // followed by end of data are read whole. So 128 is the largest length accepted.
            assertEquals("input string exceeded size limit", expected.getMessage());
        }
        assertEquals(128, DataStreams.readString(new DataInputStream(new ByteArrayInputStream(tag, 0, 128))).length());
    }
}
