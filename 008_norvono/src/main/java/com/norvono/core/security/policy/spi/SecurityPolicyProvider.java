package com.norvono.core.security.policy.spi;

import com.norvono.core.security.policy.SecurityPolicy;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;

/**
 * A <code>ServiceProvider</code> which associates a name with a
 * {@link com.norvono.core.security.policy.SecurityPolicy SecurityPolicy}
 * instance.
 */
public interface SecurityPolicyProvider extends ServiceProvider {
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
     * ready.
     * @exception java.lang.NullPointerException Thrown if the specified name
     * is null.
     * @throws  ProviderImplementationException Thrown if there was a problem
     * internal to the implementation.
     */
    public SecurityPolicy getSecurityPolicy(String name) throws IllegalStateException, NullPointerException, ProviderImplementationException;
}
