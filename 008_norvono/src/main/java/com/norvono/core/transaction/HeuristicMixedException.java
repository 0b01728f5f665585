/*
 * Wraps a javax.transaction.HeuristicMixedException as one of this package's
 * TransactionExceptions, with or without an added message.
 */
package com.norvono.core.transaction;

public class HeuristicMixedException extends TransactionException
{
    public HeuristicMixedException(String message, javax.transaction.HeuristicMixedException e)
    {
        super(message, e);
    }

    public HeuristicMixedException(javax.transaction.HeuristicMixedException e)
    {
        super(e);
    }
}
