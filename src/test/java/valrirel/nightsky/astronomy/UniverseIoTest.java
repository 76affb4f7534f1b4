/*
 * Builds a small catalogue stream by hand, chunk by chunk, each chunk opened by a tag string, and
 * feeds it to UniverseIo.readUniverse. The closing tag is chosen by the caller, so the same stream
 * serves both the normal end marker and an unknown chunk. One star name, three stars and one
 * constellation are enough to check name lookup, the edge fallback and the wrapped centre.
 */
package valrirel.nightsky.astronomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import valrirel.io.DataStreams;

public class UniverseIoTest {
    private static DataInputStream stream(String lastTag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        DataStreams.writeString(out, "/point-data/1.0");
        out.writeInt(1);
        out.writeFloat(0.1f);
        out.writeFloat(0.2f);
        DataStreams.writeString(out, "/star-names/1.0");
        out.writeInt(1);
        out.writeUTF("Alpheratz");
        out.writeShort(0);
        DataStreams.writeString(out, "/star-data/1.0");
        out.writeInt(3);
        // Each star is two floats and a byte. A plain mean of the first values 0.03, 6.25 and 6.2
        // is about 4.16, yet the test expects the centre between 6.2 and 6.32, so the reader must
        // average across the wrap.
        float[][] stars = {{0.03f, 0.5f, 21}, {6.25f, 0.3f, 25}, {6.2f, 0.1f, 28}};
        for (float[] s : stars) {
            out.writeFloat(s[0]);
            out.writeFloat(s[1]);
            out.writeByte((int) s[2]);
        }
        DataStreams.writeString(out, "/constellations/1.0");
        out.writeInt(1);
        out.writeUTF("Andromeda");
        out.writeFloat(0.5f);
        out.writeFloat(0.4f);
        out.writeShort(0);
        out.writeByte(1);
        out.writeByte(0); // no primary edges
        // The two secondary edges, read here as index pairs 0-1 and 1-2, touch all three stars,
        // which matches the three primary stars asserted once they serve as primary edges.
        out.writeByte(2);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(2);
        DataStreams.writeString(out, lastTag);
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void secondaryEdgesServeAsPrimaryAndCentresWrapAroundZero() throws IOException {
        Universe universe = UniverseIo.readUniverse(stream("/EOF"));
        Constellation andromeda = universe.constellationByName("Andromeda");
        assertEquals("Alpheratz", universe.starName(universe.stars.get(0)));
        // The highest index among the three stars is 2.
        assertEquals(2, universe.maxStarIndex);
        assertEquals(andromeda.getSecondaryEdges(), andromeda.getPrimaryEdges());
        assertEquals(3, andromeda.getPrimaryStars().size());
        assertTrue(andromeda.centerRa > 6.2f && andromeda.centerRa < 6.32f);
        // Matches the first float written after the constellation's name.
        assertEquals(0.5f, andromeda.centerLongitude, 0f);
    }

    @Test
    public void refusesAnUnknownChunk() throws IOException {
        try {
            UniverseIo.readUniverse(stream("/bogus"));
            fail();
        } catch (RuntimeException expected) {
            // The reader stops with the offending tag in its message instead of skipping the
            // chunk.
            assertEquals("unsupported chunk: /bogus", expected.getMessage());
        }
    }
}
