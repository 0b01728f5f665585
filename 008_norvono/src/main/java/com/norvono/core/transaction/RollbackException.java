/*
 * Wraps a javax.transaction.RollbackException as one of this package's TransactionExceptions, with
 * or without an added message.
 */
package com.norvono.core.transaction;

public class RollbackException extends TransactionException
{
    public RollbackException(String message, javax.transaction.RollbackException e)
    {
        super(message, e);
    }

    public RollbackException(javax.transaction.RollbackException e)
    {
        super(e);
    }
}
