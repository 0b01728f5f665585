package com.norvono.core.time;

/** <p>
    Exception thrown when an invalid TemporalRange is created or otherwise
    manipulated.
    </p>

*/
public class InvalidTemporalRangeException 
    extends IllegalArgumentException
{
    /**
     * Unchecked, since it extends IllegalArgumentException, so callers need not declare or catch
     * it.
     */
    public InvalidTemporalRangeException()
        { super(); return; }
    
    public InvalidTemporalRangeException( String message )
        { super( message ); return; }
    
} // end class InvalidTemporalRangeException
