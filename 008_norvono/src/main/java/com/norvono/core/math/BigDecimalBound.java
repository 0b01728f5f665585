package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A class which represents a bound on a range defined by arbitrary
 * precision numeric values.  The values of BigDecimalBounds are immutable.
 */
public final class BigDecimalBound
    extends NumericBound
    implements BoundType.Constants, Serializable, ConsistentHasher
{
    /*
     * Known instances
     */

    public static final BigDecimalBound ZERO_INCLUSIVE = new BigDecimalBound(new BigDecimal("0.0"), INCLUSIVE);
    /**
     * BigDecimal.compareTo ignores scale, so these "0.0" and "1.0" bounds compare equal to values
     * such as 0 or 1.00, even though their scale differs.
     */
    public static final BigDecimalBound ZERO_EXCLUSIVE = new BigDecimalBound(new BigDecimal("0.0"), EXCLUSIVE);
    public static final BigDecimalBound ONE_INCLUSIVE = new BigDecimalBound(new BigDecimal("1.0"), INCLUSIVE);
    public static final BigDecimalBound ONE_EXCLUSIVE = new BigDecimalBound(new BigDecimal("1.0"), EXCLUSIVE);

    /*
     * Bound data
     */

    /**
     * The value of this bound.  This value is a BigDecimal value.
     * Canonically, it cannot be null.
     */
    private BigDecimal value;

    /*
     * Constructors
     */

    /**
     * Constructs a new BigDecimalBound with the specified bound value
     * and whether or not the bound value is included in the set this
     * bound defines.
     *
     * @param value The value of this bound, which is a BigDecimal value.
     *  It cannot be null.
     *
     * @param type The bound type for this bound.  It specifies whether or
     *  not this bound is inclusive.  It cannot be null.
     *
     * @throws NullPointerException if any of the parameters are null.
     */
    public BigDecimalBound(BigDecimal value, BoundType type)
        throws NullPointerException
    {
        // The superclass receives the type first, so a null type is rejected before the value is
        // checked.
        super(type);
        
        // A null value is refused here so that later compareTo calls never have to guard against
        // null.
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
     * Returns the value of this bound, represented as a BigDecimal value.
     * Please note that this function may return values which represent both
     * inclusive and exclusive bounds.  This function call should be used in
     * conjunction with the <code>NumericBound.getType()</code> method to
     * fully define this bound.  The type argument is a bound type which
     * indicates whether or not this bound is inclusive.  This method cannot
     * return null.
     *
     * @return The numeric value of this bound.
     */
    public BigDecimal getValue()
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
        // A BigDecimal argument is used as it is, which avoids a needless round trip through text.
        if(value instanceof BigDecimal)
        {
            return isUpperBoundFor((BigDecimal)value);
        }
        else
        {
            // Other Number types are converted through their toString text, so a Double keeps its
            // printed digits. A Double NaN or Infinity prints text that BigDecimal cannot read,
            // and the constructor then throws NumberFormatException.
            return isUpperBoundFor( new BigDecimal( value.toString() ) );
        }
    }

    /**
     * Tests a BigDecimal value against the bound defined by this object, and
     * indicates whether or not that value defines an upper bound given the
     * value and inclusion type of this object.  This function takes a
     * BigDecimal value which represents the value to test and
     * returns true if it is an upper bound, and false otherwise.
     *
     * @returns True if the specified BigDecimal value defines an upper bound
     *  given this objects defined bound type and value, false otherwise.
     *
     * @param value The BigDecimal value to test.  It cannot be null.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isUpperBoundFor( BigDecimal value )
        throws NullPointerException
    {
        // The comparison ignores scale, so 2.0 and 2.00 count as equal to the bound.
        int cmp = value.compareTo( getValue() );
        // The value is below the bound, or equal to it with the bound inclusive. For example, with
        // bound 5 exclusive, 4.9 passes and 5 fails.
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
        if(value instanceof BigDecimal)
        {
            return isLowerBoundFor((BigDecimal)value);
        }
        else
        {
            // This converts through the same toString path as isUpperBoundFor(Number), so it meets
            // the same NumberFormatException cases.
            return isLowerBoundFor( new BigDecimal( value.toString() ) );
        }
    }

    /**
     * Tests a BigDecimal value against the bound defined by this object,
     * and indicates whether or not that value defines a lower bound given
     * the value and inclusion type of this object.  This function takes a
     * BigDecimal value which represents the value to test and
     * returns true if it is a lower bound, and false otherwise.
     *
     * @returns True if the specified BigDecimal value defines a lower bound
     *  given this objects defined bound type and value, false otherwise.
     *
     * @param value The value to test.
     *
     * @throws NullPointerException if value is null.
     */
    public boolean isLowerBoundFor( BigDecimal value )
    {
        int cmp = value.compareTo( getValue() );
        // This mirrors the upper test. With bound 0 exclusive, 0.001 passes and 0.0 fails.
        return ((cmp > 0) || ((cmp == 0) && (getType() == INCLUSIVE)));
    }
}
