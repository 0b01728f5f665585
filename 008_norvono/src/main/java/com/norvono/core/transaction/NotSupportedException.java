/*
 * Wraps a javax.transaction.NotSupportedException as one of this package's TransactionExceptions;
 * TransactionGuard.begin adds a message when wrapping it.
 */
package com.norvono.core.transaction;

public class NotSupportedException extends TransactionException
{
    public NotSupportedException(String message, javax.transaction.NotSupportedException e)
    {
        super(message, e);
    }

    public NotSupportedException(javax.transaction.NotSupportedException e)
    {
        super(e);
    }
}
