package com.norvono.core.math;

/**
 * The exception that is thrown to indicate that an attempt to instantiate a numeric
 * range failed because of invalid arguments, such as the use of an invalid or empty
 * range.
 */

public class InvalidNumericRangeException
    extends IllegalArgumentException
{
    /**
     * The default constructor.
     */
    public InvalidNumericRangeException ()
    {
    }

    /**
     * Creates a new invalid range exception.
     *
     * @see java.lang.RuntimeException#RuntimeException(java.lang.String)
     */
    public InvalidNumericRangeException (String s)
    {
        // This exception extends IllegalArgumentException, so callers are not forced to catch it.
        super(s);
    }

}
