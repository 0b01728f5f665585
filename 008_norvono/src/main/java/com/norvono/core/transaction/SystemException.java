/*
 * Wraps a javax.transaction.SystemException as one of this package's TransactionExceptions, with
 * or without an added message.
 */
package com.norvono.core.transaction;

public class SystemException extends TransactionException
{
    public SystemException(String message, javax.transaction.SystemException e)
    {
        super(message, e);
    }

    public SystemException(javax.transaction.SystemException e)
    {
        super(e);
    }
}
