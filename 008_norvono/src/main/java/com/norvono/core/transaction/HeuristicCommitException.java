/*
 * Wraps a javax.transaction.HeuristicCommitException as one of this package's
 * TransactionExceptions, with or without a message of its own.
 */
package com.norvono.core.transaction;

public class HeuristicCommitException extends TransactionException
{
    public HeuristicCommitException(String message, javax.transaction.HeuristicCommitException e)
    {
        super(message, e);
    }

    public HeuristicCommitException(javax.transaction.HeuristicCommitException e)
    {
        super(e);
    }
}
