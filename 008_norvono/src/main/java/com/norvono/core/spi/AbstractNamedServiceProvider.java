package com.norvono.core.spi;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Abstract base class for implementing a ServiceProvider that processes
 * names through a <code>NamedServiceProviderSupport</code> instance.  The
 * principal substitute variable defaults to "substitute".
 */
public abstract class AbstractNamedServiceProvider extends AbstractServiceProvider implements ServiceProvider {
    /**
     * The default "substitute variable" key that we use to obtain the name
     * that is used during processing.
     */
    public static final String DEFAULT_SUBSTITUTE_KEY_BASE = "substitute";

    /**
     * An immutable single-element set shared by every instance that does not override the
     * substitute set.
     */
    protected static final Set DEFAULT_SUBSTITUTE_SET = Collections.singleton(DEFAULT_SUBSTITUTE_KEY_BASE);

    /**
     * The support instance that processes names for this provider; created
     * lazily if not supplied.
     *
     */
    private NamedServiceProviderSupport namedSupport;

    /**
     * Constructor for the AbstractNamedServiceProvider object.  Defaults the
     * initialization state of this instance to false.
     */
    protected AbstractNamedServiceProvider() {
        this(false);
    }

    /**
     * Constructor for the AbstractNamedServiceProvider object.
     *
     * @param initialized Whether or not this instance is already initialized.
     */
    protected AbstractNamedServiceProvider(final boolean initialized) {
        super(initialized);
        // A pre-initialized instance never passes through initializeNameSupport, so its support is
        // built and initialized here with defaults.
        if(initialized) {
            namedSupport = new NamedServiceProviderSupport(DEFAULT_SUBSTITUTE_SET, null, DEFAULT_SUBSTITUTE_KEY_BASE);
            namedSupport.initialize(null);
        }
    }

    /**
     * Constructor for the AbstractNamedServiceProvider object.
     *
     * @param namedSupport The already-initialized instance of NamedServiceProviderSupport 
     * to setup this NamedServiceProvider.
     * @exception java.lang.IllegalArgumentException Thrown if the the specified instance of
     * NamedServiceProviderSupport is not initialized.
     * @exception java.lang.NullPointerException Thrown if the the specified instance of
     * NamedServiceProviderSupport is null.
     */
    protected AbstractNamedServiceProvider(final NamedServiceProviderSupport namedSupport) {
        // Supplying an already-initialized support object also marks this provider as initialized.
        super(true);

        if(namedSupport == null) {
            throw new NullPointerException("The specified parameter cannot be null.");
        }
        if(!namedSupport.isInitialized()) {
            throw new IllegalArgumentException("Must specify an initialized NamedServiceProviderSupport instance.  support=[ " + namedSupport + " ]");
        }

        this.namedSupport = namedSupport;
    }

    /**
     * Creates a default instance of NamedServiceProviderSupport for this NamedServiceProvider
     * instance.  Only called if an instance has not already been set.  Extending classes
     * are free to override this method as needed, but be aware that only one instance ever
     * gets built!
     *
     * @return An instance of NamedServiceProviderSupport for this NamedServiceProvider
     * instance.
     */
    protected NamedServiceProviderSupport createNamedSupport() {
        // Called during lazy creation, after construction, so subclass overrides of the three
        // getters are seen.
        return new NamedServiceProviderSupport(this.getNamedSupportSubstituteSet(), this.getNamedSupportAliasMap(), this.getNamedSupportPrincipalSubstitute());
    }

    /**
     * Obtains the alias map used by this abstract layer.  Defaults to null.
     *
     * @return The Alias map.
     */
    protected Map getNamedSupportAliasMap() {
        return null;
    }

    protected Set getNamedSupportSubstituteSet() {
        return DEFAULT_SUBSTITUTE_SET;
    }

    protected String getNamedSupportPrincipalSubstitute() {
        // A null or empty set means there is no principal substitute.
        final Set set = this.getNamedSupportSubstituteSet();
        if(set == null) {
            return null;
        }
        if(set.size() == 0) {
            return null;
        }
        //The first substitute in the set is treated as the principal one.
        return (String)set.iterator().next();
    }

    /**
     * Obtains the instance of NamedServiceProviderSupport that deals with names in this
     * NamedServiceProvider instance, creating it on first use.
     *
     * @return The instance of NamedServiceProviderSupport that deals with names in this
     * NamedServiceProvider instance.
     */
    protected final NamedServiceProviderSupport getNamedSupport() {
        // Lazy and unsynchronized; initialization runs under the monitor, but concurrent first
        // calls from other paths could each build an instance.
        if(this.namedSupport == null) {
            this.namedSupport = this.createNamedSupport();
        }
        return this.namedSupport;
    }

    /**
     * Obtains the support key base of the named support instance.
     *
     * @return The KeyBase value.
     */
    public String getSupportKeyBase() {
        return this.getNamedSupport().getSupportKeyBase();
    }

    /**
     * Obtains the exclude key base of the named support instance.
     *
     * @return The ExcludeKeyBase value.
     */
    public String getExcludeKeyBase() {
        return this.getNamedSupport().getExcludeKeyBase();
    }

    /**
     * Obtains the pattern-mode key of the named support instance.
     *
     * @return The PatternModeKey value.
     */
    public String getPatternModeKey() {
        return this.getNamedSupport().getPatternModeKey();
    }

    /**
     * Obtains the value of the default "substitute" variable from the
     * specified name.
     *
     * @param name The non-null ProcessedName instance to read the value from.
     * @return the default substitute value
     */
    protected String getDefaultSubstitute(final ProcessedName name) {
        if(name == null) {
            throw new NullPointerException("The specified ProcessedName cannot be null.");
        }
        return name.getSubstitute(AbstractNamedServiceProvider.DEFAULT_SUBSTITUTE_KEY_BASE);
    }

    /**
     * Initializes the named support instance used by this class.  This method
     * should typically only be called by the doInitialize(String) method
     * or potentially the doInitialize(Properties) method.
     *
     * @param properties The properties to initialize the name support with.
     * @exception java.lang.IllegalStateException This instance is already
     * initialized.
     */
    protected final void initializeNameSupport(final Properties properties) throws IllegalStateException {
        // The check makes name support initialize at most once, and only before the provider is
        // marked initialized.
        this.assertNotInitialized();
        this.getNamedSupport().initialize(properties);
    }

    /**
     * Processes the given name and returns the corresponding ProcessedName
     * instance.
     *
     * @return  The corresponding processed name
     * @exception IllegalStateException Thrown if no named support instance is available
     */
    protected ProcessedName processName(String name) {
        NamedServiceProviderSupport support = this.getNamedSupport();
        // getNamedSupport always creates an instance when none exists.
        if(support == null) {
            // This message names baseInitialize(Properties); this class defines
            // initializeNameSupport(Properties).
            throw new IllegalStateException("You must call baseInitialize(Properties) before processing any names.");
        }
        return support.processName(name);
    }
}
