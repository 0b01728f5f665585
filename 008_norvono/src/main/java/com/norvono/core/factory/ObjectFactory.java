package com.norvono.core.factory;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.factory.spi.FactoryObjectData;
import com.norvono.core.factory.spi.FactoryObjectKey;
import com.norvono.core.factory.spi.FactoryObjectProvider;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * This is the primary application interface for the <code>com.norvono.core.factory</code> package.  This class
 * provides static methods to load the instances of the <code>FactoryObject</code> class corresponding to a
 * specific instance identified by a type name and a key.  In order to work properly, one or more instances
 * of the <code>FactoryObjectProvider</code> interface implementing class must be registered with this factory.
 * <p>
 * Factory objects may link to each other, directly or circularly.  Objects with entity semantics are
 * prepared, linked and initialized together as a set and are then cached.  Objects with value semantics
 * are resolved anew on each request, may only link to other values and may not link to each other
 * circularly.
 */
public final class ObjectFactory implements CoreConstants
{
    /**
     * The base for the system properties that contain the class names of FactoryObjectProvider
     * implementing classes.
     */
    public static final String FACTORY_OBJECT_PROVIDER_PROPERTY_BASE = "com.norvono.factory.object.provider";

    /**
     * The name of the resource files containing service providers that may optionally parallel
     * the above system property.
     */
    public static final String OBJECT_FACTORY_PROPERTIES_FILE = "object-factory.properties";
    
    /**
     * The name of the service itself for which this factory implementation provides the 
     * FactoryObjectProvider service.
     */
    public static final String SERVICE_NAME = "com.norvono.factory.object";

    private static final Logger LOGGER = CoreUtilities.getLogger(ObjectFactory.class);

    /**
     * Providers come from system properties under FACTORY_OBJECT_PROVIDER_PROPERTY_BASE and from
     * OBJECT_FACTORY_PROPERTIES_FILE resources, and they are registered under SERVICE_NAME. Every
     * lookup asks them in list order.
     */
    private static final ServiceProviderList PROVIDER_LIST =
        new ServiceProviderList(SERVICE_NAME, FactoryObjectProvider.class, FACTORY_OBJECT_PROVIDER_PROPERTY_BASE, OBJECT_FACTORY_PROPERTIES_FILE);

    /**
     * Guards ENTITY_CACHE and every provider reset, prepend and append. Entity resolution runs
     * entirely while this lock is held.
     */
    private static final Object MONITOR = new Object();

    /**
     * WARNING:  This map must be synchronized by the <i>MONITOR</i> instance.
     */
    private static final Map ENTITY_CACHE = new HashMap();
    /**
     * Holds the keys of the entities this thread is resolving. A second direct request for one of
     * them is rejected as reentrant instead of recursing.
     */
    private static final ThreadLocal PENDING_ENTITY_SET = new ThreadLocal()
    {
        // Each thread tracks its own entities being resolved.
        protected Object initialValue()
        {
            return new HashSet();
        }
    };    
    /**
     * Holds the keys of the values on this thread's current resolution path. Finding a key already
     * here means the values link to each other circularly.
     */
    private static final ThreadLocal PENDING_VALUE_SET = new ThreadLocal()
    {
        // Each thread tracks its own values being resolved.
        protected Object initialValue()
        {
            return new HashSet();
        }
    };
    /**
     * Holds the object whose links are being resolved, so getParent() can report it to the child.
     * Null means there is no parent.
     */
    private static final ThreadLocal CURRENT_PARENT = new ThreadLocal();
    
    /**
     * The status flag starts as true. If the first reset throws, the finally block still installs
     * an empty provider array, and the exception then propagates out of class initialization.
     */
    static
    {
        /*
         * Load the providers from the system properties and resources.  When the reset
         * returns true, install an empty provider array instead.
         */
        boolean status = true;
        try
        {
            status = PROVIDER_LIST.resetServiceProviders((AccessControlContext)null);
        }
        finally
        {
            if (status)
            {
                FactoryObjectProvider[] providers = new FactoryObjectProvider[0];
                PROVIDER_LIST.resetServiceProviders((AccessControlContext)null,providers);
            }
        }
    }

