package com.norvono.core.security.spi;

import com.norvono.core.spi.AbstractNamedObjectProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

import java.security.Permission;

/**
 * Abstract base class for implementing the <code>PermissionProvider</code>
 * interface.
 * 
 * Please note that the object type must be <code>java.security.Permission</code>.
 * When caching, if <code>doGetObject()</code> returns an instance of any other type,
 * an exception will be thrown!  This is true even if <code>Permission</code>
 * extends the type returned!!!
 * 
 * Since instances of this class extend <code>AbstractNamedObjectProvider</code>,
 * by default the instance will cache values between calls to <code>getObject(String)</code>.
 * This caching can be turned off via the {@link #setKeepingCache(boolean)} method.
 */
public abstract class AbstractPermissionProvider extends AbstractNamedObjectProvider implements PermissionProvider, ServiceProvider {
    /**
     * Constructor for the AbstractPermissionProvider object.
     *
     */
    protected AbstractPermissionProvider() {
        // Caching is on by default, and the instance starts uninitialized, so initialize() must be
        // called before getPermission().
        this(true);
    }

    /**
     * Constructor for the AbstractPermissionProvider object.
     *
     * @param cacheObjects  The new KeepingCache value
     */
    protected AbstractPermissionProvider(final boolean cacheObjects) {
        // An instance built this way is never pre-initialized and still needs an explicit
        // initialize() call.
        this(cacheObjects, false);
    }

    /**
     * Constructor for the AbstractPermissionProvider object.
     *
     * @param cacheObjects  The new KeepingCache value
     * @param initialized   The new Initialized value
     */
    protected AbstractPermissionProvider(final boolean cacheObjects, final boolean initialized) {
        // Passing Permission.class makes the cache reject any object doGetObject returns that is
        // not a Permission.
        super(cacheObjects, initialized, Permission.class);
    }

    /**
     * Obtains a <code>Permission</code> instance.
     *
     * @param name The non-null name to find a <code>Permission</code> for
     * @return  The corresponding <code>Permission</code> instance, or null
     * if there isn't one
     * @exception java.lang.IllegalStateException Thrown if this instance is not
     * initialized.
     * @exception java.lang.NullPointerException Thrown if the specified name
     * is null.
     * @throws  ProviderImplementationException Thrown if there was a problem
     * internal to the implementation.
     */
    public Permission getPermission(final String name) throws IllegalStateException, ProviderImplementationException {
        // When caching is off, a wrongly typed result from doGetObject surfaces here as a
        // ClassCastException rather than an IllegalStateException.
        return (Permission)getObject(name);
    }

    /**
     * Used by <code>getObject(String)</code> via super class to perform the bulk
     * of the work in getting the specified object.  Note that this method must
     * return the correct type ("new java.security.AllPermission()" for example)!!!
     *
     * @param name The non-null name to find an object type for
     * @return The correspond object or null if there isn't one.
     * @throws  ProviderImplementationException Thrown if there was a problem
     * internal to the implementation. 
     */
    protected abstract Object doGetObject(ProcessedName name) throws ProviderImplementationException;
}
