package com.norvono.core.ejb;

/**
 * This class is provided solely as a base from which all stateful session
 * beans can be created. It provides no specific functionality.
 */
public abstract class AbstractStatefulSessionBean extends AbstractSessionBean
{
    /**
     * Protected constructor of the stateful session bean base.
     */
    protected AbstractStatefulSessionBean()
    {
        // Goes through the package-private constructor, which turns on JNDI context caching.
        super();
    }
}
