package com.norvono.core.ejb;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.transaction.UserTransaction;

/**
 * This class is provided as a base from which all session beans can be created.
 * It exists primarily to implement some behavior common to all session beans; most
 * often these will deal with manipulation of the bean context.  These same methods
 * are made available to subclasses as protected methods.
 */
public abstract class AbstractSessionBean extends AbstractEnterpriseBean implements SessionBean
{
    // Instance Members
    private SessionContext ejbContext;


    // Constructors

    /**
     * Package private constructor.  Only stateful and stateless sessions should
     * call this constructor (which they do via their super-type).  JNDI contexts
     * are cached.
     */
    AbstractSessionBean()
    {
        // Session beans always cache contexts, cleared on activation and passivation below.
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
     * from service.  Session beans may perform cleanup operations here.
     *
     * @throws EJBException
     *            If a system errror occurs during the method.
     */
    public void ejbRemove()
        throws EJBException
    {
        // There are no actions for removal in the abstract session bean...
    }

    /**
     * This method is invoked when the container assigns a session context
     * to this enterprise bean.
     *
     * @param context
     *            The context to assign to the enterprise bean.
     * @throws EJBException
     *            If a system errror occurs during the method.
     */
    public void setSessionContext
            (SessionContext context)
        throws EJBException
    {
        // Held until replaced; there is no unset hook, so the helpers assume this has been called.
        this.ejbContext = context;
    }


    // Business Methods

    /**
     * Return this enterprise bean's context - the one that was assigned to it
     * through {@link #setSessionContext(SessionContext)}.
     *
     * @return The context item.
     */
    protected SessionContext getEJBContext()
    {
        return (this.ejbContext);
    }

    /**
     * Mark the transaction associated with the enterprise bean, if any, for roll-back.
     */
    protected void setRollbackOnly()
        throws IllegalStateException
    {
        // Needs a prior setSessionContext; with no context this throws NullPointerException.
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
