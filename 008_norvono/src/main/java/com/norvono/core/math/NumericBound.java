package com.norvono.core.math;

import com.norvono.core.util.Bound;
import com.norvono.core.util.BoundType;

import java.io.Serializable;

//-----------------------------------------------------------------------------


/**
 *  This abstract class is the base class for other functionally defined numeric
 *      bound format classes.
 *
 *  @see
 *      BoundType
 *  @see
 *      Bound
 */
public abstract class NumericBound extends Bound implements Serializable
{

    //-------------------------------------------------------------------------
    //
    //     Constructors
    //
    //-------------------------------------------------------------------------

    /**
     *  This constructor creates an instance of a {@code NumericBound} with a
     *      specified type argument.
     *
     *  @param  type            A non-null reference to a type for this {@code NumericBound}.
     *
     *  @throws NullPointerException
     *      if the specified type is null.
     *
     *  @see
     *      BoundType
     */
    protected NumericBound(BoundType type) throws NullPointerException
    {

        // The null check on type is left to Bound.
        super(type);
    }

    //-------------------------------------------------------------------------
    //
    //     Public Methods
    //
    //-------------------------------------------------------------------------

    /**
     *  This method returns a reference to the numeric value of this {@code NumericBound}.
     *
     *  @return A non-null reference to the numeric value of this {@code NumericBound}.
     *
     *  @see
     *      BoundType
     */
    public abstract Number getNumericValue();

    /**
     *  This method tests the specified numeric value against this {@code NumericBound}.
     *      If this is an upper inclusive bound, then the specified numeric value
     *      must be less than or equal to the numeric value of this {@code NumericBound}.
     *      Otherwise, if this is an upper exclusive bound, then the specified numeric
     *      value must be strictly less than the numeric value of this {@code NumericBound}.
     *
     *  @param  value           The numeric value need to be tested.
     *
     *  @return {@code true} if this {@code NumericBound} is an upper bound for the specified value;
     *      otherwise, {@code false} if it is not.
     *
     *  @throws NullPointerException
     *      if the specified value is {@code null}.
     */
    public abstract boolean isUpperBoundFor(Number value) throws NullPointerException;

    /**
     *  This method tests the specified numeric value against this {@code NumericBound}.
     *      If this is an lower inclusive bound, then the specified numeric value
     *      must be greater than or equal to the numeric value of this {@code NumericBound}.
     *      Otherwise, if this is an lower exclusive bound, then the specified numeric
     *      value must be strictly greater than the numeric value of this {@code NumericBound}.
     *
     *  @param  value           The numeric value need to be tested.
     *
     *  @return {@code true} if this {@code NumericBound} is a lower bound for the specified value;
     *      otherwise, {@code false} if it is not.
     *
     *  @throws NullPointerException
     *      if the specified value is {@code null}.
     */
    public abstract boolean isLowerBoundFor(Number value) throws NullPointerException;

    /**
     *  This method tests the specified reference for equality with this {@code NumericBound}.
     *      This method returns true if and only if the other {@code Object} is equal
     *      according to {@code Bound} and it has the same {@code numericValue}.
     *
     *  @param  other           The reference to test for equality with this {@code NumericBound}.
     *
     *  @return {@code true} if this {@code NumericBound} is equal to the other Object; otherwise, {@code false} if it is not.
     */
    public boolean equals(Object other)
    {

        // The cast below is reached only after Bound.equals has accepted other, so that check must
        // keep rejecting null and foreign types.
        if (!super.equals(other))
        {

            return false;
        }

        if (this == other)
        {

            return true;
        }

        final NumericBound that = (NumericBound) other;

        // Number objects are compared with equals, so a bound holding Short 5 is not equal to one
        // holding Integer 5.
        return this.getNumericValue().equals(that.getNumericValue());
    }

    /**
     *  This method computes and returns a hash-code value for this {@code NumericBound}.
     *
     *  @return A hash-code value for this {@code NumericBound}.
     */
    public int hashCode()
    {

        // Both the Bound part and the value are mixed in, matching equals, which requires both to
        // match.
        return super.hashCode() ^
               getNumericValue().hashCode();
    }

    /**
     *  This method returns a string representing the state of this {@code NumericBound}.  All information
     *      included in this {@code NumericBound} is represented in the returned {@code String} instance.
     *
     *  @return A string representing the state of this {@code NumericBound}
     */
    public String toString()
    {

        // For example, a ShortBound of 5 yields "...ShortBound={ numericValue=[ 5 ], type=[ ... ]
        // }".
        return this.getClass().getName() +
               "={ numericValue=[ " + getNumericValue() + " ], type=[ " + getType() + " ] }";
    }

}
