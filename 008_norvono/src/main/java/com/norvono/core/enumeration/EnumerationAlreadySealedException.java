/*
 * Unchecked EnumerationException subtype carrying an optional message and no added state.
 */
package com.norvono.core.enumeration;

public class EnumerationAlreadySealedException
    extends EnumerationException
{
    public EnumerationAlreadySealedException()
    {
        super();
    }
    
    public EnumerationAlreadySealedException( final String message )
    {
        super( message );
    }
}
