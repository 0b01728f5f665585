package com.norvono.core.transaction;

public class TransactionRequiredException extends TransactionException
{
    public TransactionRequiredException(String message, javax.transaction.TransactionRequiredException e)
    {
        super(message, e);
    }

    public TransactionRequiredException(javax.transaction.TransactionRequiredException e)
    {
        super(e);
    }
}
