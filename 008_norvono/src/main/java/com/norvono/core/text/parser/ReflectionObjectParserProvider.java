package com.norvono.core.text.parser;

import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.text.parser.spi.AbstractObjectParserProvider;
import com.norvono.core.text.parser.spi.ObjectParserProvider;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * An implementation of {@link ObjectParserProvider} that can parse objects using reflection.
 * It can handle two scenerios:
 * </p>
 * <ul>
 *  <li><b>single-argument constuctor:</b> The target class has a single-argument constuctor
 *      that takes a {@link String} or {@link CharSequence}</li>
 *  <li><b>public static method:</b> The target class does not have a single-argument constructor
 *      that takes a {@link String} or {@link CharSequence} but it does have a public static
 *      method that takes a {@link String} or {@link CharSequence} and returns an instance of it</li>
 * </ul>
 *
 *
 */
public class ReflectionObjectParserProvider extends AbstractObjectParserProvider implements ObjectParserProvider {
    /**
     * The key base used to specify the reflect class for the provider.
     * The format is like the one used for name lookups.
     */
    public static final String REFLECT_CLASS_KEY_BASE = "reflect-class";
    
    /**
     * The key base used to specify the reflect method for the provider.
     * The format is like the one used for name lookups.
     */
    public static final String REFLECT_METHOD_KEY_BASE = "reflect-method";
    
    /**
     * The keys that must be substituted... default plus {@link #REFLECT_CLASS_KEY_BASE}
     * and {@link #REFLECT_METHOD_KEY_BASE}.
     */
    protected static final Set REFLECT_SUBSTITUTE_SET;
    static {
        // LinkedHashSet keeps the default keys first and the two reflect keys after them, in
        // insertion order.
        Set set = new LinkedHashSet();
        try {
            {
                set.addAll(DEFAULT_SUBSTITUTE_SET);
                set.add(REFLECT_CLASS_KEY_BASE);
                set.add(REFLECT_METHOD_KEY_BASE);
            }
        }
        finally {
            // The assignment is in finally so the final field is always set, even if a copy from
            // DEFAULT_SUBSTITUTE_SET throws.
            REFLECT_SUBSTITUTE_SET = Collections.unmodifiableSet(set);
        }
    }
    
    /**
     * The logger tied to this class.
     */
    private static final Logger LOGGER = CoreUtilities.getLogger(ReflectionObjectParserProvider.class);
    
    /**
     * Default constructor.
     */
    public ReflectionObjectParserProvider() {
        super(true, false);
    }
    
    /**
     * Overridden to return {@link #REFLECT_SUBSTITUTE_SET}.
     */
    protected Set getNamedSupportSubstituteSet() {
        return REFLECT_SUBSTITUTE_SET;
    }
    
    /**
     * Overridden to return return at a minimum default construction capabilities.
     */
    protected void doInitialize (String initParameter) throws ProviderInitializationException {
        // A null parameter skips parsing and gives default name support.
        if (initParameter == null) {
            doInitialize((Properties)null);
            return;
        }
        else
        {
            Properties properties = null;
            try {
                properties = AbstractServiceProvider.parseConfiguration(initParameter, true);
                doInitialize(properties);
            }
            catch (Exception e) {
                throw new ProviderInitializationException(
                    "Failed to initialize."
                    +"  initParameter=[ "+ initParameter +" ]"
                    , e
                );
            }
        }
    }
    
    /**
     * Required for INTERFACE ServiceProvider
     */
    public void initialize (Properties properties) throws IllegalStateException, ProviderInitializationException {
        // The check, initialization and marking run under the monitor so that two concurrent calls
        // cannot both initialize.
        synchronized(this.monitor) {
            assertNotInitialized();
        
            this.doInitialize(properties);
            
            markInitialized();
        }
    }
    
