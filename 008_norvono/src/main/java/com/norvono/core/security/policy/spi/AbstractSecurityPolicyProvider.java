package com.norvono.core.security.policy.spi;

import com.norvono.core.security.policy.SecurityPolicy;
import com.norvono.core.spi.AbstractNamedObjectProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

/**
 * Abstract base class for implementing the <code>SecurityPolicyProvider</code>
 * interface.
 * 
 * Please note that the object type must be <code>SecurityPolicy</code>.
 * When caching, if <code>doGetObject()</code> returns an instance of any other type,
 * an exception will be thrown!  This is true even if <code>SecurityPolicy</code>
 * extends the type returned!!!
 * 
 * Since instances of this class extend <code>AbstractNamedObjectProvider</code>,
 * by default the instance will cache values between calls to <code>getObject(String)</code>.
 * This caching can be turned off via the {@link #setKeepingCache(boolean)} method.
 */
public abstract class AbstractSecurityPolicyProvider extends AbstractNamedObjectProvider implements ServiceProvider, SecurityPolicyProvider {
    /**
     * Constructor for the AbstractSecurityPolicyProvider object.
     *
     */
    protected AbstractSecurityPolicyProvider() {
        // Caching is on by default, and the instance starts uninitialized, so initialize() must be
        // called before getSecurityPolicy().
        this(true);
    }

    /**
     * Constructor for the AbstractSecurityPolicyProvider object.
     *
     * @param cacheObjects  The new KeepingCache value
     */
    protected AbstractSecurityPolicyProvider(final boolean cacheObjects) {
        // An instance built this way is never pre-initialized and still needs an explicit
        // initialize() call.
        this(cacheObjects, false);
    }

    /**
     * Constructor for the AbstractSecurityPolicyProvider object.
     *
     * @param cacheObjects  The new KeepingCache value
     * @param initialized   The new Initialized value
     */
    protected AbstractSecurityPolicyProvider(final boolean cacheObjects, final boolean initialized) {
        // Passing SecurityPolicy.class makes the cache reject any object doGetObject returns that
        // is not a SecurityPolicy.
        super(cacheObjects, initialized, SecurityPolicy.class);
    }

    /**
     * Obtains a <code>SecurityPolicy</code> instance.
     * 
     * Note that this method does NOT verify that the <code>SecurityPolicy</code>
     * instance represents a group policy (or not!).
     *
     * @param name The non-null name to find a <code>SecurityPolicy</code> for
     * @return  The corresponding <code>SecurityPolicy</code> instance, or null
     * if there isn't one
     * @exception java.lang.IllegalStateException Thrown if this instance is not
     * initialized.
     * @exception java.lang.NullPointerException Thrown if the specified name
     * is null.
     * @throws  ProviderImplementationException Thrown if there was a problem
     * internal to the implementation.
     */
    public final SecurityPolicy getSecurityPolicy(final String name) throws IllegalStateException, NullPointerException, ProviderImplementationException {
        // This cast can only fail when caching is off, because the type check is applied only on
        // the cached path.
        return (SecurityPolicy)getObject(name);
    }

    /**
     * Used by <code>getObject(String)</code> via super class to perform the bulk
     * of the work in getting the specified object.
     *
     * @param name The non-null name to find an object type for
     * @return The correspond object or null if there isn't one.
     * @throws  ProviderImplementationException Thrown if there was a problem
     * internal to the implementation. 
     */
    protected abstract Object doGetObject(ProcessedName name) throws ProviderImplementationException;
}