    /**
     * Only static methods are offered, so the class cannot be instantiated.
     */
    private ObjectFactory()
    {
        // Do Nothing.
    }
    
    /**
     * This method obtains a <code>FactoryObject</code> that corresponds to the
     * specified key or null if no such object could be found.  The key must
     * include the name of the type and the encoded key value to uniquely
     * identify the <code>FactoryObject</code> instance.  See {@link
     * <code>FactoryObjectKey</code>} for details of the implementation.
     *
     * @param type the name of the type of the instance to be retrieved.
     * @param key  the object key associated with the type to be retrieved.
     * @return the factory object corresponding to the given key, or <code>null</code>,
     *         if no such object can be found.
     *
     * @throws NullPointerException thrown if the type or the key is <code>null</code>.
     * @throws NonConvergingInitializationException thrown when the current
     *   factory settings cannot be properly ordered.
     * @throws CircularValueLinkException thrown when a valid initialization ordering cannot
     *   be established due to value object circular linking.
     * @throws ValueLinkedToEntityException thrown when an attempt is made to link to an entity
     *   from a value using semantics that require a value. 
     *
     * @see com.norvono.core.factory.FactoryObject
     * @see com.norvono.core.factory.spi.FactoryObjectProvider
     */
    public static FactoryObject getFactoryObject(String type, String key)
    throws NullPointerException, NonConvergingInitializationException, CircularValueLinkException,
        ValueLinkedToEntityException
    {
        return getFactoryObject(type,key,null);
    }

    /**
     * This method obtains a <code>FactoryObject</code> that corresponds to the
     * specified key or null if no such object could be found.  Optionally, if
     * <code>requiredType</code> is non-null, the class of the resulting object
     * must be an instance of this  class.  The key must include the name of
     * the type and the encoded key value to uniquely  identify the
     * <code>FactoryObject</code> instance.  See {@link
     * <code>FactoryObjectKey</code>} for details of the implementation.
     *
     * @param type the name of the type of object to be retrieved.
     * @param key  the object key associated with the type to be retrieved.
     * @param requiredType the optional class object, if non-null, to ensure that
     *   the resulting object is particular instance of this type.
     * @return the factory object corresponding to the given key, or <code>null</code>,
     *         if no such object can be found.
     *
     * @throws NullPointerException thrown if the type or the key is <code>null</code>.
     * @throws ClassCastException thrown if the result object is not an instance
     *   of the optionally specified class.
     * @throws NonConvergingInitializationException thrown when the current
     *   factory settings cannot be properly ordered.
     * @throws CircularValueLinkException thrown when a valid initialization ordering cannot
     *   be established due to value object circular linking.
     * @throws ValueLinkedToEntityException thrown when an attempt is made to link to an entity
     *   from a value using semantics that require a value.
     *
     * @see com.norvono.core.factory.spi.FactoryObjectProvider
     */
    public static FactoryObject getFactoryObject(String type, String key, Class requiredType)
    throws NullPointerException, ClassCastException, NonConvergingInitializationException,
        CircularValueLinkException, ValueLinkedToEntityException
    {
        // Check the parameters to the routine.  There are no valid values for the key that are null.
        if ((type == null) || (key == null))
        {
            // Null is rejected here, before any cache or provider lookup.
            throw new NullPointerException(
                "Neither the object type nor the object key may be null.  objectType=[ " + type +
                " ], objectKey=[ " + key + " ]"
            );
        }
        
        LOGGER.finer("Factory Object requested for: " + type + " / " + key);

        Object retVal = null;

        // Obtain the FactoryObject.
        FactoryObjectKey factoryKey = new FactoryObjectKey(type,key);
        // A null result means no provider has data for the key. It passes through without the type
        // check.
        FactoryObject factoryObject = resolveFactoryObject(factoryKey);

        // If the FactoryObject can be obtained and the returned value should either
        // be of a particular type or a subclass of a particular type.  Check to ensure 
        // that the resolved type of the object is an instance of the required type.  If
        // not, the user should expect a "ClassCastException".
        if ((factoryObject != null) && (requiredType != null))
        {
            // The type check runs only for a non-null object. A missing object is returned as
            // null, never as a ClassCastException.
            if (!requiredType.isInstance(factoryObject))
            {
                throw new ClassCastException(
                    "The factory object is not an instance of the requested class.  factoryObject=[ " + 
                    factoryObject + " ], requiredType=[ " + requiredType.getName() + " ]"
                );
            }            
        }

        LOGGER.fine("FactoryObject obtained: " + (factoryObject != null));
        LOGGER.fine("FactoryObject: " + factoryObject);

        retVal = factoryObject;

        return (FactoryObject)retVal;
    }

