/*
 * Checks a list-backed map through raw Map calls. Entries keep the order in which they were first
 * inserted, lookup goes from a value back to its key, and removal through the keySet, values and
 * entrySet views reaches the map itself.
 */
package valrirel.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class ListBackedMapTest {
    @Test
    public void keepsInsertionOrderAndLooksUpBothWays() {
        Map map = ListBackedMap.create();
        map.put("b", 2);
        map.put("a", 1);
        // Putting an existing key returns the old value and keeps the key's place, so b stays
        // first.
        assertEquals(2, map.put("b", 20));
        assertEquals(Arrays.asList("b", "a"), new ArrayList(map.keySet()));
        assertEquals(Arrays.asList(20, 1), new ArrayList(map.values()));
        assertEquals("a", ((ListBackedMap) map).lookup(1));
        assertNull(map.get("c"));
    }

    @Test
    public void viewsRemoveFromTheMap() {
        Map map = ListBackedMap.create();
        map.putAll(MapUtils.mapOf("x", 1, "y", 2, "z", 3));
        map.keySet().remove("x");
        Iterator values = map.values().iterator();
        while (values.hasNext()) {
            if (Integer.valueOf(2).equals(values.next())) {
                // Removing through the values iterator drops the whole y entry from the map.
                values.remove();
            }
        }
        assertEquals(1, map.size());
        assertEquals(3, map.get("z"));
        assertFalse(map.containsKey("y"));
        map.entrySet().clear();
        assertEquals(0, map.size());
    }
}
