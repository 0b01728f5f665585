/*
 * Null-tolerant static helpers around TransactionGuard, plus translate(), which rethrows
 * javax.transaction exceptions as this package's wrappers, and a lookup of the user transaction's
 * JNDI name, with a default when no override is set.
 */
package com.norvono.core.transaction;

/**
 * Implements TransactionConstants only to use USER_TRANSACTION_JNDI_PROPERTY unqualified.
 */
public final class TransactionUtilities implements TransactionConstants
{
    private TransactionUtilities()
    {
    }

    /**
     * A null guard is ignored, so callers whose guard was never created need no null check.
     */
    public static void setRollbackOnly(TransactionGuard guard)
    	throws IllegalStateException, SystemException
    {
        if (guard == null)
        {
            return;
        }

        guard.setRollbackOnly();
    }

    /**
     * Returns null for a null guard, which is distinct from every TransactionResult,
     * NO_TRANSACTION included.
     */
    public static TransactionResult end(TransactionGuard guard)
        throws IllegalStateException, RollbackException, HeuristicRollbackException, HeuristicMixedException, SystemException, SecurityException
    {
        if (guard == null)
        {
            return null;
        }

        return guard.end();
    }

    /**
     * Throws for any TransactionException and for any of the nine javax.transaction types checked
     * below; only other exceptions come back as the return value, unchanged. For example, an
     * IOException is returned as is, while a javax.transaction.RollbackException is thrown as this
     * package's RollbackException wrapping it.
     */
    public static Exception translate(Exception e)
        throws HeuristicCommitException, HeuristicMixedException, HeuristicRollbackException, InvalidTransactionException, NotSupportedException, RollbackException, SystemException, TransactionRequiredException, TransactionRolledbackException, TransactionException
    {
        // Checked first, so an exception that is already wrapped is thrown unchanged rather than
        // wrapped a second time.
        if (e instanceof TransactionException)
        {
            throw (TransactionException)e;
        }
        else if (e instanceof javax.transaction.HeuristicCommitException)
        {	
            throw new HeuristicCommitException((javax.transaction.HeuristicCommitException)e);
        }
        else if (e instanceof javax.transaction.HeuristicMixedException)
        {	
            throw new HeuristicMixedException((javax.transaction.HeuristicMixedException)e);
        }
        else if (e instanceof javax.transaction.HeuristicRollbackException)
        {	
            throw new HeuristicRollbackException((javax.transaction.HeuristicRollbackException)e);
        }
        else if (e instanceof javax.transaction.InvalidTransactionException)
        {	
            throw new InvalidTransactionException((javax.transaction.InvalidTransactionException)e);
        }
        else if (e instanceof javax.transaction.NotSupportedException)
        {	
            throw new NotSupportedException((javax.transaction.NotSupportedException)e);
        }
        else if (e instanceof javax.transaction.RollbackException)
        {	
            throw new RollbackException((javax.transaction.RollbackException)e);
        }
        else if (e instanceof javax.transaction.SystemException)
        {	
            throw new SystemException((javax.transaction.SystemException)e);
        }
        else if (e instanceof javax.transaction.TransactionRequiredException)
        {	
            throw new TransactionRequiredException((javax.transaction.TransactionRequiredException)e);
        }
        else if (e instanceof javax.transaction.TransactionRolledbackException)
        {	
            throw new TransactionRolledbackException((javax.transaction.TransactionRolledbackException)e);
        }
    
        
        return e;
    }

    public static String getUserTransactionJNDIName()
    {
        // The system property, when set, takes precedence; otherwise the standard
        // java:comp/UserTransaction name is used.
        String jndiName = System.getProperty(USER_TRANSACTION_JNDI_PROPERTY);
        if (jndiName == null)
        {
            jndiName = "java:comp/UserTransaction";
        }
    
        return jndiName;
    }
}
