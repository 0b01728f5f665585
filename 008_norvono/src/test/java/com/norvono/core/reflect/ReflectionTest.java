/*
 * Covers the reflection helpers. These are parsing and running constructor-call text, building
 * proxies whose calls go either to a handler's do_ methods or to the backing object, and ordering
 * and describing classes and method keys. Each test checks results, equality, and the exceptions
 * raised for bad input.
 */
package com.norvono.core.reflect;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;

public class ReflectionTest {

    /**
     * This handler's do_size takes over size() calls on the proxy. It counts each call and returns
     * ten times the backing map's size; it declares the proxy as its parameter.
     */
    public static class CountingHandler extends GenericInvocationHandler {
        public int calls;

        public CountingHandler(Object backing) {
            super(backing);
        }

        public int do_size(Proxy self) {
            calls++;
            return ((Map) getBackingObject()).size() * 10;
        }
    }

    @Test
    public void constructorCallsAreParsedAndReplayed() throws Exception {
        // The text has the form class(parameter types) followed by comma-separated arguments. The
        // equality check on the next lines shows that "String" and "java.lang.String" name the
        // same type.
        ConstructorCall call = ConstructorCall.parse("java.util.Locale(String,String),en,GB");
        assertEquals(new Locale("en", "GB"), call.newInstance());
        assertEquals(call, ConstructorCall.parse(" java.util.Locale(java.lang.String,String),en,GB "));
        assertEquals(call.hashCode(), ConstructorCall.parse("java.util.Locale(String,String),en,GB").hashCode());
        // After the semicolon the argument is written as type:value, so an Integer 12 is passed to
        // the int parameter.
        assertEquals(Integer.valueOf(12), ConstructorCall.parse("java.lang.Integer(int);java.lang.Integer:12").newInstance());
        // Empty parentheses select the no-argument constructor; a new StringBuilder prints as
        // empty text.
        assertEquals("", ConstructorCall.parse("java.lang.StringBuilder()").newInstance().toString());
        assertEquals(new ArrayList(), new ConstructorCall(ArrayList.class).newInstance());
    }

    @Test
    public void badConstructorTextIsRejected() {
        // These fail for different reasons: no parentheses, an unknown class, too few arguments, a
        // parameter type with no matching constructor, and trailing text with no comma.
        String[] bad = { "java.util.Locale", "no.Such()", "java.util.Locale(String,String),en", "java.lang.Integer(Float),1",
            "java.util.Locale(String) en" };
        for (int i = 0; i < bad.length; i++) {
            try {
                ConstructorCall.parse(bad[i]);
                fail(bad[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void proxiesDispatchToDoMethodsOrTheBackingObject() {
        CountingHandler handler = new CountingHandler(new HashMap());
        Map map = (Map) ReflectionUtilities.newProxy(handler);
        map.put("k", "v");
        assertEquals("v", map.get("k"));
        // put and get reach the backing map directly, but size() goes through do_size. So one
        // entry reads as 10 and the counter moves exactly once.
        assertEquals(10, map.size());
        assertEquals(1, handler.calls);
        assertEquals(map, map);
        Comparable first = (Comparable) ReflectionUtilities.newProxy(new CountingHandler("a"));
        // The strings "a" and "b" compare below zero, so the proxy passed as the argument is
        // compared as its backing string.
        assertTrue(first.compareTo(ReflectionUtilities.newProxy(new CountingHandler("b"))) < 0);

        List a = (List) ReflectionUtilities.newProxy(new GenericInvocationHandler(new ArrayList(Arrays.asList("x"))));
        List b = (List) ReflectionUtilities.newProxy(new GenericInvocationHandler(new ArrayList(Arrays.asList("x"))));
        // Two proxies over equal lists compare equal.
        assertEquals(a, b);
        Comparable one = (Comparable) ReflectionUtilities.newProxy(new GenericInvocationHandler("one"));
        Comparable two = (Comparable) ReflectionUtilities.newProxy(new GenericInvocationHandler("two"));
        assertTrue(one.compareTo(two) < 0);
        // Comparing a string-backed proxy with a list-backed proxy must raise ClassCastException.
        try {
            one.compareTo(a);
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void classesAreOrderedAndDescribed() throws Exception {
        assertTrue(ReflectionUtilities.getAllPublicInterfaces(ArrayList.class).containsAll(Arrays.asList(List.class, Iterable.class)));
        assertEquals(Integer.class, ReflectionUtilities.getPromotedType(Integer.TYPE));
        assertEquals(Integer.TYPE, ReflectionUtilities.getClassForName("int"));
        List classes = new ArrayList(Arrays.asList(String.class, Integer.class, Object.class, Number.class));
        Collections.sort(classes, ClassComparator.DEFAULT_INSTANCE);
        // The expected DEFAULT_INSTANCE order is Object, Number, Integer, and then the unrelated
        // String.
        assertEquals(Arrays.asList(Object.class, Number.class, Integer.class, String.class), classes);
        Collections.sort(classes, ClassComparator.DESCENDING_LINEAGE_INSTANCE);
        // DESCENDING_LINEAGE_INSTANCE instead expects Integer, Number, String, and finally Object.
        assertEquals(Arrays.asList(Integer.class, Number.class, String.class, Object.class), classes);
        // Under DESCENDING, the ancestor Object sorts after its subclass String.
        assertTrue(ClassHierarchyComparator.DESCENDING.compare(Object.class, String.class) > 0);
        assertTrue(ClassNameComparator.ASCENDING_NO_CASE.compare(Object.class, Proxy.class) < 0);
        try {
            // String and Integer are not in one line of descent, so ASCENDING has no order for
            // them and throws.
            ClassHierarchyComparator.ASCENDING.compare(String.class, Integer.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A key built from a reflected Method equals a key built from its name and parameter
        // types. A different parameter count makes the keys differ.
        assertEquals(new MethodKey(Map.class.getMethod("put", Object.class, Object.class)),
            new MethodKey("put", new Class[] { Object.class, Object.class }));
        assertFalse(new MethodKey("put", Object.class).equals(new MethodKey("put")));
    }
}
