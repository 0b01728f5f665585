package com.norvono.core.ejb;

/**
 * This interface is designed to wrap objects that use EJBs internally.
 * All it does is provide a mechanism that removes the EJB.
 */
public interface EJBWrapper
{
    /**
     * Remove all the EJBs attached to the Wrapper.
     *
     * @throws Exception
     *             If a problem occurs while removing.
     */
    public abstract void removeEJB()
        throws Exception;
}
