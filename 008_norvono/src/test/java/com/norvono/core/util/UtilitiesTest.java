/*
 * Exercises small utilities one after another: a typed object pool, a fixed-size ring list, a
 * per-thread cache, freezable objects seen through interface views, key generation, property
 * parsing, stream and socket helpers, exception helpers and password reading. Each test builds its
 * own objects. Only the last test touches global state, replacing System.in and System.out and
 * restoring them in a finally block.
 */
package com.norvono.core.util;

import static org.junit.Assert.*;

import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.io.IOUtilities;
import com.norvono.core.io.PasswordReader;
import com.norvono.core.net.NetUtilities;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import org.junit.Test;

public class UtilitiesTest {

    public interface Named {
        String getName();
        void setName(String name);
    }

    /**
     * The setter calls assertNotFrozen, so once the box is frozen, changes through a view throw
     * IllegalStateException.
     */
    public static class Box extends AbstractViewFreezable implements Named {
        private String name;
        public String getName() { return name; }
        public void setName(String name) { assertNotFrozen(); this.name = name; }
    }

    @Test
    public void poolsListsAndCachesKeepTheirEntries() {
        ObjectPool pool = new ObjectPool();
        pool.put("id", Integer.valueOf(1));
        // The pool keeps one entry per value type under the same key: lookup by class returns the
        // entry assignable to it, which is the Integer for Number and nothing for Double.
        pool.put("id", "one");
        assertEquals("one", pool.get(String.class, "id"));
        assertEquals(Integer.valueOf(1), pool.get(Number.class, "id"));
        assertNull(pool.get(Double.class, "id"));
        // Object.class matches both entries, so every value under "id" is removed.
        pool.removeAll(Object.class, "id");
        assertNull(pool.get(String.class, "id"));

        // With capacity 3, adding 1 to 5 drops the oldest entries, leaving 3, 4, 5 with 3 at index
        // 0.
        CircularArrayList ring = new CircularArrayList(3);
        for (int i = 1; i <= 5; i++) {
            ring.add(Integer.valueOf(i));
        }
        assertEquals(3, ring.size());
        assertEquals(Integer.valueOf(3), ring.get(0));
        // Removing index 1 returns 4 and closes the gap, leaving 3, 5 as the iterator shows.
        assertEquals(Integer.valueOf(4), ring.remove(1));
        List seen = new ArrayList();
        for (java.util.Iterator it = ring.iterator(); it.hasNext(); ) {
            seen.add(it.next());
        }
        assertEquals(Arrays.asList(Integer.valueOf(3), Integer.valueOf(5)), seen);
        ring.remove(0);
        ring.remove(0);
        // Once the ring is emptied, the next add lands at index 0.
        ring.add(Integer.valueOf(6));
        assertEquals(Integer.valueOf(6), ring.get(0));
        assertTrue(Arrays.asList(ring).contains(ring));

        final int[] loads = new int[1];
        // obtainValue runs only on a miss; the counter records how often it is called.
        ThreadLocalCache cache = new ThreadLocalCache() {
            protected CachedValue obtainValue(Object key) {
                loads[0]++;
                return new SimpleCachedValue(key.toString().toUpperCase());
            }
        };
        assertEquals("AB", cache.get("ab").getValue());
        assertEquals("AB", cache.get("ab").getValue());
        assertTrue(cache.contains("ab"));
        // The second get is served from the cache, so only one load happened.
        assertEquals(1, loads[0]);
        cache.clear();
        assertFalse(cache.contains("ab"));
    }

    @Test
    public void frozenObjectsShowReadOnlyViews() {
        Box box = new Box();
        box.setName("a");
        // The view implements only the requested interface; since Box does not implement Runnable,
        // asking for it returns null.
        Named view = (Named) box.getView(Named.class);
        assertEquals("a", view.getName());
        box.freeze();
        try {
            view.setName("b");
            fail();
        } catch (IllegalStateException expected) {
        }
        assertNull(box.getView(Runnable.class));
    }

    @Test
    public void keysPropertiesStreamsAndExceptions() throws Exception {
        TemporaryUniqueKeyGenerator generator = new TemporaryUniqueKeyGenerator();
        Set keys = new HashSet();
        for (int i = 0; i < 50; i++) {
            String key = generator.nextKey();
            // Each key has 44 characters, and the set below checks that 50 keys are all distinct.
            assertEquals(44, key.length());
            keys.add(key);
        }
        assertEquals(50, keys.size());

        // Comma-separated key=value pairs, with the whitespace around keys and values trimmed.
        Properties props = PropertiesUtilities.parseProperties(" a.1 = x , a.2=y,b.k=z ", true);
        assertEquals("x", props.getProperty("a.1"));
        // Collects "a.1", "a.2" and so on in order; with no "c.1" the result is null, as checked
        // below.
        assertEquals(Arrays.asList("x", "y"), Arrays.asList(PropertiesUtilities.getSequencedValues(props, "a")));
        assertEquals(Arrays.asList("z"), Arrays.asList(PropertiesUtilities.getPrefixedValues(props, "b.")));
        // Each value such as "k1=v1" is split again at its '=' into the sub-properties under
        // prefix "m".
        Properties sub = PropertiesUtilities.getSubProperties(PropertiesUtilities.parseProperties("m.1=k1=v1,m.2=k2=v2", true), "m");
        assertEquals("v2", sub.getProperty("k2"));
        assertNull(PropertiesUtilities.getSequencedValues(props, "c"));

        char[] big = new char[20000];
        Arrays.fill(big, 'q');
        assertEquals(new String(big), IOUtilities.readAll(new StringReader(new String(big))));
        assertEquals(3, IOUtilities.readAll(new ByteArrayInputStream(new byte[] { 1, 2, 3 })).length);
        Socket socket = new Socket();
        // Closes a socket that was never connected.
        NetUtilities.close(socket);
        assertTrue(socket.isClosed());

        IllegalStateException failure = new IllegalStateException("boom", new java.io.IOException("disk"));
        assertTrue(ExceptionUtilities.getStackTrace(failure).contains("disk"));
        assertSame(failure, ExceptionUtilities.reduceRuntimeException(failure));
        // A named exception is returned unchanged, while an anonymous subclass becomes a plain
        // RuntimeException.
        assertEquals(RuntimeException.class, ExceptionUtilities.reduceRuntimeException(new RuntimeException("x") {}).getClass());

        InputStream in = System.in;
        PrintStream out = System.out;
        try {
            // Only the first line is read, without its CR LF ending.
            System.setIn(new ByteArrayInputStream("s3cret\r\nnext".getBytes("UTF-8")));
            // Discards the prompt that readPassword prints.
            System.setOut(new PrintStream(new java.io.ByteArrayOutputStream()));
            assertEquals("s3cret", PasswordReader.readPassword("pw: "));
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
    }
}
