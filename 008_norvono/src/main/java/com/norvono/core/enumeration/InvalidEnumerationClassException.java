/*
 * Another unchecked EnumerationException subtype, taking an optional message and adding nothing
 * else.
 */
package com.norvono.core.enumeration;

public class InvalidEnumerationClassException
    extends EnumerationException
{
    public InvalidEnumerationClassException()
    {
        super();
    }
    
    public InvalidEnumerationClassException( final String message )
    {
        super( message );
    }
}
