package com.norvono.core.ejb;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.transaction.UserTransaction;

/**
 * This class is provided as a base from which all entity beans can be created.
 * It exists primarily to implement some behavior common to all entity beans; most
 * often these will deal with manipulation of the bean context.  These same methods
 * are made available to subclasses as protected methods.
 */
public abstract class AbstractEntityBean extends AbstractEnterpriseBean implements EntityBean
{
    // Instance Members
    protected EntityContext ejbContext;


    // Constructors

    /**
     * Protected constructor to create an entity bean base implementation.
     * JNDI contexts are cached.
     */
    protected AbstractEntityBean()
    {
        // Entity beans always cache contexts, so the activate and passivate hooks below must clear
        // them.
        super (true);
    }

    // Contract Methods

    /**
     * This method is invoked when the enterprise bean is about to be activated.
     * The JNDI context cache is cleaned out here.
     *
     * @throws EJBException
     *            If a system errror occurs during the method.
     */
    public void ejbActivate()
        throws EJBException
    {
        // Consume any JNDI contexts that were needed...
        clearJNDIContextCache();
    }

    /**
     * This method is invoked when the enterprise bean is about to be passivated.
     * The JNDI context cache is cleaned out here.
     *
     * @throws EJBException
     *            If a system errror occurs during the method.
     */
    public void ejbPassivate()
        throws EJBException
    {
        // Get rid of the JNDI contexts being used...
        clearJNDIContextCache();
    }

    /**
     * This method is invoked when the enterprise bean is about to be removed
     * from service.  Entity beans may perform cleanup operations here.
     *
     * @throws EJBException
     *            If a system errror occurs during the method.
     */
    public void ejbRemove()
        throws EJBException
    {
        // There are no actions for removal in the abstract entity bean...
    }

    /**
     * This method is invoked when the container assigns an entity context
     * to this enterprise bean.
     *
     * @param context
     *            The context to assign to the enterprise bean.
     * @throws EJBException
     *            If a system errror occurs during the method.
     */
    public void setEntityContext
            (EntityContext context)
        throws EJBException
    {
        // Kept until unsetEntityContext; the helpers below use it without a null check.
        this.ejbContext = context;
    }

    /**
     * This method is invoked when the container disassociates this entity
     * bean from its context.
     *
     * @throws EJBException
     *            If a system errror occurs during the method.
     */
    public void unsetEntityContext()
        throws EJBException
    {
        // After this, setRollbackOnly, getRollbackOnly and getUserTransaction throw
        // NullPointerException until a context is set again.
        this.ejbContext = null;
    }


    // Business Methods

    /**
     * Return this enterprise bean's context - the one that was assigned to it
     * through {@link #setEntityContext(EntityContext)}.
     *
     * @return The context item.
     */
    protected EntityContext getEJBContext()
    {
        return (this.ejbContext);
    }

    /**
     * Mark the transaction associated with the enterprise bean, if any, for roll-back.
     */
    protected void setRollbackOnly()
        throws IllegalStateException
    {
        // Needs a prior setEntityContext; with no context this throws NullPointerException.
        getEJBContext().setRollbackOnly();
    }

    /**
     * Retrieve whether the transaction associated with the enterprise bean, if
     * any, is marked for roll-back.
     *
     * @return If the transaction was flagged for rollback.
     */
    protected boolean getRollbackOnly()
        throws IllegalStateException
    {
        return (getEJBContext().getRollbackOnly());
    }

    /**
     * Retrieve a handle to the user transaction interface from the bean context.
     *
     * @return The handle to the user transaction interface.
     */
    protected UserTransaction getUserTransaction()
        throws IllegalStateException
    {
        // The container decides whether this call is allowed for the bean and may throw
        // IllegalStateException.
        return (getEJBContext().getUserTransaction());
    }
}
