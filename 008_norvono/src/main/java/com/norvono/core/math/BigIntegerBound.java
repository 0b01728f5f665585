package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A class which represents a bound on a range defined by arbitrary
 * precision integer values.  The values of BigIntegerBounds are immutable.
 */
public final class BigIntegerBound
    extends NumericBound
    implements BoundType.Constants, Serializable, ConsistentHasher
{
    /*
     * Known instances
     */

    public static final BigIntegerBound ZERO_INCLUSIVE = new BigIntegerBound(new BigInteger("0"), INCLUSIVE);
    /**
     * BigInteger compareTo is exact, so these constants equal only 0 and 1.
     */
    public static final BigIntegerBound ZERO_EXCLUSIVE = new BigIntegerBound(new BigInteger("0"), EXCLUSIVE);
    public static final BigIntegerBound ONE_INCLUSIVE = new BigIntegerBound(new BigInteger("1"), INCLUSIVE);
    public static final BigIntegerBound ONE_EXCLUSIVE = new BigIntegerBound(new BigInteger("1"), EXCLUSIVE);

    /*
     * Bound data
     */

    /**
     * The value of this bound.  This value is a BigInteger value.
     * Canonically, it cannot be null.
     */
    private BigInteger value;

    /*
     * Constructors
     */

    /**
     * Constructs a new BigIntegerBound with the specified bound value
     * and whether or not the bound value is included in the set this
     * bound defines.
     *
     * @param value The value of this bound, which is a BigInteger value.
     *  It cannot be null.
     *
     * @param type The bound type for this bound.  It specifies whether or
     *  not this bound is inclusive.  It cannot be null.
     *
     * @throws NullPointerException if any of the parameters are null.
     */
    public BigIntegerBound(BigInteger value, BoundType type)
        throws NullPointerException
    {
        // The type is passed up first, so a null type fails before the value check.
        super(type);
        
        // A null value is refused so that compareTo in the tests below never meets null.
        if (value == null)
        {
            throw new NullPointerException("The specified value cannot be null.");
        }

        this.value = value;
    }

    /*
     * Bound functions
     */

    /**
     * Returns the value of this bound, represented as a BigInteger value.
     * Please note that this function may return values which represent both
     * inclusive and exclusive bounds.  This function call should be used in
     * conjunction with the <code>NumericBound.getType()</code> method to
     * fully define this bound.  The type argument is a bound type which
     * indicates whether or not this bound is inclusive.  This method cannot
     * return null.
     *
     * @return The numeric value of this bound.
     */
    public BigInteger getValue()
    {
        return value;
    }

    /**
     * Returns the value of this object as a Number.  This functional call is
     * identical to <code>getValue()</code>.
     *
     * @return The Number representing the value of this range bound.
     */
    public Number getNumericValue()
    {
        return getValue();
    }

    /**
     * Tests a numeric value against the bound defined by this object, and
     * indicates whether or not that value defines an upper bound given the
     * value and inclusion type of this object.  This function takes a
     * numeric value which represents the value to test and
     * returns true if it is an upper bound, and false otherwise.
     *
     * @returns True if the specified value defines an upper bound
     *  given this objects defined bound type and value, false otherwise.
     *
     * @param value The value to test.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isUpperBoundFor( Number value )
        throws NullPointerException
    {
        // A BigInteger argument is used as it is, without conversion.
        if(value instanceof BigInteger)
        {
            return isUpperBoundFor((BigInteger)value);
        }
        else
        {
            // The value is converted through its toString text into a BigDecimal, so text with
            // a fraction or exponent, such as a Double's "1.5" or "2.0", compares exactly.
            int cmp = new BigDecimal( value.toString() ).compareTo( new BigDecimal( getValue() ) );
            return ((cmp < 0) || ((cmp == 0) && (getType() == INCLUSIVE)));
        }
    }

    /**
     * Tests a BigInteger value against the bound defined by this object, and
     * indicates whether or not that value defines an upper bound given the
     * value and inclusion type of this object.  This function takes a
     * BigInteger value which represents the value to test and
     * returns true if it is an upper bound, and false otherwise.
     *
     * @returns True if the specified BigInteger value defines an upper bound
     *  given this objects defined bound type and value, false otherwise.
     *
     * @param value The BigInteger value to test.  It cannot be null.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isUpperBoundFor( BigInteger value )
        throws NullPointerException
    {
        // The comparison is exact, because both operands are BigInteger.
        int cmp = value.compareTo( getValue() );
        // The value is below the bound, or equal to it with the bound inclusive. With bound 10
        // exclusive, 9 passes and 10 fails.
        return ((cmp < 0) || ((cmp == 0) && (getType() == INCLUSIVE)));
    }

    /**
     * Tests a numeric value against the bound defined by this object, and
     * indicates whether or not that value defines a lower bound given the
     * value and inclusion type of this object.  This function takes a
     * numeric value which represents the value to test and
     * returns true if it is a lower bound, and false otherwise.
     *
     * @returns True if the specified value defines a lower bound
     *  given this objects defined bound type and value, false otherwise.
     *
     * @param value The value to test.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isLowerBoundFor( Number value )
        throws NullPointerException
    {
        if(value instanceof BigInteger)
        {
            return isLowerBoundFor((BigInteger)value);
        }
        else
        {
            // This uses the same text conversion as isUpperBoundFor(Number), so it compares the
            // same fractional text exactly.
            int cmp = new BigDecimal( value.toString() ).compareTo( new BigDecimal( getValue() ) );
            return ((cmp > 0) || ((cmp == 0) && (getType() == INCLUSIVE)));
        }
    }

    /**
     * Tests a BigInteger value against the bound defined by this object,
     * and indicates whether or not that value defines a lower bound given
     * the value and inclusion type of this object.  This function takes a
     * BigInteger value which represents the value to test and
     * returns true if it is a lower bound, and false otherwise.
     *
     * @returns True if the specified BigInteger value defines a lower bound
     *  given this objects defined bound type and value, false otherwise.
     *
     * @param value The value to test.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isLowerBoundFor( BigInteger value )
    {
        int cmp = value.compareTo( getValue() );
        // This mirrors the upper test. With bound 0 inclusive, 0 passes and -1 fails.
        return ((cmp > 0) || ((cmp == 0) && (getType() == INCLUSIVE)));
    }
}