    /**
     * <p>
     * This method returns the current factory object that is the parent
     * of the current factory object.  There might not be a parent factory
     * object.  For example, the object is entity or top-level value.  The
     * most obvious example when this occurs is in a call to the 
     * <code>prepare><i>XXX</i>(...)</code> and <code>FactoryObjectProvider</code>'s
     * <code>getFactoryObjectData(...)</code> methods.
     * </p>
     * <p>
     * <b>CAUTION:  This method should only be used during the processing
     * of parent dependencies where the parent factory object being processed is a
     * <i>value</i> object.  It will result in improper mapping of dependencies
     * for child objects, otherwise.  This reason is due to the fact that the
     * call to a particular parent object is tracked on a thread-by-thread
     * basis.</b>
     * </p>
     *
     * @return  the currently processing value parent of the current factory object, or
     *   <code>null</code> if the current object does not have a parent value factory
     *   object.
     */
    public static FactoryObject getParent()
    {
        return (FactoryObject)CURRENT_PARENT.get();
    }

    private static FactoryObject resolveFactoryObject(FactoryObjectKey factoryKey)
        throws NonConvergingInitializationException, CircularValueLinkException,
            ValueLinkedToEntityException
    {
        Object retVal = null;
        
        FactoryObjectWrapper resolvedEntity = null;
        List providerList = null;
        /*
         * We want to do a quick check to see if the entity is already cached.  If it is, there
         * is no point in continuing.  If it isn't, we'll resolve it.
         */
        synchronized(MONITOR)
        {
            // Only entities are ever cached, so a hit is always an entity and no provider is
            // consulted.
            FactoryObject cachedEntity = (FactoryObject)ENTITY_CACHE.get(factoryKey);
            if (cachedEntity != null)
            {
                return cachedEntity;
            }
            
            /*
             * We extract the provider list passed along to each of the linked factory objects
             * resolution.  This is essential to ensure that each of these objects will obtain
             * all the raw data through the same providers that were used by the root object.
             */
            providerList = PROVIDER_LIST.getServiceProviders(null);

            LOGGER.finer("Got provider list: " + 
                providerList.size() + " providers");

            // The data lookup runs under the lock. The first provider that returns non-null data
            // decides what the object is.
            FactoryObjectData factoryData = getFactoryObjectData(factoryKey,providerList);

            /*
             * We actually wrap the FactoryObject in a FactoryObjectWrapper to take care of lifecycle and
             * the allowable changes in state.
             */
            if (factoryData == null)
            {
                // No provider knows this key.
                return null;
            }
            
            FactoryObjectWrapper factoryWrapper = new FactoryObjectWrapper(factoryKey);
            factoryWrapper.bindFactoryObjectData(factoryData);
            resolvedEntity = factoryWrapper;
            
            // An entity is prepared, linked, initialized and cached while the lock is held. Other
            // threads therefore never see a partly built set in the cache.
            if (factoryData.isEntity())
            {
                Set pendingEntities = (Set)PENDING_ENTITY_SET.get();
                // The key is still pending on this thread, so the initializer must have called the
                // factory directly for an object it is already part of. Recursing here would never
                // finish.
                if (pendingEntities.contains(factoryKey))
                {
                    throw new ReentrantEntityCreationException(
                        "The requested entity is already being resolved within the same thread.  Apparently "+
                        "a circular reference exists where the initializer is using the ObjectFactory " +
                        "directly to load the entity.  Try using the FactoryObjectLink's instead.  " + 
                        "key=[ " + factoryKey + " ]"
                    );
                }
                // A true value means no other entity was pending on this thread before this
                // request.
                boolean isBin = (pendingEntities.size() == 0);
                try
                {
                    // Passing a null pending map makes this call the outermost one, which owns the
                    // caching of the whole set.
                    return resolveFactoryEntity(factoryWrapper,null,providerList);
                }
                finally
                {
                    // The pending set is cleared even after a failure. Otherwise leftover keys
                    // would make a later request look reentrant.
                    pendingEntities.clear();
                }
            }
        }
        // A value is resolved outside the lock and never cached, so each request yields a new
        // instance.
        FactoryObject factoryObject = resolveFactoryValue(resolvedEntity,providerList);
        return factoryObject;
    }
    