    /**
     * Called by {@link #initialize(Properties)} to do the real work.
     */
    protected void doInitialize (Properties properties) throws ProviderInitializationException {
        if (properties == null) {
            // properties is null here; initializeNameSupport is given null to mean defaults.
            initializeNameSupport(properties);
            LOGGER.fine("Initialized with default setting.");
        }
        else
        {
            try {
                {
                    initializeNameSupport(properties);
                }
            }
            catch (ProviderInitializationException x) {
                // This is rethrown as is, so that the broader catch below does not wrap it a
                // second time.
                throw x;
            }
            catch (Exception e) {
                throw new ProviderInitializationException("Failed to initialize.", e);
            }
        }
    }

    /**
     * Implemented to create the parser for the specified name.
     * This implementation will return a parser if the target class has either
     * a single-argument constructor that takes a {@link String} <strong>OR</strong>
     * <ul>
     *  <li>target class has a public static method that takes a <code>String</code>
     *      and returns a reference to the class</li>
     *  <li>the specified reflect class has a public static method that takes a <code>String</code>
     *      and returns a reference to the target class</li>
     * </ul>
     *
     * @see     ReflectionObjectParser#check(Class)
     * @see     ReflectionObjectParser#check(Class, Class, String)
     */
    protected ObjectParser doGetParser (ProcessedName objectTypeName) throws ProviderImplementationException {
        String targetClassName = getDefaultSubstitute(objectTypeName);
        String reflectClassName = objectTypeName.getSubstitute(REFLECT_CLASS_KEY_BASE);
        String methodName = objectTypeName.getSubstitute(REFLECT_METHOD_KEY_BASE);
        
        // Without a reflect-class key, the method is looked up on the target class itself.
        if (reflectClassName == null) reflectClassName = targetClassName;
        
        LOGGER.fine("Getting parser."
            +"  targetClassName=[ "+ targetClassName +" ]"
            +", reflectClassName=[ "+ reflectClassName +" ]"
            +", methodName=[ "+ methodName +" ]"
        );
        
        Class targetClass = null;
        Class reflectClass = null;
        
        // The context class loader is tried first so that classes visible only to the calling
        // application can be found.
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            if (loader != null) {
                targetClass = Class.forName(targetClassName, true, loader);
                reflectClass = Class.forName(reflectClassName, true, loader);
            }
            else
            {
                targetClass = Class.forName(targetClassName);
                reflectClass = Class.forName(reflectClassName);
            }
        }
        catch (ClassNotFoundException e) {
            // reflectClass is logged as the loaded Class, which is still null if either load
            // fails.
            LOGGER.warning("Failed to load class."
                +"  targetClass=[ "+ targetClassName +" ]"
                +", reflectClass=[ "+ reflectClass +" ]"
                +", exception=[ "+ e +" ]"
            );
            // Returning null means this provider has no parser for the name; a missing class is
            // not treated as an error.
            return null;
        }

        boolean classSupported = false;
        if (methodName == null) {
            // In constructor mode the reflect class is what gets checked, but the parser below is
            // built from targetClass; the two differ only when a reflect-class key is set.
            classSupported = ReflectionObjectParser.check(reflectClass);
            if (!classSupported) LOGGER.warning(
                    "Failed constructor check."
                    +"  targetClass=[ "+ (targetClass.getName()) +" ]"
                    +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
            );
        }
        else
        {
            // The same rules as getMethod are checked here, but this returns false instead of
            // throwing, which keeps the construction below from failing in the common cases.
            classSupported = ReflectionObjectParser.check(targetClass, reflectClass, methodName);
            if (!classSupported) LOGGER.warning(
                    "Failed method check."
                    +"  targetClass=[ "+ (targetClass.getName()) +" ]"
                    +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
                    +", methodName=[ "+ methodName +" ]"
            );
        }
        
        ObjectParser parser = null;
        if (!classSupported) {
            parser = null;
        }
        else if (methodName == null)
        {
            parser = new ReflectionObjectParser(targetClass);
        }
        else
        {
            parser = new ReflectionObjectParser(targetClass, reflectClass, methodName);
        }
        
        return parser;
    }

} // END OF CLASS BLOCK
