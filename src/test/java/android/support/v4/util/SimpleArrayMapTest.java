/*
 * Checks SimpleArrayMap against java.util.HashMap. Both get the same seeded sequence of random
 * puts and removes, and every return value and query is compared after each step. At the end the
 * test compares equality both ways round, the hash code, and clearing.
 */
package android.support.v4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class SimpleArrayMapTest {
    @Test
    public void behavesLikeHashMap() {
        SimpleArrayMap map = new SimpleArrayMap();
        Map<Object, Object> reference = new HashMap<>();
        // The fixed seed replays the same 5000 operations on every run, so a failure reproduces.
        Random random = new Random(7);
        for (int i = 0; i < 5000; i++) {
            // Few keys with colliding hash codes, and null, exercise growth, shrinking and the caches.
            Object key = random.nextInt(10) == 0 ? null : Long.valueOf(random.nextInt(60) * 0x100000001L);
            Object value = random.nextInt(100);
            if (random.nextBoolean()) {
                assertEquals(reference.put(key, value), map.put(key, value));
            } else {
                assertEquals(reference.remove(key), map.remove(key));
            }
            assertEquals(reference.size(), map.size());
            assertEquals(reference.get(key), map.get(key));
            assertEquals(reference.containsKey(key), map.containsKey(key));
            assertEquals(reference.containsValue(value), map.containsValue(value));
        }
        assertTrue(map.equals(reference));
        // One extra key breaks equality; removing it restores equal contents, so the hash codes
        // must then agree.
        reference.put("other", 1);
        assertFalse(map.equals(reference));
        reference.remove("other");
        assertEquals(reference.hashCode(), map.hashCode());
        map.clear();
        assertEquals(0, map.size());
    }
}