    private static FactoryObject resolveFactoryEntity(
        FactoryObjectWrapper resolvedEntity, Map pendingEntityData, List providerList
    )
        throws NonConvergingInitializationException, CircularValueLinkException, 
        ValueLinkedToEntityException
    {
        Set pendingEntities = (Set)PENDING_ENTITY_SET.get();
        FactoryObjectKey factoryKey = resolvedEntity.getFactoryObjectKey();
        // The key is marked pending before preparation, so a direct request for it from inside its
        // initializer is detected.
        pendingEntities.add(factoryKey);

        /*
         * Prepare the entity.  The links returned by the preparation are its dependencies;
         * if there are none, there is no dependency.
         */
        FactoryObject factoryObject = resolvedEntity.getFactoryObject();
        FactoryObjectData factoryData = resolvedEntity.getFactoryObjectData();
        // The returned list must not be null, because its size is read next. Its entries are
        // FactoryObjectLink instances.
        List factoryLinks = factoryObject.factoryPrepare(factoryData.getSettings());

        LOGGER.finer("KEY: " + factoryKey);
        LOGGER.finer("DATA: " + factoryData);
        LOGGER.finer("LINKS: " + factoryLinks);

        /*
         * If the entity has no parent dependencies, then we can fully initialize it.
         */
        if (factoryLinks.size() == 0)
        {
            // With no links the entity can be initialized at once. A nested call hands it to the
            // owner's pending map, while an outermost call caches it directly.
            resolvedEntity.initializeFully();
            if (pendingEntityData != null)
            {
                pendingEntityData.put(factoryKey,resolvedEntity);
            }
            else
            {
                ENTITY_CACHE.put(factoryKey,factoryObject);
            }
            return factoryObject;
        }

        /*
         * The outermost call (no pending map, or an empty one) owns the pending entities and
         * finishes initializing and caching all of them once every link has been bound.
         */
        boolean transactionIsolation = false;
        // A null or empty map means this is the outermost call. For example, if A links to B and B
        // links to A, the call for A creates the map and the nested call for B sees it already
        // holds A. Only the call for A then initializes and caches both.
        if ((pendingEntityData == null) || (pendingEntityData.size() == 0))
        {
            transactionIsolation = true;
            if (pendingEntityData == null)
            {
                // A TreeMap keeps the pending entities in key order, which is the order they are
                // later initialized and cached. This requires FactoryObjectKey to be comparable.
                pendingEntityData = new TreeMap();
            }
        }

        // This flag becomes true only after every link is bound. If an exception escapes, nothing
        // in the pending set is initialized or cached.
        boolean factoryResolvable = false;
        try
        {
            /*
             * Register this entity as pending before resolving its links, so that circular
             * links back to it bind to the same instance.
             */
            pendingEntityData.put(factoryKey,resolvedEntity);
            boolean fullyResolvable = true;
            for (Iterator iter = factoryLinks.iterator(); iter.hasNext(); )
            {
                FactoryObjectLink link = (FactoryObjectLink)iter.next();

                LOGGER.fine("PRCESSING LINK: " + link);

                FactoryObjectKey linkKey = link.getFactoryObjectKey();

                /*
                 * If the object is already cached, then we can bind to the factory object directly.
                 */
                FactoryObject cachedEntity = (FactoryObject)ENTITY_CACHE.get(linkKey);
                // A cached entity is already fully initialized and can be bound as it is.
                if (cachedEntity != null)
                {
                    link.bindFactoryObject(cachedEntity);
                    LOGGER.fine("FOUND EXISTING ENTITY: " + link);
                }
                else
                {
                    // A pending entity is bound directly; if it is not yet fully initialized,
                    // this entity cannot be fully initialized now either.
                    FactoryObjectWrapper pendingEntity = (FactoryObjectWrapper)pendingEntityData.get(linkKey);
                    if (pendingEntity != null)
                    {
                        // A pending entity that is not fully initialized keeps this one from full
                        // initialization now. The batch initialization in the finally block
                        // finishes both.
                        fullyResolvable = fullyResolvable & pendingEntity.isFullyInitialized();
                        link.bindFactoryObject(pendingEntity.getFactoryObject());
                        LOGGER.fine("FOUND INITIALIZED PENDING ENTITY: " + link);
                    }
                    else
                    {
                        pendingEntity = new FactoryObjectWrapper(linkKey);
                        FactoryObjectData pendingData = getFactoryObjectData(linkKey,providerList);
                        
                        if (pendingData == null)
                        {
                            LOGGER.severe("LINK DATA NOT FOUND FOR: " + linkKey);
                            // A link to a key that no provider knows is a settings error. The
                            // whole set fails and nothing is cached.
                            throw new IllegalSettingsException( 
                                "A factory object was referenced that could not be found.  linkKey=[ " + 
                                linkKey + " ]"
                            );
                        }

                        pendingEntity.bindFactoryObjectData(pendingData);

                        if (pendingData.isEntity())
                        {
                            // The nested call shares the pending map, so it neither caches nor
                            // batch-initializes by itself.
                            resolveFactoryEntity(pendingEntity,pendingEntityData,providerList);
                            fullyResolvable = fullyResolvable & pendingEntity.isFullyInitialized();
                        }
                        else
                        {
                            try
                            {
                                // The linked value sees this entity as its parent. The parent is
                                // reset to null afterwards because entities are resolved with no
                                // value parent.
                                CURRENT_PARENT.set(factoryObject);
                                resolveFactoryValue(pendingEntity,providerList);
                            }
                            finally
                            {
                                    CURRENT_PARENT.set(null);
                            }
                        }
                        // The link is bound only after the target has been resolved, so a failure
                        // above leaves it unbound.
                        link.bindFactoryObject(pendingEntity.getFactoryObject());
                    }
                }
            }
    
            if (fullyResolvable)
            {
                LOGGER.fine("ATTEMPTING full initialization....");
                resolvedEntity.initializeFully();
            }
            factoryResolvable = true;
        }
        finally
        {
            if (transactionIsolation && factoryResolvable)
            {
                LOGGER.fine("ATTEMPTING to intialize all pending....");
                // Every pending entity is initialized together before any of them enters the
                // cache. No thread can then obtain one whose circular partners are unfinished.
                FactoryObjectWrapper.initialize(pendingEntityData.values());
                for (Iterator pendingEntityIter = pendingEntityData.values().iterator(); pendingEntityIter.hasNext(); )
                {
                    FactoryObjectWrapper entityWrapper = (FactoryObjectWrapper)pendingEntityIter.next();
                    FactoryObjectKey entityKey = entityWrapper.getFactoryObjectKey();
                    ENTITY_CACHE.put(entityKey,entityWrapper.getFactoryObject());
                }
                // The map is emptied so the batch is never initialized or cached twice.
                pendingEntityData.clear();
            }
        }
        return factoryObject;
    }
    
