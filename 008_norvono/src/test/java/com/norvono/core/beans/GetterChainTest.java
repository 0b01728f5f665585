/*
 * Tests property paths made of dot-separated steps. A step can call a getter, read a public field,
 * look up a map key, index a list or array (a negative index counts from the end), or call a
 * method with a quoted argument. The default-value overload returns the default when an index is
 * out of range or a step meets null. A null that is itself the final value is returned as null.
 */
package com.norvono.core.beans;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class GetterChainTest {

    public static class Leaf {
        public String c = "leaf";
        public String getLabel(String prefix) { return prefix + c; }
    }

    public static class Root {
        public List getB() { return Arrays.asList(new Leaf(), null, new Leaf()); }
        public Map getA() { return Collections.singletonMap("b", getB()); }
        public int[] nums = { 4, 5, 6 };
    }

    @Test
    public void pathsWalkMethodsFieldsMapsListsAndArrays() {
        Root root = new Root();
        // "a" yields a map whose key "b" holds the three-element list from getB, and index 2 is
        // its second Leaf.
        assertEquals("leaf", BeanUtilities.getProperty(root, "a.b[2].c"));
        // -1 picks the last element, the same Leaf as index 2.
        assertEquals("leaf", BeanUtilities.getProperty(root, "b[-1].c"));
        // label("x-") calls getLabel with "x-" as the prefix, giving "x-leaf".
        assertEquals("x-leaf", BeanUtilities.getProperty(root, "b[0].label(\"x-\")"));
        assertEquals(Integer.valueOf(6), BeanUtilities.getProperty(root, "nums[2]"));
        // length on an array step gives its size, here 3.
        assertEquals(Integer.valueOf(3), BeanUtilities.getProperty(root, "nums.length"));
        // Index 7 is past the end of the three-element list, so the default is returned.
        assertEquals("dflt", BeanUtilities.getProperty(root, "b[7].c", "dflt"));
        // Element 1 is null, so reading c from it gives the default.
        assertEquals("dflt", BeanUtilities.getProperty(root, "b[1].c", "dflt"));
        assertEquals("leaf", BeanUtilities.getProperty(root, "a.b[0].c", "dflt"));
        // The key exists with a null value, so null comes back instead of "dflt".
        assertNull(BeanUtilities.getProperty(Collections.singletonMap("k", null), "k", "dflt"));
        GetterChain chain = new GetterChain("a.b[2].c");
        assertEquals(3, chain.getGetters().size());
        assertEquals("leaf", chain.getProperty(root));
        // toString of a parsed getter gives back its source text.
        assertEquals("c", Getter.parse("c").toString());
    }

    @Test
    public void malformedPathsAreRejected() {
        try {
            // An empty step between two dots is rejected.
            BeanUtilities.getProperty(new Root(), "a..b");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A non-numeric index is rejected when the getter is parsed.
            Getter.parse("b[x]");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
