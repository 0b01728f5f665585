package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;

//-----------------------------------------------------------------------------


/**
 *  This class defines an immutable structure to hold a short value
 *      with an upper inclusive, upper exclusive, lower inclusive,
 *      or lower exclusive order metric.
 */
public final class ShortBound extends NumericBound
                              implements BoundType.Constants, Serializable, ConsistentHasher
{

    //-------------------------------------------------------------------------
    //
    //     Public Static Constants
    //
    //-------------------------------------------------------------------------

    public static final ShortBound ZERO_INCLUSIVE = new ShortBound((short) 0, INCLUSIVE);
    /**
     * These are shared immutable instances, with each type paired per value.
     */
    public static final ShortBound ZERO_EXCLUSIVE = new ShortBound((short) 0, EXCLUSIVE);

    public static final ShortBound ONE_INCLUSIVE = new ShortBound((short) 1, INCLUSIVE);
    public static final ShortBound ONE_EXCLUSIVE = new ShortBound((short) 1, EXCLUSIVE);


    //-------------------------------------------------------------------------
    //
    //     Private Instance Data (begin)
    //
    //-------------------------------------------------------------------------

    /*
    **  This field represents the primitive value of this {@code ShortBound}.
    */
    private short value;

    /*
    **  This field represents the {@code Short} object value of this {@code ShortBound}.
    */
    private Short objectValue;

    //-------------------------------------------------------------------------
    //
    //     Private Instance Data (end)
    //
    //-------------------------------------------------------------------------


    //-------------------------------------------------------------------------
    //
    //     Constructors
    //
    //-------------------------------------------------------------------------

    /**
     *  This constructor creates an instance of {@code ShortBound} with a
     *      specified value and a specified order type.
     *
     *  @param  value           A short value for this {@code ShortBound}.
     *  @param  type            A non-null reference to a type for this {@code ShortBound}.
     *
     *  @throws NullPointerException
     *      if the argument {@code type} is {@code null}.
     *
     *  @see
     *      #INCLUSIVE
     *  @see
     *      #EXCLUSIVE
     */
    public ShortBound(short value, BoundType type) throws NullPointerException
    {

        super(type);

        this.value = value;

        // The value is boxed once, so getNumericValue returns the same object on every call.
        this.objectValue = new Short(this.value);
    }

    //-------------------------------------------------------------------------
    //
    //     Public Methods
    //
    //-------------------------------------------------------------------------

    /**
     *  This method returns the primitive short value of this {@code ShortBound}.
     *
     *  @return The primitive short value of this {@code ShortBound}.
     */
    public short getValue()
    {

        return this.value;
    }

    /**
     *  This method returns a reference to the {@code Short} object value of this {@code ShortBound}.
     *
     *  @return A non-null reference to the {@code Short} object value of this {@code ShortBound}.
     */
    public Number getNumericValue()
    {

        return this.objectValue;
    }


    /**
     *  This method tests the specified numeric value against this {@code ShortBound}.
     *      If this is an upper inclusive bound, then the specified numeric value
     *      must be less than or equal to the numeric value of this {@code ShortBound}.
     *      Otherwise, if this is an upper exclusive bound, then the specified numeric
     *      value must be strictly less than the numeric value of this {@code ShortBound}.
     *
     *  @param  value           The numeric value need to be tested.
     *
     *  @return {@code true} if this {@code ShortBound} is an upper bound for the specified value;
     *      otherwise, {@code false} if it is not.
     *
     *  @throws NullPointerException
     *      if the specified value is {@code null}.
     */
    public boolean isUpperBoundFor(Number value) throws NullPointerException
    {

        // A null value raises NullPointerException at shortValue. Any Number is narrowed to short
        // before the comparison.
        return this.isUpperBoundFor(value.shortValue());
    }


    /**
     *  This method tests the specified numeric value against this {@code ShortBound}.
     *      If this is an upper inclusive bound, then the specified numeric value
     *      must be less than or equal to the numeric value of this {@code ShortBound}.
     *      Otherwise, if this is an upper exclusive bound, then the specified numeric
     *      value must be strictly less than the numeric value of this {@code ShortBound}.
     *
     *  @param  value           The numeric value need to be tested.
     *
     *  @return {@code true} if this {@code ShortBound} is an upper bound for the specified value;
     *      otherwise, {@code false} if it is not.
     */
    public boolean isUpperBoundFor(short value)
    {

        final short valueOfThis = this.getValue();

        // For bound 10 exclusive, 9 passes and 10 fails, while 10 inclusive passes 10.
        return ((value < valueOfThis) || ((this.getType() == INCLUSIVE) && (value == valueOfThis)));
    }


    /**
     *  This method tests the specified numeric value against this {@code ShortBound}.
     *      If this is an lower inclusive bound, then the specified numeric value
     *      must be greater than or equal to the numeric value of this {@code ShortBound}.
     *      Otherwise, if this is an lower exclusive bound, then the specified numeric
     *      value must be strictly greater than the numeric value of this {@code ShortBound}.
     *
     *  @param  value           The numeric value need to be tested.
     *
     *  @return {@code true} if this {@code ShortBound} is a lower bound for the specified value;
     *      otherwise, {@code false} if it is not.
     *
     *  @throws NullPointerException
     *      if the specified value is {@code null}.
     */
    public boolean isLowerBoundFor(Number value) throws NullPointerException
    {

        return this.isLowerBoundFor(value.shortValue());
    }


    /**
     *  This method tests the specified numeric value against this {@code ShortBound}.
     *      If this is an lower inclusive bound, then the specified numeric value
     *      must be greater than or equal to the numeric value of this {@code ShortBound}.
     *      Otherwise, if this is an lower exclusive bound, then the specified numeric
     *      value must be strictly greater than the numeric value of this {@code ShortBound}.
     *
     *  @param  value           The numeric value need to be tested.
     *
     *  @return {@code true} if this {@code ShortBound} is a lower bound for the specified value;
     *      otherwise, {@code false} if it is not.
     */
    public boolean isLowerBoundFor(short value)
    {

        final short valueOfThis = this.getValue();

        // For bound 0 exclusive, 1 passes and 0 fails, while 0 inclusive passes 0.
        return ((value > valueOfThis) || ((this.getType() == INCLUSIVE) && (value == valueOfThis)));
    }

}