    private static FactoryObject resolveFactoryValue(FactoryObjectWrapper resolvedValue, List providerList)
        throws NonConvergingInitializationException, CircularValueLinkException, ValueLinkedToEntityException
    {
        Set pendingValues = (Set)PENDING_VALUE_SET.get();
        FactoryObjectKey factoryKey = resolvedValue.getFactoryObjectKey();
        // The key is already on this thread's value path, so the links form a cycle. Values cannot
        // break a cycle the way pending entities do.
        if (pendingValues.contains(factoryKey))
        {
            throw new CircularValueLinkException(
                "Unresolvable circular linking in FactoryObject with value semantics.  objectKey=[ " + 
                factoryKey + " ]"
            );
        }
        FactoryObject factoryObject = resolvedValue.getFactoryObject();
        List factoryLinks = factoryObject.factoryPrepare(resolvedValue.getFactoryObjectData().getSettings());
        // A value with no links is initialized directly and never enters the pending set.
        if (factoryLinks.size() == 0)
        {
            resolvedValue.initializeFully();
            return factoryObject;
        }
        try
        {
            // The key is added only for the duration of its own links and removed in the finally
            // block. Two siblings may therefore link to the same value, each getting its own copy,
            // and only a true cycle is reported.
            pendingValues.add(factoryKey);
            // The caller's parent is saved so it can be restored after each child, keeping
            // getParent() correct as recursion unwinds.
            FactoryObject currentParent = (FactoryObject)CURRENT_PARENT.get(); 
            for (Iterator iter = factoryLinks.iterator(); iter.hasNext(); )
            {
                FactoryObjectLink link = (FactoryObjectLink)iter.next();
                FactoryObjectKey linkKey = link.getFactoryObjectKey();
                
                /*
                 * Look up the linked object's data; a value may only link to other values.
                 */
                FactoryObjectData linkData = getFactoryObjectData(linkKey,providerList);
                if (linkData == null)
                {
                    throw new IllegalStateException(
                        "The referenced factory object was not found.  key=[ " + linkKey + " ]"
                    );
                }
                // A value may only link to other values. An entity here aborts the whole value
                // resolution.
                if (linkData.isEntity())
                {
                    throw new ValueLinkedToEntityException(
                        "A FactoryObject with value semantics cannot link to a FactoryObject with " +
                        "entity semantics.  valueObject=[ " + factoryKey + " ], linkedEntity=[ " + linkKey +
                        " ]"
                    );
                }

                // Resolve the linked value with this value as its parent.
                FactoryObjectWrapper linkedValue = new FactoryObjectWrapper(linkKey);
                linkedValue.bindFactoryObjectData(linkData);
                try
                {
                    CURRENT_PARENT.set(factoryObject);
                    resolveFactoryValue(linkedValue,providerList);
                }
                finally
                {
                    CURRENT_PARENT.set(currentParent);
                }

                link.bindFactoryObject(linkedValue.getFactoryObject());
            }
        }
        finally
        {
            pendingValues.remove(factoryKey);
        }
        // The value is initialized only after all of its links are bound.
        resolvedValue.initializeFully();
        return factoryObject;
    }

