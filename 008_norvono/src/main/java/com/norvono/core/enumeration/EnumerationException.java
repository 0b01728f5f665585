/*
 * Unchecked base exception for the enumeration package, carrying only an optional message.
 */
package com.norvono.core.enumeration;

public class EnumerationException
    extends RuntimeException
{
    public EnumerationException()
    {
        super();
    }
    
    public EnumerationException( final String message )
    {
        super( message );
    }
}
