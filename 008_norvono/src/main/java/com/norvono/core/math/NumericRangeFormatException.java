package com.norvono.core.math;

//-----------------------------------------------------------------------------


/**
 *  This exception indicates that a parse action failed to create a
 *      {@code NumericRange} object because it was not properly constructed.
 *
 *  @see
 *      NumericRange
 */
public class NumericRangeFormatException extends IllegalArgumentException
{

    //-------------------------------------------------------------------------
    //
    //     Constructors
    //
    //-------------------------------------------------------------------------

    /**
     *  This constructor creates an instance of {@code NumericRangeFormatException}
     *      without a detail message.
     */
    public NumericRangeFormatException()
    {

        // Extending IllegalArgumentException lets callers that catch that type also catch range
        // format errors.
        super();
    }

    /**
     *  This constructor creates an instance of {@code NumericRangeFormatException}
     *      with the specified detail message.
     *
     *  @param  message         The detail message.
     */
    public NumericRangeFormatException(String message)
    {

        super(message);
    }

}