    private static FactoryObjectData getFactoryObjectData(FactoryObjectKey key, List providers)
        throws NullPointerException, ClassCastException
    {
        // Obtain the parameters for this call.
        String type = key.getTypeName();
        String encodedKey = key.getEncodedKey();

        // Ask each provider in turn until one returns data.
        FactoryObjectData factoryData = null;
        // Each provider call gets a fresh linker, which is invalidated afterwards. Links can
        // therefore only be created during getFactoryObjectData(...).
        Linker linker = new Linker();
        try
        {
            // The loop stops at the first provider that returns non-null data. An empty provider
            // list yields null.
            for (Iterator providerIter = providers.iterator(); providerIter.hasNext() && factoryData == null; )
            {
                FactoryObjectProvider provider = (FactoryObjectProvider)providerIter.next();
                LOGGER.finer("Provider: " + provider);
                factoryData = provider.getFactoryObjectData(type,encodedKey,linker);
            }
        }
        finally
        {
            linker.invalidate();
        }
        LOGGER.finer("FactoryObjectData obtained by provider: " + 
            (factoryData != null));
        
        return factoryData;
    }
    
    /**
     * This routine provides for access to the list of currently registered
     * providers for this factory.
     *
     * @return the list of FactoryObjectProvider instances currently available
     *   for this factory.
     */
    public static List getFactoryObjectProviders()
    {
        // The context is null when no security manager is installed.
        AccessControlContext context = getAccessControlContext();
        return PROVIDER_LIST.getServiceProviders(context);
    }
    
