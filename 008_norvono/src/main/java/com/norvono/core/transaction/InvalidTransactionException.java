/*
 * Wraps a javax.transaction.InvalidTransactionException as one of this package's
 * TransactionExceptions, with or without an added message of its own.
 */
package com.norvono.core.transaction;

public class InvalidTransactionException extends TransactionException
{
    public InvalidTransactionException(String message, javax.transaction.InvalidTransactionException e)
    {
        super(message, e);
    }

    public InvalidTransactionException(javax.transaction.InvalidTransactionException e)
    {
        super(e);
    }
}
