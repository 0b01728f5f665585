package com.norvono.core.ejb;

/**
 * This class is provided solely as a base from which all stateless session
 * beans can be created. It provides no specific functionality.
 */
public abstract class AbstractStatelessSessionBean extends AbstractSessionBean
{
    /**
     * Protected constructor of the stateless session bean base.
     */
    protected AbstractStatelessSessionBean()
    {
        // Goes through the package-private constructor, which turns on JNDI context caching.
        super();
    }
}
