/*
 * Wraps a javax.transaction.HeuristicRollbackException as one of this package's
 * TransactionExceptions, with or without an added message of its own.
 */
package com.norvono.core.transaction;

public class HeuristicRollbackException extends TransactionException
{
    public HeuristicRollbackException(String message, javax.transaction.HeuristicRollbackException e)
    {
        super(message, e);
    }

    public HeuristicRollbackException(javax.transaction.HeuristicRollbackException e)
    {
        super(e);
    }
}
