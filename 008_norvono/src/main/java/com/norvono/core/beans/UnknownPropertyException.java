/*
 * An unchecked exception with an optional message, so callers need not declare or catch it.
 */
package com.norvono.core.beans;

public class UnknownPropertyException extends RuntimeException
{

    public UnknownPropertyException()
    {
        super();
    }

    public UnknownPropertyException(final String message)
    {
        super(message);
    }
}