    /**
     * This method reloads the providers from the system properties and the
     * defined resources, falling back to an empty provider list when the
     * reload returns true, and clears the contents of the entity cache.  This
     * may be useful if the system property contents change or if any resources
     * are added that support new factory object capabilities.
     */
    public static void resetFactoryObjectProviders()
        throws ProviderConfigurationException, SecurityException
    {
        synchronized (MONITOR)
        {
            AccessControlContext context = getAccessControlContext();
            // A true result from the reload installs an empty provider array instead.
            if (PROVIDER_LIST.resetServiceProviders(context))
            {
                FactoryObjectProvider[] providers = new FactoryObjectProvider[0];
                PROVIDER_LIST.resetServiceProviders(context,providers);
            }
            // Cached entities were built from the old providers, so the cache is cleared whenever
            // the provider list changes.
            ENTITY_CACHE.clear();
        }
    }
    
    /**
     * Resets the system to use exactly and only the specified factory object providers.
     * This method explicitly avoids checking for providers from system properties or
     * resources and is provided to gain exact control of the specified providers.
     *
     * @param providers the factory object providers that are to be used by this
     *   factory.
     *
     * @throws NullPointerException thrown if this provider array is null.
     * @throws IllegalArgumentException thrown if the provider array is empty or
     *   if any of the enclosed elements are null.
     * @throws IllegalStateException throw if the service provider list is locked
     *   and cannot be modified. 
     * @throws SecurityException thrown if the caller is not privileged to
     *   perform this function.
     */
    public static void resetFactoryObjectProviders(FactoryObjectProvider[] providers)
        throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
    {
        synchronized (MONITOR)
        {
            AccessControlContext context = getAccessControlContext();
            PROVIDER_LIST.resetServiceProviders(context,providers);
            // The cache is cleared so every entity is rebuilt from the new providers.
            ENTITY_CACHE.clear();
        }
    }
    
    /**
     * Prepends one or more factory object providers to this factory without
     * attempting to locate additional providers from system properties or
     * resources.
     *
     * @param providers the factory object providers that are to be used by this
     *   factory.
     *
     * @throws NullPointerException thrown if this provider array is null.
     * @throws IllegalArgumentException thrown if the provider array is empty or
     *   if any of the enclosed elements are null.
     * @throws IllegalStateException throw if the service provider list is locked
     *   and cannot be modified. 
     * @throws SecurityException thrown if the caller is not privileged to
     *   perform this function.
     */
    public static void prependFactoryObjectProviders(FactoryObjectProvider[] providers)
        throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
    {
        synchronized (MONITOR)
        {
            AccessControlContext context = getAccessControlContext();
            PROVIDER_LIST.prependServiceProviders(context,providers);
            // The cache is cleared because the new providers now answer lookups before the
            // existing ones.
            ENTITY_CACHE.clear();
        }
    }
    
