/*
 * Before the tests run, "hello" is bound as greeting and 7 as jdbc/names under java:comp/env. The
 * tests then resolve names through the default mappings, through providers prepended to
 * NamingContextFactory, and through a set of failure cases. The provider list is shared static
 * state, so it is reset to the defaults after each test.
 */
package com.norvono.core.naming;

import static org.junit.Assert.*;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lookups through Jetty's JNDI: its jndi.properties makes it the initial context, with java:comp.
 */
public class NamingTest {

    @BeforeClass
    public static void bindComponentEnvironment() throws Exception {
        // rebind is used instead of bind so that running the setup over a tree that already holds
        // these names does not fail.
        Context env = subcontext((Context) new InitialContext().lookup("java:comp"), "env");
        env.rebind("greeting", "hello");
        subcontext(env, "jdbc").rebind("names", Integer.valueOf(7));
    }

    /**
     * Returns the named child context and creates it only when the lookup reports it missing; any
     * other naming failure propagates.
     */
    static Context subcontext(Context parent, String name) throws NamingException {
        try {
            return (Context) parent.lookup(name);
        } catch (NameNotFoundException e) {
            return parent.createSubcontext(name);
        }
    }

    @After
    public void defaultProviders() {
        // Tests prepend or replace providers, and this reset keeps those changes from carrying
        // into the next test.
        NamingContextFactory.resetNamingContextProviders();
    }

    @Test
    public void looksUpComponentNamesThroughTheDefaultMappings() throws Exception {
        assertEquals("hello", NamingUtilities.lookupEnvironment("greeting"));
        assertEquals("hello", NamingUtilities.lookupEnvironment("greeting", String.class));
        assertEquals("hello", NamingUtilities.lookupComponent("env/greeting"));
        // lookupJDBC finds "names" under java:comp/env/jdbc, where the setup bound 7, and narrows
        // the result to Integer.
        assertEquals(Integer.valueOf(7), NamingUtilities.lookupJDBC("names", Integer.class));
        assertEquals("hello", NamingUtilities.lookup(NamingConstants.JNDI_ROOT_CONTEXT, "java:comp/env/greeting"));
    }

    @Test
    public void unmappedNamesGetTheBaseContextAndPrependedProvidersComeFirst() throws Exception {
        // A name with no mapping still yields a context, and that context resolves full java:comp
        // names.
        Context base = NamingContextFactory.getContext("no-such-mapping");
        assertEquals("hello", base.lookup("java:comp/env/greeting"));
        base.close();

        MapContextProvider databases = new MapContextProvider();
        databases.initialize("mappings.1=databases=java:comp/env/jdbc");
        NamingContextFactory.prependNamingContextProviders(new MapContextProvider[] { databases });
        // The count of three is the prepended map provider plus the two default providers.
        assertEquals(3, NamingContextFactory.getNamingContextProviders().size());
        assertEquals(Integer.valueOf(7), NamingUtilities.lookup("databases", "names"));

        // env.X names the sub-context java:comp/env/X; a missing one falls through to the next provider
        SubstituteContextProvider environment = new SubstituteContextProvider();
        // The "!" in the substitute takes the part matched by "*" in env.*, so env.jdbc becomes
        // java:comp/env/jdbc.
        environment.initialize("support.1=env.*, substitute.1=java:comp/env/!");
        NamingContextFactory.prependNamingContextProviders(new SubstituteContextProvider[] { environment });
        assertEquals(Integer.valueOf(7), NamingUtilities.lookup("env.jdbc", "names"));
        Context fallback = NamingContextFactory.getContext("env.missing");
        assertEquals("hello", fallback.lookup("java:comp/env/greeting"));
    }

    @Test
    public void failuresAreReported() throws Exception {
        try {
            NamingUtilities.lookupEnvironment("missing");
            fail("missing name");
        } catch (NameNotFoundException e) {
        }
        try {
            // mapped to java:comp/env/url, which is not bound: the map provider does not fall through
            NamingUtilities.lookupURL("anything");
            fail("missing mapped context");
        } catch (NameNotFoundException e) {
        }
        try {
            // The name is found, but its String value cannot be narrowed to Integer, so the
            // failure is a ClassCastException and not a naming error.
            NamingUtilities.lookupEnvironment("greeting", Integer.class);
            fail("narrowed to the wrong class");
        } catch (ClassCastException e) {
        }
        try {
            NamingContextFactory.getContext(null);
            fail("null context name");
        } catch (NullPointerException e) {
        }
        MapContextProvider elsewhere = new MapContextProvider();
        // An empty mapping together with an initial-factory property naming a class that does not
        // exist makes context creation fail with NoInitialContextException.
        elsewhere.initialize("mappings.1=elsewhere=, properties.1=java.naming.factory.initial=com.norvono.NoSuchFactory");
        NamingContextFactory.prependNamingContextProviders(new MapContextProvider[] { elsewhere });
        try {
            NamingContextFactory.getContext("elsewhere");
            fail("the configured initial context factory is missing");
        } catch (NoInitialContextException e) {
        }
        // With an empty provider list no name can be served. The NamingException message includes
        // the requested context name.
        NamingContextFactory.resetNamingContextProviders(new MapContextProvider[0]);
        try {
            NamingContextFactory.getContext(NamingConstants.JNDI_ROOT_CONTEXT);
            fail("no provider");
        } catch (NamingException e) {
            assertTrue(e.getMessage().contains("contextName=[ root ]"));
        }
    }
}
