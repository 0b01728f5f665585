/*
 * Unchecked EnumerationException subtype with an optional message; it adds no fields or behaviour.
 */
package com.norvono.core.enumeration;

public class EnumerationNotSealedException
    extends EnumerationException
{
    public EnumerationNotSealedException()
    {
        super();
    }
    
    public EnumerationNotSealedException( final String message )
    {
        super( message );
    }
}