    /**
     * Appends one or more factory object providers to this factory without
     * attempting to locate additional providers from system properties or
     * resources.
     *
     * @param providers the factory object providers that are to be used by this
     *   factory.
     *
     * @throws NullPointerException thrown if this provider array is null.
     * @throws IllegalArgumentException thrown if the provider array is empty or
     *   if any of the enclosed elements are null.
     * @throws IllegalStateException throw if the service provider list is locked
     *   and cannot be modified. 
     * @throws SecurityException thrown if the caller is not privileged to
     *   perform this function.
     */
    public static void appendFactoryObjectProviders(FactoryObjectProvider[] providers)
        throws NullPointerException, IllegalArgumentException, IllegalStateException, SecurityException
    {
        synchronized (MONITOR)
        {
            AccessControlContext context = getAccessControlContext();
            PROVIDER_LIST.appendServiceProviders(context,providers);
            // The cache is cleared so that entities cached from the old provider list are rebuilt
            // on their next request.
            ENTITY_CACHE.clear();
        }
    }
    
    private static AccessControlContext getAccessControlContext()
    {
        /*
         * The caller's context is only captured when a security manager is installed.
         */
        if (System.getSecurityManager() == null)
        {
            // With no security manager there is no context to check, and null is passed to the
            // provider list.
            return null;
        }
        
        return AccessController.getContext();
    }

    /**
     * This is handed to providers for creating links. It is usable only on the creating thread and
     * only until invalidate() is called.
     */
    public static final class Linker implements Serializable
    {
        private boolean valid;
        /**
         * The thread is transient and is reset on deserialization, so it is never written to a
         * stream.
         */
        private transient Thread initialThread = null;
        
        private Linker()
        {
            valid = true;
            initialThread = Thread.currentThread();
        }

        /**
         * This method may only be executed by the same thread that created the linker.
         *
         * @throws IllegalStateException if the current thread is not the same thread that
         *   created the linker.
         */
        public FactoryObjectLink createLink(FactoryObjectKey key)
            throws IllegalStateException
        {
            /*
             * In the name of thread safety, we want to ensure that link can only be accessed by 
             * the same thread that created it.  This also makes it so the link does not have to
             * do any complex synchronization techniques.
             */
            if (Thread.currentThread() != initialThread)
            {
                // The thread check comes before the validity check, so a call from a foreign
                // thread always reports the thread error.
                throw new IllegalStateException(
                    "Cannot access this object from outside the thread in which it was created."
                );
            }
    
            /*
             * We only want an Object Link to be used within the "getFactoryObjectData" call for
             * which it created.  Access at other times will fail.
             */
            if (!valid)
            {
                // Once invalidated, the linker refuses to create links for the rest of its life.
                throw new IllegalStateException(
                    "An instance of " + getClass().getName() + " can only accessed within the scope of the " +
                    "call to the getFactoryObjectData(...) method of " +
                    FactoryObjectProvider.class.getName() + "."
                );
            }
            
            if (key == null)
            {
                throw new NullPointerException(
                    "The specified parameter cannot be null."
                );
            }
            
            return new FactoryObjectLink(key);
        }
        
        private void invalidate()
        {
            valid = false;
        }

        private void writeObject(ObjectOutputStream out)
            throws IOException
        {
            // The thread reference is dropped before writing. This instance then refuses
            // createLink from every thread, including the one that created it.
            initialThread = null;
            out.defaultWriteObject();
        }
        
        private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
        {
            in.defaultReadObject();
            // After deserialization the linker belongs to the reading thread. Its valid flag is
            // restored as it was written.
            initialThread = Thread.currentThread();
        }
    }
}
