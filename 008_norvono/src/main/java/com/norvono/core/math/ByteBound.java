package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;

/**
 * A class which represents a bound on a range defined by signed 8-bit
 * values.  The values of ByteBounds are immutable.
 */
public final class ByteBound
    extends NumericBound
    implements BoundType.Constants, Serializable, ConsistentHasher
{
    /*
     * Known instances
     */

    public static final ByteBound ZERO_INCLUSIVE = new ByteBound((byte)0, INCLUSIVE);
    /**
     * The bound holds a signed byte, so its values run from -128 to 127.
     */
    public static final ByteBound ZERO_EXCLUSIVE = new ByteBound((byte)0, EXCLUSIVE);
    public static final ByteBound ONE_INCLUSIVE = new ByteBound((byte)1, INCLUSIVE);
    public static final ByteBound ONE_EXCLUSIVE = new ByteBound((byte)1, EXCLUSIVE);

    /*
     * Bound data
     */

    /**
     * The value of this bound.  This value is a byte value.  Please note
     * that from this value, representations of the byte can be derived.
     */
    private byte value;

    /**
     * An object representation of the value member.  This object creates
     * another object type of number from which the byte value can be
     * derived without creating new objects and consuming CPU cycles for
     * creating garbage.
     */
    private Byte objectValue;

    /*
     * Constructors
     */

    /**
     * Constructs a new ByteBound with the specified bound value
     * and whether or not the bound value is included in the set this
     * bound defines.
     *
     * @param value The value of this bound, which is a signed 8-bit
     *  value.
     *
     * @param type The bound type for this bound.  It specifies whether or
     *  not this bound is inclusive.  It cannot be null.
     *
     * @throws NullPointerException if any of the parameters are null.
     */
    public ByteBound(byte value, BoundType type)
        throws NullPointerException
    {
        // The type goes to the superclass first. The primitive value itself can never be null.
        super(type);
        
        this.value = value;
        // The boxed value is built once, so getNumericValue returns the same object on every call.
        this.objectValue = new Byte(this.value);
    }

    /*
     * Bound functions
     */

    /**
     * Returns the value of this bound, represented as a two's complement
     * signed byte value.  Please note that this function may return values
     * which represent both inclusive and exclusive bounds.  This function
     * call should be used in conjunction with the <code>NumericBound.getType()</code>
     * method to fully define this bound.  The type argument is a bound type
     * which indicates whether or not this bound is inclusive.
     *
     * @return The numeric value of this bound.
     */
    public byte getValue()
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
        // This returns the cached box rather than boxing again on each call.
        return objectValue;
    }

    /**
     * Tests a signed byte value against the bound defined by this object, and
     * indicates whether or not that value defines an upper bound given the
     * byte value and inclusion type of this object.  This function takes a
     * numeric value, converted to a signed byte, which represents the value
     * to test and returns true if it is an upper bound, and false otherwise.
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
        // byteValue narrows the argument by keeping its low 8 bits. For example, an Integer 300
        // becomes 44 (300 - 256) and 200 becomes -56, so out-of-range numbers are compared after
        // wrapping.
        return this.isUpperBoundFor( value.byteValue() );
    }

    /**
     * Tests a signed byte value against the bound defined by this object, and
     * indicates whether or not that value defines an upper bound given the
     * byte value and inclusion type of this object.  This function takes a
     * two's complement signed byte value which represents the value to test and
     * returns true if it is an upper bound, and false otherwise.
     *
     * @returns True if the specified two's complement byte value defines an
     *  upper bound given this objects defined bound type and value, false
     *  otherwise.
     *
     * @param value The two's complement byte value to test.
     */
    public boolean isUpperBoundFor( byte value )
    {
        byte boundValue = getValue();
        // The comparison is signed, so -1 lies below 0. With bound 0 exclusive, -1 passes and 0
        // fails.
        return (    (value < boundValue) || 
                    ( (getType() == INCLUSIVE) &&
                      (value == boundValue) ) );
    }

    /**
     * Tests a signed byte value against the bound defined by this object, and
     * indicates whether or not that value defines a lower bound given the
     * byte value and inclusion type of this object.  This function takes a
     * numeric value, converted to a signed byte, which represents the value
     * to test and returns true if it is a lower bound, and false otherwise.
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
        // This uses the same 8-bit narrowing as isUpperBoundFor(Number). For example, 256 becomes
        // 0.
        return this.isLowerBoundFor( value.byteValue() );
    }

    /**
     * Tests a signed byte value against the bound defined by this object,
     * and indicates whether or not that value defines a lower bound given
     * the byte value and inclusion type of this object.  This function takes a
     * two's complement signed byte value which represents the value to test and
     * returns true if it is a lower bound, and false otherwise.
     *
     * @returns True if the specified two's complement byte value defines a
     *  lower bound given this objects defined bound type and value, false
     *  otherwise.
     *
     * @param value The two's complement byte value to test.
     */
    public boolean isLowerBoundFor( byte value )
    {
        byte boundValue = getValue();
        // This mirrors the upper test. With bound 0 inclusive, 0 passes and -128 fails.
        return (    (value > boundValue) || 
                    ( (getType() == INCLUSIVE) &&
                      (value == boundValue) ) );
    }
}
