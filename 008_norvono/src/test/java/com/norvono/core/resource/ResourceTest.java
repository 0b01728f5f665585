/*
 * Registers a resource provider through a system property, then asks ResourceFactory for its
 * "words" context, where a French child context is chained onto a root parent. The first test
 * resolves keys through parent fallback, static, dynamic and linked handles, and the bridges
 * between contexts and ResourceBundles. The second test checks how a missing context or key is
 * reported.
 */
package com.norvono.core.resource;

import static org.junit.Assert.*;

import com.norvono.core.resource.spi.AbstractResourceProvider;
import com.norvono.core.resource.spi.DynamicResourceHandle;
import com.norvono.core.resource.spi.LinkedResourceHandle;
import com.norvono.core.resource.spi.MapResourceContext;
import com.norvono.core.resource.spi.StaticResourceHandle;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceTest {

    /** Serves the context "words": "hello" for every locale, "bye" from French on, "again" via "bye". */
    public static class Provider extends AbstractResourceProvider {
        protected void doInitialize(String initParameter) {
        }

        public Set getResourceContextNames() {
            return Collections.singleton("words");
        }

        /**
         * Builds a new chain on every call and gives null for any other name. The French child is
         * chosen by language alone, so fr_CA also gets it, and it holds only bye with the root map
         * as its parent.
         */
        protected ResourceContext doGetResourceContext(String name, Locale locale, ResourceContext parent) {
            if (!name.equals("words")) {
                return null;
            }
            Map base = new HashMap();
            base.put("hello", new StaticResourceHandle("hello"));
            // The dynamic handle looks up bye in words for the French locale, whatever locale the
            // caller used.
            base.put("again", new DynamicResourceHandle("words", "bye", Locale.FRENCH));
            MapResourceContext context = new MapResourceContext(base, Locale.ROOT, "words", null, null);
            if (locale.getLanguage().equals("fr")) {
                context = new MapResourceContext(Collections.singletonMap("bye", new StaticResourceHandle("au revoir")),
                    locale, "words", context, null);
            }
            return context;
        }
    }

    @BeforeClass
    public static void configureProvider() {
        // The provider is registered as number 1 before any lookup is made.
        System.setProperty("com.norvono.resource.provider.1", Provider.class.getName());
    }

    @Test
    public void contextsResolveThroughParentsHandlesAndBundles() {
        ResourceContext french = ResourceFactory.getResourceContext("words", Locale.CANADA_FRENCH);
        // Canada French reaches the French child through its language check, while hello falls
        // back to the root parent.
        assertEquals("au revoir", french.getString("bye"));
        assertEquals("hello", french.getString("hello"));
        // The English chain has no bye, yet again still gives the French text because its handle
        // names the French locale.
        assertEquals("au revoir", ResourceFactory.getResourceContext("words", Locale.ENGLISH).getObject("again"));
        // With a default supplied, a missing key returns "-" instead of throwing.
        assertEquals("-", ResourceFactory.getResourceContext("words", Locale.ENGLISH).getString("bye", "-"));
        // The key set merges the child's key with the two keys of the parent.
        assertEquals(new java.util.HashSet(Arrays.asList("hello", "bye", "again")), french.getKeySet());

        ResourceBundle bundle = ResourceUtilities.asResourceBundle(french);
        assertEquals("au revoir", ResourceUtilities.getString(bundle, "bye", "-"));
        assertEquals("-", ResourceUtilities.getString(bundle, "nothing", "-"));
        Map linked = Collections.singletonMap("hi", new LinkedResourceHandle(french, "hello"));
        // The linked handle reads hello from the French context, even though the context holding
        // it is German.
        assertEquals("hello", new MapResourceContext(linked, Locale.GERMAN).getObject("hi"));

        ResourceBundle list = new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] { { "one", "eins" }, { "many", new String[] { "a", "b" } } };
            }
        };
        ResourceContext bridged = ResourceUtilities.asResourceContext(list);
        assertEquals("eins", bridged.getString("one"));
        assertEquals("b", bridged.getStringArray("many")[1]);
        // The lineage runs from the root locale down to the most specific one.
        assertEquals(Arrays.asList(Locale.ROOT, Locale.FRENCH, Locale.CANADA_FRENCH),
            ResourceUtilities.getLocaleLineage(Locale.CANADA_FRENCH));
    }

    @Test
    public void missingContextsAndKeysAreReported() {
        // With an explicit null default, a missing context returns null; the two-argument form
        // below throws instead.
        assertNull(ResourceFactory.getResourceContext("numbers", Locale.ENGLISH, null));
        try {
            ResourceFactory.getResourceContext("numbers", Locale.ENGLISH);
            fail();
        } catch (MissingResourceException expected) {
        }
        try {
            // bye exists only in the French child, so the English lookup reports it missing.
            ResourceFactory.getResourceContext("words", Locale.ENGLISH).getObject("bye");
            fail();
        } catch (MissingResourceException expected) {
        }
    }
}
