package com.norvono.core.factory;

/**
 * This exception indicates that a factory object was accessed while its initialization
 * was still pending.
 */
public class PendingFactoryInitializationException extends FactoryObjectException
{
    /**
     * Constructs a "PendingFactoryInitializationException" with no additional information.
     */
    public PendingFactoryInitializationException()
    {
        // Every constructor only forwards to FactoryObjectException, and this class adds no state
        // of its own. A message or cause given here is available through the inherited accessors.
        super();
    }
    
    /**
     * Constructs an "PendingFactoryInitializationException" with the specified detail
     * message in <code>message</code>.
     *
     * @param message A text string to be included in this exception.
     */
    public PendingFactoryInitializationException(String message)
    {
        super(message);
    }
    
    /**
     * Constructs an "PendingFactoryInitializationException" with the specified cause
     * <code>cause</code>.  This constructor is useful for "PendingFactoryInitializationException"
     * exceptions that simply wrap another throwable.
     *
     * @param cause The exception that caused this exception to be thrown
     */
    public PendingFactoryInitializationException(Throwable cause)
    {
        // The cause is kept as given, so a wrapped failure can be inspected by whoever catches
        // this exception.
        super(cause);
    }
    
    /**
     * Constructs a "PendingFactoryInitializationException" with the specified detail
     * message <code>message</code> and cause <code>cause</code>.
     *
     * @param message A text string to be included in this exception.
     * @param cause The exception that caused this exception to be thrown.
     */
    public PendingFactoryInitializationException(String message, Throwable cause)
    {
        super(message,cause);
    }
}
