package com.norvono.core.transaction;

public class TransactionRolledbackException extends TransactionException
{
    public TransactionRolledbackException(String message, javax.transaction.TransactionRolledbackException e)
    {
        super(message, e);
    }

    public TransactionRolledbackException(javax.transaction.TransactionRolledbackException e)
    {
        super(e);
    }
}
