package com.norvono.core.factory;

/**
 * This exception indicates that a factory object with value semantics was linked
 * to a factory object with entity semantics.
 */
public class ValueLinkedToEntityException extends FactoryObjectException
{
    /**
     * Constructs a "ValueLinkedToEntityException" exception with no additional
     * information.
     */
    public ValueLinkedToEntityException()
    {
        // getFactoryObject declares this exception, so callers can catch value-to-entity link
        // errors separately from other factory failures.
        super();     
    }

    /**
     * Constructs a "ValueLinkedToEntityException" exception with the
     * specified detail message.
     *
     * @param message The detail message string.
     */
    public ValueLinkedToEntityException(String message)
    {
        super(message);
    }
    
    /**
     * Constructs a "ValueLinkedToEntityException" exception with the
     * specified cause.  This constructor is useful for "ValueLinkedToEntityException"
     * exceptions that simply wrap another throwable.
     *
     * @param cause The cause of this exception.
     */
    public ValueLinkedToEntityException(Throwable cause)
    {
        // Like the other constructors, this one only forwards to FactoryObjectException without
        // adding any state.
        super(cause);
    }
    
    /**
     * Constructs a "ValueLinkedToEntityException" exception with the
     * specified detail message and cause.
     *
     * @param message The detail message.
     * @param cause   The cause of this exception.
     */
    public ValueLinkedToEntityException(String message, Throwable cause)
    {
        super(message,cause);
    }
}
