package com.norvono.core.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;

import java.util.logging.Logger;

/**
 * Abstract base class for service providers that map names to objects,
 * optionally caching the objects on a per-thread basis keyed by the
 * original name.
 */
public abstract class AbstractNamedObjectProvider extends AbstractNamedServiceProvider implements ServiceProvider {
    /**
     * The Logger used by instances of of this class.
     */
    private static final Logger LOGGER = CoreUtilities.getLogger(AbstractNamedObjectProvider.class);

    /**
     * This is set based on the value passed in the constructor.  If true,
     * then instances of this class will cache objects on a per-thread basis,
     * otherwise every call will operate as new.
     *
     * @label caches objects
     */
    private boolean cacheObjects;

    /**
     * This is used as a per-thread cache when {@link #cacheObjects} is set
     * to true.
     *
     */
    private ThreadLocalCache objectCache = new ThreadLocalCache() {
        // Entries are keyed by the original string, so two ProcessedName instances built from the
        // same name share one cache entry.
        protected Object narrowKey(final Object key) {
            return ((ProcessedName)key).getOriginalName();
        }

        // Only called on a cache miss for this thread.
        protected CachedValue obtainValue(final Object key) {
            final ProcessedName name = (ProcessedName)key;
            final AbstractNamedObjectProvider provider = AbstractNamedObjectProvider.this;
            final Object object = provider.doGetObject(name);

            final Class type = provider.getObjectType();

            //Reject objects that are not of the declared object type.
            if((object != null) && (type != null) && (!type.isInstance(object)) ) {
                throw new IllegalStateException("Generated an object of the wrong type.  type=[ " + type + " ], objectClass=[ " + object.getClass().getName() + " ], object=[ " + object + " ]");
            }

            return new SimpleCachedValue(object);
        }
    };

    /**
     * The class of object specified for this service.
     * 
     * This value may be null, so watch your step.
     *
     * @link aggregation
     * @label  object provider
     */
    private Class objectType;

    /**
     * Constructor for the AbstractNamedObjectProvider object.
     *
     */
    protected AbstractNamedObjectProvider() {
        // Defaults to caching on, uninitialized, and no object type, so no type is checked.
        this(null);
    }

    /**
     * Constructor for the AbstractNamedObjectProvider object.
     *
     * @param objectType  The new ObjectType value
     */
    protected AbstractNamedObjectProvider(final Class objectType) {
        // Caching is on, and the instance starts uninitialized.
        this(true, false, objectType);
    }

    /**
     * Constructor for the AbstractNamedObjectProvider object.
     *
     * @param caching  The new Caching value
     */
    protected AbstractNamedObjectProvider(final boolean caching) {
        this(caching, null);
    }

    /**
     * Constructor for the AbstractNamedObjectProvider object.
     *
     * @param caching  The new Caching value
     * @param objectType  The new ObjectType value
     */
    protected AbstractNamedObjectProvider(final boolean caching, final Class objectType) {
        this(caching, false, objectType);
    }

    /**
     * Constructor for the AbstractNamedObjectProvider object.
     *
     * @param cacheObjects  The new KeepingCache value
     * @param initialized   The new Initialized value
     */
    protected AbstractNamedObjectProvider(final boolean cacheObjects, final boolean initialized) {
        this(cacheObjects, initialized, null);
    }

    /**
     * Constructor for the AbstractNamedObjectProvider object.
     *
     * @param cacheObjects  The new KeepingCache value
     * @param initialized   The new Initialized value
     * @param objectType  The new ObjectType value
     */
    protected AbstractNamedObjectProvider(final boolean cacheObjects, final boolean initialized, final Class objectType) {
        super(initialized);
        LOGGER.finer("Constructing: initialized = " + initialized);
        LOGGER.finer("Constructing: caching = " + cacheObjects);
        LOGGER.finer("Constructing: object type = " + objectType);
        // The cache flag can still be changed through setKeepingCache until initialization.
        this.cacheObjects = cacheObjects;
        this.objectType = objectType;
    }

    /**
     * Determines whether or not instances of this class will try to cache objects they return.
     *
     * @return whether or not instances of this class will cache objects.
     */
    protected boolean isKeepingCache() {
        return this.cacheObjects;
    }

    /**
     * Sets whether or not instances of this class will try to cache objects it returns.  This value
     * defaults to true.
     *
     * @param caching  The new KeepingCache value
     * @exception java.lang.IllegalStateException Thrown if this object has
     * already been initialized.
     */
    protected void setKeepingCache(final boolean caching) throws IllegalStateException {
        // The flag may only change before initialization; after that, getObject may already be
        // relying on it.
        this.assertNotInitialized();
        this.cacheObjects = caching;
    }

    /**
     * Obtains the types of objects that this class supports.  Note that this
     * method may return null, so make sure to check before using rather
     * than guess.
     *
     * @return The type of objects that this class supports or null if
     * this type cannot be determine before generating the object.
     */
    protected Class getObjectType() {
        return this.objectType;
    }

    /**
     * Obtains the Object associated with the specified name.  This method
     * may also be logically viewed as a "get value for symbol" method.
     *
     * @param name the non-null name used to obtain the corresponding target
     * @return  The object associated with the specified name
     * @exception IllegalStateException Thrown if this ServiceProvider is not
     * initialized.
     * @exception NullPointerException Thrown if the specified name is null.
     */
    protected Object getObject(final String name) {
        LOGGER.finer(this.getClass().getName() + " attempting to obtain object: " + name);
        // Only initialization is checked here; a destroyed instance still serves lookups.
        this.assertInitialized();

        if(name == null) {
            throw new NullPointerException("The specified name may not be null.");
        }

        // The name is checked for null first, so processName never sees a null name.
        final ProcessedName processedName = this.processName(name);
        LOGGER.finer("Processed name=" + processedName);

        //we just always return null for that...
        if(processedName == null) {
            return null;
        }

        Object result = null;
        if(this.isKeepingCache()) {
            // Results are cached per thread, so each thread calls doGetObject once per original
            // name.
            final CachedValue value = (CachedValue)this.objectCache.get(processedName);
            result = value.getValue();
            LOGGER.finer("Cached object found: " + processedName + " / " + (result == null));
        } else {
            result = this.doGetObject(processedName);
            LOGGER.finer("Object found: " + processedName + " / " + (result == null));
        }

        return result;
    }

    /**
     * Obtains the Object associated with the processed name.  Note that
     * if a cache exists, this method will only be invoked if there is no object
     * in the cache.
     *
     * @param name The non-null name to obtain an associated object for
     * @return The object that corresponding to the specified name or null if there is none
     * @throws ProviderImplementationException Thrown if there was any internal
     * problem fulfilling the request
     */
    protected abstract Object doGetObject(ProcessedName name) throws ProviderImplementationException;
}
