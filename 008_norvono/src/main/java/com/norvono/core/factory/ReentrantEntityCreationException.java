package com.norvono.core.factory;

/**
 * This exception occurs when an entity is requested directly from the <code>ObjectFactory</code>
 * while the same entity is already being resolved within the same thread.  Linking through
 * <code>FactoryObjectLink</code> instances avoids this situation.
 */
public class ReentrantEntityCreationException extends FactoryObjectException
{
    /**
     * Constructs a "ReentrantEntityCreationException" with no additional information.
     */
    public ReentrantEntityCreationException()
    {
        // ObjectFactory throws this when the requested entity key is already pending on the
        // current thread. The pending set is cleared afterwards, so a later request can succeed.
        super();
    }
    
    /**
     * Constructs an "ReentrantEntityCreationException" with the specified detail
     * message in <code>message</code>.
     *
     * @param message A text string to be included in this exception.
     */
    public ReentrantEntityCreationException(String message)
    {
        super(message);
    }
    
    /**
     * Constructs an "ReentrantEntityCreationException" with the specified cause
     * <code>cause</code>.  This constructor is useful for "ReentrantEntityCreationException"
     * exceptions that simply wrap another throwable.
     *
     * @param cause The exception that caused this exception to be thrown
     */
    public ReentrantEntityCreationException(Throwable cause)
    {
        // The constructors only forward to FactoryObjectException, and this class adds no state.
        // Its only purpose is to identify the reentrant condition.
        super(cause);
    }
    
    /**
     * Constructs a "ReentrantEntityCreationException" with the specified detail
     * message <code>message</code> and cause <code>cause</code>.
     *
     * @param message A text string to be included in this exception.
     * @param cause The exception that caused this exception to be thrown.
     */
    public ReentrantEntityCreationException(String message, Throwable cause)
    {
        super(message,cause);
    }
}
