package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;

/**
 * A class which represents a bound on a range defined by double precision
 * values.  The values of DoubleBounds are immutable.
 */
public final class DoubleBound
    extends NumericBound
    implements BoundType.Constants, Serializable, ConsistentHasher
{
    /*
     * Known instances
     */

    public static final DoubleBound ZERO_INCLUSIVE = new DoubleBound(0.0, INCLUSIVE);
    /**
     * The comparisons use ==, under which -0.0 equals 0.0, so these zero bounds also match
     * negative zero.
     */
    public static final DoubleBound ZERO_EXCLUSIVE = new DoubleBound(0.0, EXCLUSIVE);
    public static final DoubleBound ONE_INCLUSIVE = new DoubleBound(1.0, INCLUSIVE);
    public static final DoubleBound ONE_EXCLUSIVE = new DoubleBound(1.0, EXCLUSIVE);

    /*
     * Bound data
     */

    /**
     * The value of this double precision bound.
     */
    private double value;

    /**
     * An object representation of the value member.  This object creates
     * another object type of number from which the double value can be
     * derived without creating new objects and consuming CPU cycles for
     * creating garbage.
     */
    private Double objectValue;

    /*
     * Constructors
     */

    /**
     * Constructs a new DoubleBound with the specified bound value
     * and whether or not the bound value is included in the set this
     * bound defines.
     *
     * @param value The value of this bound, which is a double precision
     *  value.
     *
     * @param type The bound type for this bound.  It specifies whether or
     *  not this bound is inclusive.  It cannot be null.
     *
     * @throws NullPointerException if any of the parameters are null.
     */
    public DoubleBound(double value, BoundType type)
        throws NullPointerException
    {
        // The type is handed to the superclass first.
        super(type);
        
        this.value = value;
        // The value is boxed once, so getNumericValue hands out the same object on every call.
        this.objectValue = new Double(this.value);
    }

    /*
     * Bound functions
     */

    /**
     * Returns the value of this bound, represented as a double precision
     * value.  Please note that this function may return values
     * which represent both inclusive and exclusive bounds.  This function
     * call should be used in conjunction with the <code>NumericBound.getType()</code>
     * method to fully define this bound.  The type argument is a bound type
     * which indicates whether or not this bound is inclusive.
     *
     * @return The numeric value of this bound.
     */
    public double getValue()
    {
        return value;
    }

    /**
     * Returns the value of this object as a Number.
     *
     * @return The Number representing the value of this range bound.
     */
    public Number getNumericValue()
    {
        // This returns the cached box, so no new object is created per call.
        return objectValue;
    }

    /**
     * Tests a numeric value against the bound defined by this object, and
     * indicates whether or not that value defines an upper bound given the
     * double value and inclusion type of this object.  This function takes a
     * numeric value, converted to a double, which represents the value to
     * test and returns true if it is an upper bound, and false otherwise.
     *
     * @returns True if the specified value defines an upper bound given
     *  this objects defined bound type and value, false otherwise.
     *
     * @param value The value to test.  It cannot be null.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isUpperBoundFor( Number value )
        throws NullPointerException
    {
        // doubleValue converts the argument. A long above 2^53 may round to a nearby double before
        // the comparison.
        return this.isUpperBoundFor( value.doubleValue() );
    }

    /**
     * Tests a double value against the bound defined by this object, and
     * indicates whether or not that value defines an upper bound given the
     * double value and inclusion type of this object.  This function takes a
     * double value which represents the value to test and
     * returns true if it is an upper bound, and false otherwise.
     *
     * @returns True if the specified double value defines an
     *  upper bound given this objects defined bound type and value, false
     *  otherwise.
     *
     * @param value The double value to test.
     */
    public boolean isUpperBoundFor( double value )
    {
        double boundValue = getValue();
        // Every comparison with NaN is false, so a NaN value or a NaN bound never passes. With
        // bound 1.0 exclusive, 0.999 passes and 1.0 fails.
        return (    (value < boundValue) || 
                    ( (getType() == INCLUSIVE) &&
                      (value == boundValue) ) );
    }

    /**
     * Tests a numeric value against the bound defined by this object, and
     * indicates whether or not that value defines a lower bound given the
     * double value and inclusion type of this object.  This function takes a
     * numeric value, converted to a double, which represents the value to
     * test and returns true if it is a lower bound, and false otherwise.
     *
     * @returns True if the specified value defines a lower bound given
     *  this objects defined bound type and value, false otherwise.
     *
     * @param value The value to test.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isLowerBoundFor( Number value )
        throws NullPointerException
    {
        // This uses the same doubleValue conversion as isUpperBoundFor(Number), with the same
        // rounding of large longs.
        return this.isLowerBoundFor( value.doubleValue() );
    }

    /**
     * Tests a double value against the bound defined by this object,
     * and indicates whether or not that value defines a lower bound given
     * the double value and inclusion type of this object.  This function
     * takes a double value which represents the value to
     * test and returns true if it is a lower bound, and false otherwise.
     *
     * @returns True if the specified double value defines a
     *  lower bound given this objects defined bound type and value, false
     *  otherwise.
     *
     * @param value The double value to test.
     */
    public boolean isLowerBoundFor( double value )
    {
        double boundValue = getValue();
        // Every comparison with NaN is false, so NaN never passes here either. With bound 0.0
        // inclusive, -0.0 passes because it equals 0.0.
        return (    (value > boundValue) || 
                    ( (getType() == INCLUSIVE) &&
                      (value == boundValue) ) );
    }
}
