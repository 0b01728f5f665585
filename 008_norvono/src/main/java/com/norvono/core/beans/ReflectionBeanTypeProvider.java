/*
 * Resolves a dynamic bean type by loading a Java class whose name comes from the requested name,
 * then building a reflection-based descriptor from that class plus any supplemental classes.
 * Configuration arrives either as a string, which is parsed into Properties, or as Properties
 * directly. Either way it sets up name support and the support object that later supplies each
 * type's explicit type map and initial values. Supplemental classes are read from numbered keys
 * during initialization, before the provider is marked initialized, so the not-initialized guard
 * on adding them still passes.
 */
package com.norvono.core.beans;

import com.norvono.core.CoreUtilities;
import com.norvono.core.beans.spi.AbstractDynamicBeanTypeProvider;
import com.norvono.core.beans.spi.DynamicBeanTypeProvider;
import com.norvono.core.beans.spi.DynamicBeanTypeProviderSupport;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class ReflectionBeanTypeProvider extends AbstractDynamicBeanTypeProvider implements DynamicBeanTypeProvider
{
    public static final String SUPPLEMENTAL_CLASS_KEY_BASE = "supplemental";

    /**
     * Cached Class object for the logger lookup, filled lazily by the LOGGER initializer below.
     */
    static Class beanTypeProviderClass;


    /**
     * The cached class is reused when already set; otherwise classForName loads it, so a missing
     * class fails class initialization with NoClassDefFoundError.
     */
    private static final Logger LOGGER = CoreUtilities.getLogger(beanTypeProviderClass == null
                                                                 ? (beanTypeProviderClass =
                                                                    classForName("com.norvono.core.beans.ReflectionBeanTypeProvider"))
                                                                 : beanTypeProviderClass);



    /**
     * Being a HashSet, a class listed twice is kept once, and its order in getClassArray follows
     * the set's iteration order, not the configuration's key numbers.
     */
    private Set classSet = new HashSet();
    private DynamicBeanTypeProviderSupport support = new DynamicBeanTypeProviderSupport();

    /**
     * Only valid before markInitialized; the configuration loop can call it because doInitialize
     * runs inside initialize before the mark.
     */
    protected void addSupplementalClass(Class supplemental) throws IllegalStateException
    {
        assertNotInitialized();
        classSet.add(supplemental);
    }

    protected void doInitialize(String initParameter) throws ProviderInitializationException
    {
        // A null string is passed on as null Properties, which selects the default setting in the
        // other overload.
        if (initParameter == null)
        {
            doInitialize((Properties) null);
        }
        else
        {
            try
            {
                // Any failure, parse or initialization, is wrapped with the raw string in the
                // message to show which input failed.
                doInitialize(AbstractServiceProvider.parseConfiguration(initParameter, true));
            }
            catch (Exception e)
            {
                throw new ProviderInitializationException("Failed to initialize.  initParameter=[ " + initParameter + " ]", e);
            }
        }
    }

    public void initialize(Properties config) throws IllegalStateException, ProviderInitializationException
    {
        // Holding the monitor makes check, setup and mark one step, so a second or concurrent call
        // fails at assertNotInitialized instead of initializing twice.
        synchronized (monitor)
        {
            assertNotInitialized();
            doInitialize(config);
            markInitialized();
        }
    }

    protected void doInitialize(Properties config) throws ProviderInitializationException
    {
        if (config == null)
        {
            // Null is passed on to both setups and no supplemental classes are read.
            initializeNameSupport(config);
            support.initialize(config);
            LOGGER.fine("Initialized with default setting.");
        }
        else
        {
            try
            {
                initializeNameSupport(config);
                support.initialize(config);

                // Keys are read as supplemental.1, supplemental.2 and so on, stopping at the first
                // missing number; with keys .1 and .3 only .1 is loaded.
                int i = 1;
                String supplementalClassName = null;
                while ((supplementalClassName = config.getProperty(SUPPLEMENTAL_CLASS_KEY_BASE + "." + i)) != null)
                {
                    // This uses Class.forName with the caller's loader, unlike doLoadType, which
                    // prefers the thread context loader.
                    addSupplementalClass(Class.forName(supplementalClassName));
                    ++i;
                }
            }
            catch (ProviderInitializationException pie)
            {
                // Rethrown unchanged so it is not wrapped twice; anything else, such as
                // ClassNotFoundException from the loop, is wrapped below.
                throw pie;
            }
            catch (Exception e)
            {
                throw new ProviderInitializationException("Failed to initialize.", e);
            }
        }
    }

    protected boolean doLoadType(DynamicBeanType.Definer definer, ProcessedName processedName) throws ProviderImplementationException
    {
        String typeName = definer.getTypeName();

        // The class to load is the default substitute for the processed name.
        String className = getDefaultSubstitute(processedName);
        // The thread context loader is used when present; with none, plain Class.forName is used.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Class c = null;
        try
        {
            c = (cl == null
                 ? Class.forName(className)
                 : Class.forName(className, true, cl));
        }
        catch (ClassNotFoundException e)
        {
            // A missing class returns false rather than failing, so the caller sees that this
            // provider could not supply the type.
            return false;
        }

        // The descriptor covers the supplemental classes plus the loaded class, with the explicit
        // type map for this type name; initial values go to the definer separately.
        definer.defineType(ReflectionBeanDescriptor.getDescriptor(getClassArray(c),
                                                                  support.getExplicitTypeMap(typeName)),
                                                                  null,
                                                                  support.getInitialValueMap(typeName));
        return true;
    }

    protected Class[] getClassArray(Class c)
    {
        // One slot beyond the set is reserved for the loaded class; with two supplemental classes
        // the array has length 3, toArray fills indexes 0 and 1, and index 2 is set to c.
        Class[] classArray = new Class[classSet.size() + 1];
        classArray = (Class[]) classSet.toArray(classArray);
        classArray[classArray.length - 1] = c;

        return classArray;
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception becomes an Error carrying the original as its cause, which is
            // why the static initializers above need no try block.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
