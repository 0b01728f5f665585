package com.norvono.core.transaction;

/**
 * Unchecked base of the wrapped JTA exceptions, so callers such as connection handlers need not
 * declare them.
 */
public class TransactionException extends RuntimeException
{
    /**
     * Keeps the cause, so the wrapped JTA exception and its stack trace stay reachable.
     */
    public TransactionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public TransactionException(Throwable cause)
    {
        super(cause);
    }
}
