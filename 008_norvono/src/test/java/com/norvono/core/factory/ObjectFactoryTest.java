/*
 * Tests the object factory through a provider, registered by system property, that builds Node
 * objects from a compact list of one-letter links. The objects are fetched either as cached
 * "entity" objects or as "value" objects that are built anew on each call. Node names its "next"
 * link in the prepare phase and reads both settings in the initialize phase, so the factory
 * resolves links before it initializes an object. The class setup must run first, because the
 * factory sees the property only after resetFactoryObjectProviders. Further tests cover parsers
 * configured through ObjectParserFactory and the type checks on resolved lists and sets.
 */
package com.norvono.core.factory;

import static org.junit.Assert.*;

import com.norvono.core.factory.parser.FactoryObjectKeyParser;
import com.norvono.core.factory.parser.FactoryObjectParser;
import com.norvono.core.factory.spi.AbstractFactoryObjectProvider;
import com.norvono.core.factory.spi.FactoryObjectData;
import com.norvono.core.factory.spi.FactoryObjectKey;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.text.parser.ObjectParserFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectFactoryTest {

    /** A node whose key names itself and, after a '>', the node it links to. */
    public static class Node extends AbstractFactoryFreezable {
        public String name;
        public Node next;

        /**
         * Reports "next" as a link, with false marking it optional, so the factory can resolve the
         * target before initialization; a node without "next" returns an empty list.
         */
        protected List doFactoryPrepare() throws IllegalSettingsException {
            List links = new ArrayList();
            FactoryObjectUtilities.getLink(links, getFactorySettings(), "next", false);
            return links;
        }

        /**
         * Runs after the links are resolved: "name" is required and must be a String, while "next"
         * is optional and must be a Node.
         */
        protected int doFactoryInitialize() throws IllegalSettingsException {
            name = (String) FactoryObjectUtilities.getValue(getFactorySettings(), "name", true, String.class);
            next = (Node) FactoryObjectUtilities.getValue(getFactorySettings(), "next", false, Node.class);
            return 0;
        }
    }

    /** Serves "entity" and "value" nodes from the links given as its init parameter (a>b,f>entity:a). */
    public static class Provider extends AbstractFactoryObjectProvider {
        /**
         * Maps each key letter to its target text, filled once in doInitialize from the init
         * parameter.
         */
        private final Map links = new HashMap();

        protected void doInitialize(String initParameter) {
            // Declares the two supported type names in the same numbered key=value format that the
            // properties use.
            initializeNameSupport(parseConfiguration("support.1=entity\nsupport.2=value", true));
            String[] pairs = initParameter.split(",");
            for (int i = 0; i < pairs.length; i++) {
                // Each pair must be one key character, the '>' at index 1, then the target from
                // index 2; "f>entity:a" stores "f" mapped to "entity:a".
                links.put(pairs[i].substring(0, 1), pairs[i].substring(2));
            }
        }

        protected FactoryObjectData doGetFactoryObjectData(ProcessedName type, String key, ObjectFactory.Linker linker) {
            // An unknown key yields null, which the "z" lookup below shows reaching the caller as
            // null.
            if (!links.containsKey(key)) {
                return null;
            }
            Map settings = new HashMap();
            settings.put("name", key);
            String next = (String) links.get(key);
            if (!next.equals("-")) {
                // A target without ':' stays in the requested type, so value "c" links to value
                // "d"; "entity:a" splits into type entity and key a.
                String[] typeAndKey = next.indexOf(':') < 0 ? new String[] { type.getOriginalName(), next } : next.split(":");
                settings.put("next", linker.createLink(new FactoryObjectKey(typeAndKey[0], typeAndKey[1])));
            }
            // The flag is true only for the "entity" type, and the tests show entities cached and
            // allowed to link circularly while values are rebuilt and are not.
            return new FactoryObjectData(Node.class, settings, type.getOriginalName().equals("entity"));
        }
    }

    @BeforeClass
    public static void configureProvider() {
        // The provider class name, a colon, then its init parameter; the ".1" suffix numbers this
        // provider.
        System.setProperty(ObjectFactory.FACTORY_OBJECT_PROVIDER_PROPERTY_BASE + ".1", Provider.class.getName() + ":a>b,b>a,c>d,d>-,e>e,f>entity:a,g>value:c");
        // Makes the factory re-read the provider properties so that the provider just set is used.
        ObjectFactory.resetFactoryObjectProviders();
    }

    @Test
    public void entitiesLinkCircularlyAndAreCached() {
        Node a = (Node) ObjectFactory.getFactoryObject("entity", "a", Node.class);
        assertEquals("a", a.name);
        assertEquals("b", a.next.name);
        // Since a links to b and b links back to a, the cycle closes on the same cached instance.
        assertSame(a, a.next.next);
        assertSame(a, ObjectFactory.getFactoryObject("entity", "a"));
        assertNull(ObjectFactory.getFactoryObject("entity", "z"));
    }

    @Test
    public void configuredParsersReadFactoryObjectsAndKeys() {
        String base = ObjectParserFactory.OBJECT_PARSER_PROVIDER_PROPERTY_BASE;
        // Registers a map-based parser provider whose two numbered mappings tie a target class
        // name to its parser class.
        System.setProperty(base + ".1", "com.norvono.core.text.parser.MapObjectParserProvider:"
            + "mappings.1=" + FactoryObject.class.getName() + "=" + FactoryObjectParser.class.getName() + ","
            + "mappings.2=" + FactoryObjectKey.class.getName() + "=" + FactoryObjectKeyParser.class.getName());
        try {
            ObjectParserFactory.resetObjectParserProviders();
            assertEquals(1, ObjectParserFactory.getObjectParserProviders().size());
            Node b = (Node) ObjectParserFactory.getParser(FactoryObject.class.getName()).parse("entity:b");
            assertSame(ObjectFactory.getFactoryObject("entity", "b"), b);
            assertEquals(new FactoryObjectKey("entity", "a:b"),
                ObjectParserFactory.getParser(FactoryObjectKey.class.getName()).parse("entity:a\\:b"));
            // While only the configured provider is active there is no Integer parser; once the
            // finally block restores the defaults, "7" parses.
            assertNull(ObjectParserFactory.getParser("java.lang.Integer"));
        } finally {
            System.clearProperty(base + ".1");
            ObjectParserFactory.resetObjectParserProviders();
        }
        assertEquals(Integer.valueOf(7), ObjectParserFactory.getParser("java.lang.Integer").parse("7"));
    }

    @Test
    public void valuesAreBuiltAnewAndMayNotLinkCircularly() {
        Node c = (Node) ObjectFactory.getFactoryObject("value", "c");
        assertEquals("d", c.next.name);
        // d's target is "-", so it gets no "next" setting.
        assertNull(c.next.next);
        assertNotSame(c, ObjectFactory.getFactoryObject("value", "c"));
        try {
            // e links to itself inside the value type, which is refused as a circular value link.
            ObjectFactory.getFactoryObject("value", "e");
            fail();
        } catch (CircularValueLinkException expected) {
        }
        try {
            ObjectFactory.getFactoryObject("value", "f");
            fail();
        } catch (ValueLinkedToEntityException expected) {
        }
        // The reverse direction is allowed: entity g links to value c, whose next is d.
        assertEquals("d", ((Node) ObjectFactory.getFactoryObject("entity", "g")).next.next.name);
        try {
            // Requesting a class that the object is not an instance of throws ClassCastException.
            ObjectFactory.getFactoryObject("entity", "a", String.class);
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void resolvedListsAndSetsHoldOnlyTheContainedType() {
        try {
            // A String element where Integer elements are required fails resolution, here with a
            // Set given to resolveList and a List given to resolveSet.
            FactoryObjectUtilities.resolveList(new HashSet(Arrays.asList("x")), "names", Integer.class);
            fail();
        } catch (IllegalSettingsException expected) {
        }
        try {
            FactoryObjectUtilities.resolveSet(Arrays.asList("x"), "names", true, Integer.class);
            fail();
        } catch (IllegalSettingsException expected) {
        }
    }
}
