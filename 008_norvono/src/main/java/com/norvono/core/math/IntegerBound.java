package com.norvono.core.math;

import com.norvono.core.util.BoundType;
import com.norvono.core.util.ConsistentHasher;

import java.io.Serializable;

/**
 * Represents a bound for an int (integer value)
 * that is either inclusive or exclusive in nature.
 */

public final class IntegerBound
    extends NumericBound
    implements BoundType.Constants, Serializable, ConsistentHasher
{
    /**
     * These are shared, immutable bounds.
     */
    public static final IntegerBound ZERO_INCLUSIVE = new IntegerBound(0, INCLUSIVE);
    public static final IntegerBound ZERO_EXCLUSIVE = new IntegerBound(0, EXCLUSIVE);
    public static final IntegerBound ONE_INCLUSIVE  = new IntegerBound(1, INCLUSIVE);
    public static final IntegerBound ONE_EXCLUSIVE  = new IntegerBound(1, EXCLUSIVE);

    /**
     * The int (integer value) for this bound.
     */
    private int value;

    /**
     * The boxed value is created once, so getNumericValue returns the same object each time.
     */
    private Integer objectValue;

    /**
     * Instantiates this class to represent a bound with the specified value and
     * type.
     */
    public IntegerBound (int value, BoundType type)
        throws NullPointerException
    {
        // The type goes to the super constructor, which declares NullPointerException for a null
        // type.
        super(type);
        this.value = value;
        this.objectValue = new Integer(this.value);
    }

    /**
     * Gets the value for this bound.
     *
     * @result The value for this bound.
     */
    public int getValue ()
    {
        return this.value;
    }

    /**
     * Gets the value of this bound, encapsulated within an appropriate instance
     * of the {@link java.lang.Number} class.
     *
     * @result The encapsulated numeric value for this bound.
     */
    public Number getNumericValue ()
    {
        return this.objectValue;
    }

    /**
     * Determines whether or not the value for this bound qualifies as an upper
     * bound for the specified value. The value of this bound qualifies as an
     * upper bound for the specified value if the specified value is less than
     * this value or the specified value equals this value and this bound is
     * inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines an upper bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as an upper
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isUpperBoundFor (Number value)
        throws NullPointerException
    {
        // intValue truncates. For an upper bound of 2 inclusive, a value of 2.9 becomes 2 and
        // passes.
        return isUpperBoundFor(value.intValue());
    }

    /**
     * Determines whether or not the value for this bound qualifies as an upper
     * bound for the specified value. The value of this bound qualifies as an
     * upper bound for the specified value if the specified value is less than
     * this value or the specified value equals this value and this bound is
     * inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines an upper bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as an upper
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isUpperBoundFor (int value)
    {
        int thisValue = getValue();
        // For ints, exclusive upper 5 accepts 4 but not 5, and inclusive upper 5 accepts both.
        return ((value < thisValue) || (getType() == INCLUSIVE && value == thisValue));
    }

    /**
     * Determines whether or not the value for this bound qualifies as a lower
     * bound for the specified value. The value of this bound qualifies as a
     * lower bound for the specified value if the specified value is greater
     * than this value or the specified value equals this value and this bound
     * is inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines a lower bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as a lower
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isLowerBoundFor (Number value)
        throws NullPointerException
    {
        // intValue truncates toward zero. For a lower bound of 0 exclusive, -0.5 becomes 0 and
        // fails, while 0.5 becomes 0 and also fails.
        return isLowerBoundFor(value.intValue());
    }

    /**
     * Determines whether or not the value for this bound qualifies as a lower
     * bound for the specified value. The value of this bound qualifies as a
     * lower bound for the specified value if the specified value is greater
     * than this value or the specified value equals this value and this bound
     * is inclusive in nature.
     *
     * @param value The value to be compared against this bound to determine if
     *              this value defines a lower bound.
     *
     * @result <b>true</b> if the value for this bound qualifies as a lower
     *         bound for the specified value; <b>false</b> otherwise.
     */
    public boolean isLowerBoundFor (int value)
    {
        int thisValue = getValue();
        // Equality passes only for INCLUSIVE bounds.
        return ((value > thisValue) || (getType() == INCLUSIVE && value == thisValue));
    }

}
