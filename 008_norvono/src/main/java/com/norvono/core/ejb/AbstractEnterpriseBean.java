package com.norvono.core.ejb;

import com.norvono.core.naming.NamingConstants;
import com.norvono.core.naming.NamingContextFactory;
import com.norvono.core.naming.NamingUtilities;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.ejb.EnterpriseBean;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This class is provided as a base from which all enterprise beans can be created.
 * It exists primarily to implement some behavior common to all enterprise beans; most
 * often these will deal with various JNDI lookups encountered frequently within an enterprise bean.
 */
public abstract class AbstractEnterpriseBean implements EnterpriseBean,
        NamingConstants, Serializable
{
    // Instance Members
    private transient Map jndiContextMap;
    /**
     * Not transient, so the caching choice survives serialization while the context map itself
     * does not.
     */
    private boolean cacheJNDIContexts;


    // Constructors

    /**
     * Package private constructor to create an enterprise bean base implementation.
     * Package level access allows only enterprise beans in this package to extend
     * this class.  This constructor does not cache any contexts.
     *
     * @see #AbstractEnterpriseBean(boolean)
     */
    AbstractEnterpriseBean()
    {
        this(false);
    }

    /**
     * Package private constructor to create an enterprise bean base implementation.
     * Package level access allows only enterprise beans in this package to extend
     * this class.  This constructor allows the caching of JNDI contexts; the cache
     * is flushed through {@link #clearJNDIContextCache()}.
     *
     * @param cache
     *            Whether JNDI contexts should be cached.
     */
    AbstractEnterpriseBean
            (boolean cache)
    {
        // Do construction...
        this.cacheJNDIContexts = cache;

        // The map is created lazily on the first cached lookup, so a bean that never looks
        // anything up holds no map.
        this.jndiContextMap = null;
    }


    // Business Methods

    /**
     * Flush the JNDI cache of any contexts held.  Each cached context is closed
     * through {@link NamingUtilities#close(Context)} before the cache is dropped.
     */
    protected final void clearJNDIContextCache()
    {
        // Take the fast exit if at all possible...
        if (this.jndiContextMap == null)
        {
            return;
        }

        // Every cached context is closed first; the map is only the index, and dropping it alone
        // would leave them open.
        Iterator values = this.jndiContextMap.values().iterator();
        while (values.hasNext())
        {
            NamingUtilities.close ((Context) values.next());
        }

        // And clear it out...
        this.jndiContextMap.clear();
        // Reset to null rather than kept empty, so the next cached lookup builds a fresh map.
        this.jndiContextMap = null;
    }

    /**
     * Retrieve a context for use in a JNDI lookup.  The context is taken from
     * the cache if caching is enabled, otherwise it is obtained from the
     * {@link NamingContextFactory} using the specified context key.
     *
     * @param contextKey
     *            The JNDI context key to use for context lookup and construction.
     * @throws NullPointerException
     *            If the specified context key is <code>null</code>.
     * @throws NamingException
     *            If an unexpected problem occurs during the context creation and
     *            configuration process.
     */
    private Context getJNDIContext
            (String contextKey)
        throws NullPointerException, NamingException
    {
        if (contextKey == null)
        {
            throw new NullPointerException ("The specified context key may not be null.");
        }

        // Either return a cached one or create a new one...
        Context context = null;

        // With caching off the map is never read or filled, and every call gets a new context from
        // the factory.
        if (this.cacheJNDIContexts && (this.jndiContextMap != null))
        {
            context = (Context) jndiContextMap.get (contextKey);
        }

        if (context == null)
        {
            // With caching off, the caller owns this context and nothing here closes it.
            context = NamingContextFactory.getContext (contextKey);

            if (this.cacheJNDIContexts)
            {
                if (this.jndiContextMap == null)
                {
                    // TreeMap orders by key; keys are non-null Strings, checked above, so
                    // comparison cannot fail on null.
                    this.jndiContextMap = new TreeMap();
                }
                // Cached contexts stay open until clearJNDIContextCache closes them.
                this.jndiContextMap.put (contextKey, context);
            }
        }

        return (context);
    }

    /**
     * Lookup the object identified by the specified name.  The lookup is performed
     * using the naming context for the specified context key.  The object is then
     * narrowed to the specified type; if the type is <code>null</code>, no narrowing
     * is requested.
     *
     * @param contextKey
     *            The context key for the context to use in the lookup operation.
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NullPointerException
     *            If the context key is <code>null</code>.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookup
            (String contextKey, String name, Class type)
        throws NullPointerException, NamingException
    {
        // A null type is passed through to NamingUtilities.lookup, which the overloads below use
        // to mean no narrowing.
        return (NamingUtilities.lookup (getJNDIContext (contextKey), name, type));
    }

    /**
     * Lookup the object identified by the specified name.  The lookup is performed
     * using the naming context for the specified context key.  No narrowing type
     * is requested.
     *
     * @param contextKey
     *            The context key for the context to use in the lookup operation.
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NullPointerException
     *            If the context key is <code>null</code>.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookup
            (String contextKey, String name)
        throws NullPointerException, NamingException
    {
        // The cast selects the three-argument overload.
        return (jndiLookup (contextKey, name, (Class) null));
    }

    /**
     * Lookup the object identified by the specified name in the component EJB
     * context, narrowed to the specified type.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupEJB
            (String name, Class type)
        throws NullPointerException, NamingException
    {
        // The context key is fixed here; the name and type go unchanged to jndiLookup.
        return (jndiLookup ("component-ejb", name, type));
    }

    /**
     * Lookup the object identified by the specified name in the component EJB
     * context.  No narrowing type is requested.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupEJB
            (String name)
        throws NullPointerException, NamingException
    {
        return (jndiLookupEJB (name, (Class) null));
    }

    /**
     * Lookup the object identified by the specified name in the component URL
     * context, narrowed to the specified type.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupURL
            (String name, Class type)
        throws NullPointerException, NamingException
    {
        // Same pattern as the EJB variant, with the "component-url" key.
        return (jndiLookup ("component-url", name, type));
    }

    /**
     * Lookup the object identified by the specified name in the component URL
     * context.  No narrowing type is requested.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupURL
            (String name)
        throws NullPointerException, NamingException
    {
        return (jndiLookupURL (name, (Class) null));
    }

    /**
     * Lookup the object identified by the specified name in the component JDBC
     * context, narrowed to the specified type.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupJDBC
            (String name, Class type)
        throws NullPointerException, NamingException
    {
        // Same pattern, using the "component-jdbc" key.
        return (jndiLookup ("component-jdbc", name, type));
    }

    /**
     * Lookup the object identified by the specified name in the component JDBC
     * context.  No narrowing type is requested.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupJDBC
            (String name)
        throws NullPointerException, NamingException
    {
        return (jndiLookupJDBC (name, (Class) null));
    }

    /**
     * Lookup the object identified by the specified name in the component JMS
     * context, narrowed to the specified type.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupJMS
            (String name, Class type)
        throws NullPointerException, NamingException
    {
        // Same pattern, using the "component-jms" key.
        return (jndiLookup ("component-jms", name, type));
    }

    /**
     * Lookup the object identified by the specified name in the component JMS
     * context.  No narrowing type is requested.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupJMS
            (String name)
        throws NullPointerException, NamingException
    {
        return (jndiLookupJMS (name, (Class) null));
    }

    /**
     * Lookup the object identified by the specified name in the component mail
     * context, narrowed to the specified type.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupMail
            (String name, Class type)
        throws NullPointerException, NamingException
    {
        // Same pattern, using the "component-mail" key.
        return (jndiLookup ("component-mail", name, type));
    }

    /**
     * Lookup the object identified by the specified name in the component mail
     * context.  No narrowing type is requested.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupMail
            (String name)
        throws NullPointerException, NamingException
    {
        return (jndiLookupMail (name, (Class) null));
    }

    /**
     * Lookup the object identified by the specified name in the component root
     * context, narrowed to the specified type.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupComponent
            (String name, Class type)
        throws NullPointerException, NamingException
    {
        // Same pattern, using the "component-root" key.
        return (jndiLookup ("component-root", name, type));
    }

    /**
     * Lookup the object identified by the specified name in the component root
     * context.  No narrowing type is requested.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupComponent
            (String name)
        throws NullPointerException, NamingException
    {
        return (jndiLookupComponent (name, (Class) null));
    }

    /**
     * Lookup the object identified by the specified name in the component
     * environment context, narrowed to the specified type.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @param type
     *            The type to which the object should be narrowed prior to returning.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupEnvironment
            (String name, Class type)
        throws NullPointerException, NamingException
    {
        // Same pattern, using the "component-env" key.
        return (jndiLookup ("component-env", name, type));
    }

    /**
     * Lookup the object identified by the specified name in the component
     * environment context.  No narrowing type is requested.
     *
     * @param name
     *            The name of the object to retrieve from the configured naming context.
     * @throws NamingException
     *            If a fatal problem occured during the lookup.
     */
    protected Object jndiLookupEnvironment
            (String name)
        throws NullPointerException, NamingException
    {
        return (jndiLookupEnvironment (name, (Class) null));
    }
}
